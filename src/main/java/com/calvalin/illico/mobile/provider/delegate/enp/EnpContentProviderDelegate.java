/*
 * Serves ENP data (recordings, linear search results, terminals and channels) from the local
 * SQLite database through an annotation-driven content provider. Each query method maps a URI
 * pattern through @Query and names a cache interceptor whose string is the remote path for that
 * data. The query bodies only read tables; the interceptors fill them. onCreate must run first so
 * that DatabaseHelper.getInstance() has a database to hand out.
 */
package com.calvalin.illico.mobile.provider.delegate.enp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import com.zenbefen.annotation.provider.delegate.ContentProvider;
import com.zenbefen.annotation.provider.delegate.Projection;
import com.zenbefen.annotation.provider.delegate.Query;
import com.zenbefen.annotation.provider.delegate.Selection;
import com.zenbefen.annotation.provider.delegate.SelectionArgs;
import com.zenbefen.annotation.provider.delegate.SortOrder;
import com.zenbefen.annotation.provider.delegate.UriPlaceholder;
import com.zenbefen.provider.delegate.ContentProviderDelegate;
import com.calvalin.illico.mobile.data.DatabaseHelper;
import com.calvalin.illico.mobile.data.dao.QueryBuilder;

/**
 * The authority comes from EnpContract so the annotation and the URI constants below share one
 * value.
 */
@ContentProvider(authority = EnpContentProviderDelegate.EnpContract.AUTHORITY)
public class EnpContentProviderDelegate implements ContentProviderDelegate {

  static final String CONTENT_PROVIDER_AUTHORITY = EnpContract.AUTHORITY;

  /**
   * Content URIs for callers; the root, recordings and terminals paths are all built from
   * AUTHORITY.
   */
  public static final class EnpContract {

    public static final String AUTHORITY = "com.calvalin.illico.mobile.provider.delegate.ENP";

    public static final String GET_ROOT_PATH = "content://" + AUTHORITY;

    public static final String GET_RECORDINGS_PATH = "content://" + AUTHORITY + "/recordings";

    public static final String GET_TERMINALS_PATH = "content://" + AUTHORITY + "/terminals";
  }

  private enum ContentType {
    RECORDINGS, TERMINALS;

    /**
     * Maps "recordings" and "terminals" exactly, case-sensitively, and returns null for any other
     * string.
     */
    public static ContentType parseString(String contentTypeString) {
      if (contentTypeString.equals("recordings")) {
        return RECORDINGS;
      } else if (contentTypeString.equals("terminals")) {
        return TERMINALS;
      }

      return null;
    }
  }

  @Override
  public boolean onCreate(Context appContext) {
    DatabaseHelper.init(appContext);

    return true;
  }

  /**
   * Both URI placeholders are bound as selection arguments. For example, recordings/done/42
   * selects rows with status "done" and terminal_id "42".
   */
  @Query("recordings/{status}/{terminalId}")
  @EnpRecordingListCacheInterceptor.Interceptor("recordings/{status}/{terminalId}")
  public Cursor getRecordings(@UriPlaceholder("status") String status,
      @UriPlaceholder("terminalId") String terminalId, @SortOrder String sortOrder) {
    SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    queryBuilder.setTables("enp_recording");

    // A null or empty sortOrder falls back to newest start_time first; a caller-supplied order is
    // used unchanged.
    sortOrder = TextUtils.isEmpty(sortOrder) ? "start_time DESC" : sortOrder;

    return queryBuilder.query(DatabaseHelper.getInstance().getReadableDatabase(), null,
        "status = ? AND terminal_id= ?", new String[] { status, terminalId }, null,
        null, sortOrder);
  }

  /**
   * keywords fills the interceptor's remote path. The SQL itself uses only the caller's
   * projection, selection, arguments and sort on enp_linear_content.
   */
  @Query("/search/linear?keywords={keywords}")
  @EnpLinearContentListCacheInterceptor.Interceptor("/search/linear?keywords={keywords}")
  public Cursor getSearchContent(@UriPlaceholder("keywords") String keywords,
      @Projection String[] projection, @Selection String selection,
      @SelectionArgs String[] selectionArgs, @SortOrder String sortOrder) {
    SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    queryBuilder.setTables("enp_linear_content");

    return queryBuilder.query(DatabaseHelper.getInstance().getReadableDatabase(),
        projection, selection, selectionArgs, null, null, sortOrder);
  }

  @Query("terminals")
  @EnpTerminalListCacheInterceptor.Interceptor("terminals/recorders")
  public Cursor getTerminals() {
    return new QueryBuilder("enp_terminal").query();
  }

  @Query("channels")
  @EnpChannelListCacheInterceptor.Interceptor("channels/user/tv?recordableOnly=true")
  public Cursor getChannels() {
    return new QueryBuilder("init")
            .limit(1)
            .query();
  }
}
