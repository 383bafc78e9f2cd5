/*
 * Answers read-only queries over the requestContentView view of the database behind
 * DatabaseHelper, with one method per route pattern named in its annotations. Each query method
 * keeps rows whose request_fk_id equals the cacheId query parameter of the incoming URI. Some also
 * AND in the caller's selection, and results sort by the caller's order or by sort_order ASC when
 * that order is empty. onCreate hands DatabaseHelper the context, and every query method then
 * opens its database through DatabaseHelper.getInstance(). ContentType turns the first path
 * segment into the case that picks these rules, and sponsors, networks and channels add a Unicode
 * title ordering.
 */
package com.calvalin.illico.mobile.provider.delegate;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.google.common.collect.ObjectArrays;
import com.zenbefen.annotation.provider.delegate.ContentProvider;
import com.zenbefen.annotation.provider.delegate.ContentUri;
import com.zenbefen.annotation.provider.delegate.Query;
import com.zenbefen.annotation.provider.delegate.Selection;
import com.zenbefen.annotation.provider.delegate.SelectionArgs;
import com.zenbefen.annotation.provider.delegate.SortOrder;
import com.zenbefen.annotation.provider.delegate.UriPlaceholder;
import com.zenbefen.provider.delegate.ContentProviderDelegate;
import com.calvalin.illico.mobile.data.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The authority is CONTENT_PROVIDER_AUTHORITY, the same constant the router registers in its
 * UriMatcher; Contract.AUTHORITY holds the same text and has to stay equal to it.
 */
@ContentProvider(authority = ContentsContentProviderDelegate.CONTENT_PROVIDER_AUTHORITY)
public class ContentsContentProviderDelegate implements ContentProviderDelegate {

    /**
     * Package-private so the router in this package can register its URI patterns under the same
     * authority.
     */
    static final String CONTENT_PROVIDER_AUTHORITY = "com.calvalin.illico.mobile.provider.ContentsProvider";

    @Override
    public boolean onCreate(Context context) {
        // Gives DatabaseHelper the context that the query methods later reach through
        // DatabaseHelper.getInstance(); returning true tells the framework the provider loaded.
        DatabaseHelper.init(context);
        return true;
    }

    /**
     * Serves one-segment URIs such as 'channels'; the annotations name the route and the cache
     * interceptor the router wraps around this call.
     */
    @Query("{contentType}")
    @ContentListCacheInterceptor.Interceptor("{contentType}")
    public Cursor listContents(@ContentUri Uri uri, @UriPlaceholder("contentType") String contentType, @Selection String selection,
                               @SelectionArgs String[] selectionArgs, @SortOrder String sortOrder) {
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("requestContentView");

        final ContentType type = ContentType.parseString(contentType);

        // Only sponsors, networks, channels, contents and resume are accepted here; a segment that
        // parses to another type, such as 'selections', 'search' or the singular 'channel',
        // reaches the default and throws.
        switch (type) {
            case SPONSORS:
            case NETWORKS:
            case CHANNELS:
                // Example: sort order 'rank DESC' becomes 'rank DESC, content_viewer_title COLLATE
                // UNICODE ASC', and an empty string becomes the title ordering alone, so for these
                // three types the sort_order fallback in the query below never applies.
                String orderBySortOrder = new StringBuilder("content_viewer_title")
                                .append(" COLLATE UNICODE ASC")
                                .toString();

                // A null sort order ends up as a literal NULL term ahead of the title ordering.
                if (sortOrder != null && TextUtils.isEmpty(sortOrder))
                    sortOrder = orderBySortOrder;
                else
                    sortOrder = sortOrder + ", " + orderBySortOrder;
            break;
            // Contents and resume keep the caller's sort order unchanged, so an empty one falls
            // back to sort_order ASC in the query below.
            case CONTENTS:
            case RESUME:
            break;

            default:
                throw new IllegalArgumentException("Unknown content type '" + contentType + "' for " + CONTENT_PROVIDER_AUTHORITY);
        }

        // Keeps only the rows whose request_fk_id equals the cache id, which fills this first
        // placeholder.
        String baseSelection = new StringBuilder("request_fk_id").append("=?").toString();
        // The cache id comes from the URI's query string under the cache interceptor's parameter
        // name, not from the caller's selection.
        String[] baseSelectionArgs = { uri.getQueryParameter("com.zenbefen.provider.interceptor.cache.CacheInterceptor.cacheId") };

        // Caller arguments are added after the cacheId to keep the order of the placeholders. For
        // example, selection "a=?" with args ["x"] becomes "request_fk_id=? AND (a=?)" with
        // ["<cacheId>", "x"]. A null selectionArgs adds no arguments.
        if (selection != null && !selection.isEmpty()) {
            baseSelection = new StringBuilder(baseSelection).append(" AND (").append(selection).append(")").toString();
            if (selectionArgs != null)
                baseSelectionArgs = ObjectArrays.concat(baseSelectionArgs, selectionArgs, String.class);
        }

        // A null projection returns every column of the view; grouping and having are not used.
        Cursor queryResult = queryBuilder.query(
                DatabaseHelper.getInstance().getReadableDatabase(),
                null,
                baseSelection,
                baseSelectionArgs,
                null,
                null,
                TextUtils.isEmpty(sortOrder) ? "sort_order ASC" : sortOrder);

        return queryResult;
    }

    /**
     * Serves the literal 'selections' path; unlike the other list methods it puts the caller's
     * selection first and the cache filter last.
     */
    @Query("/selections")
    @SelectionContentListCacheInterceptor.Interceptor("/selections")
    public Cursor listSelections(@ContentUri Uri uri, @Selection String selection, @SelectionArgs String[] selectionArgs, @SortOrder String sortOrder) {
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("requestContentView");

        // Without a selection the cache filter stands alone; a selection without arguments keeps
        // its literal filter.
        if (TextUtils.isEmpty(selection)) {
            selection = "request_fk_id=?";
            selectionArgs = new String[] { uri.getQueryParameter("com.zenbefen.provider.interceptor.cache.CacheInterceptor.cacheId") };
        }
        else {
            // Append cacheId to selectionArgs.
            final List<String> paramsAsList = new ArrayList<>(Arrays.asList(selectionArgs != null ? selectionArgs : new String[0]));
            paramsAsList.add(uri.getQueryParameter("com.zenbefen.provider.interceptor.cache.CacheInterceptor.cacheId"));
            selectionArgs = paramsAsList.toArray(new String[paramsAsList.size()]);

            // Example: selection 'a=?' with args ['x'] becomes '(a=?) AND request_fk_id=?' with
            // ['x', '<cacheId>']; the cache id goes last because its placeholder is last, and the
            // parentheses keep an OR in the caller's selection from escaping the cache filter.
            selection = new StringBuilder("(").append(selection).append(")").append(" AND ").append("request_fk_id=?").toString();
        }

        Cursor queryResult = queryBuilder.query(
                DatabaseHelper.getInstance().getReadableDatabase(),
                null,
                selection,
                selectionArgs,
                null,
                null,
                TextUtils.isEmpty(sortOrder) ? "sort_order ASC" : sortOrder);

        return queryResult;
    }

    /**
     * Serves 'search/vod' with a keywords query parameter; the router rejects the URI before this
     * call when that parameter is missing.
     */
    @Query("/search/vod?keywords={keywords}")
    @ContentListCacheInterceptor.Interceptor("/search/vod?keywords={keywords}")
    public Cursor searchContentVOD(@ContentUri Uri uri, @UriPlaceholder("keywords") String keywords, @Selection String selection,
                                   @SelectionArgs String[] selectionArgs, @SortOrder String sortOrder) {
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("requestContentView");

        String baseSelection = new StringBuilder("request_fk_id").append("=?").toString();
        String[] baseSelectionArgs = { uri.getQueryParameter("com.zenbefen.provider.interceptor.cache.CacheInterceptor.cacheId") };

        // Same combination as in listContents: cache filter first, the caller's selection
        // parenthesized after it, and its arguments after the cache id.
        if (selection != null && !selection.isEmpty()) {
            baseSelection = new StringBuilder(baseSelection).append(" AND (").append(selection).append(")").toString();
            if (selectionArgs != null)
                baseSelectionArgs = ObjectArrays.concat(baseSelectionArgs, selectionArgs, String.class);
        }

        Cursor queryResult = queryBuilder.query(
                DatabaseHelper.getInstance().getReadableDatabase(),
                null,
                baseSelection,
                baseSelectionArgs,
                null,
                null,
                TextUtils.isEmpty(sortOrder) ? "sort_order ASC" : sortOrder);

        return queryResult;
    }

    /**
     * Serves two-segment URIs such as 'channels/abc' and orders by the caller's order followed by
     * the Unicode title ordering, as in listContents.
     */
    @Query("{channels}/{user}")
    @ContentListCacheInterceptor.Interceptor("{channels}/{user}")
    public Cursor listUserChannels(@UriPlaceholder("channels") String channels, @UriPlaceholder("user") String user, @ContentUri Uri uri, @Selection String selection,
                                   @SelectionArgs String[] selectionArgs, @SortOrder String sortOrder) {
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("requestContentView");

        String orderBySortOrder = new StringBuilder("content_viewer_title")
                .append(" COLLATE UNICODE ASC")
                .toString();

        if (sortOrder != null && TextUtils.isEmpty(sortOrder))
            sortOrder = orderBySortOrder;
        else
            sortOrder = sortOrder + ", " + orderBySortOrder;

        // The filter here is the cache id alone; the caller's selection and arguments do not reach
        // the query.
        String baseSelection = new StringBuilder("request_fk_id").append("=?").toString();
        String[] baseSelectionArgs = { uri.getQueryParameter("com.zenbefen.provider.interceptor.cache.CacheInterceptor.cacheId") };

        Cursor queryResult = queryBuilder.query(
                DatabaseHelper.getInstance().getReadableDatabase(),
                null,
                baseSelection,
                baseSelectionArgs,
                null,
                null,
                TextUtils.isEmpty(sortOrder) ? "sort_order ASC" : sortOrder);

        return queryResult;
    }

    /**
     * Serves three-segment URIs and builds the same query as listUserChannels; the three
     * placeholders do not change the SQL.
     */
    @Query("{channels}/{user}/{tv}")
    @ContentListCacheInterceptor.Interceptor("{channels}/{user}/{tv}")
    public Cursor listUserChannelsManualRecording(@UriPlaceholder("channels") String channels, @UriPlaceholder("user") String user, @UriPlaceholder("tv") String tv, @ContentUri Uri uri,
                                                  @Selection String selection, @SelectionArgs String[] selectionArgs, @SortOrder String sortOrder) {
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("requestContentView");

        String orderBySortOrder = new StringBuilder("content_viewer_title")
                .append(" COLLATE UNICODE ASC")
                .toString();

        if (sortOrder != null && TextUtils.isEmpty(sortOrder))
            sortOrder = orderBySortOrder;
        else
            sortOrder = sortOrder + ", " + orderBySortOrder;

        String baseSelection = new StringBuilder("request_fk_id").append("=?").toString();
        String[] baseSelectionArgs = { uri.getQueryParameter("com.zenbefen.provider.interceptor.cache.CacheInterceptor.cacheId") };

        Cursor queryResult = queryBuilder.query(
                DatabaseHelper.getInstance().getReadableDatabase(),
                null,
                baseSelection,
                baseSelectionArgs,
                null,
                null,
                TextUtils.isEmpty(sortOrder) ? "sort_order ASC" : sortOrder);

        return queryResult;
    }

    /**
     * Serves 'page/{pageId}/{sectionId}'; rows are chosen by the cache id alone, and an empty sort
     * order falls back to sort_order ASC.
     */
    @Query("page/{pageId}/{sectionId}")
    @PageSectionContentListCacheInterceptor.Interceptor("page/{pageId}/{sectionId}")
    public Cursor listPageSectionContents(@UriPlaceholder("pageId") String pageId, @UriPlaceholder("sectionId") String sectionId, @ContentUri Uri uri, @SortOrder String sortOrder) {
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("requestContentView");

        String baseSelection = new StringBuilder("request_fk_id").append("=?").toString();
        String[] baseSelectionArgs = { uri.getQueryParameter("com.zenbefen.provider.interceptor.cache.CacheInterceptor.cacheId") };

        Cursor queryResult = queryBuilder.query(
                DatabaseHelper.getInstance().getReadableDatabase(),
                null,
                baseSelection,
                baseSelectionArgs,
                null,
                null,
                TextUtils.isEmpty(sortOrder) ? "sort_order ASC" : sortOrder);

        return queryResult;
    }

    @Query("{contentType}/{contentId}")
    @ContentDetailsCacheInterceptor.Interceptor("{contentType}/{contentId}")
    public Cursor getContentById(@UriPlaceholder("contentType") String contentType, @UriPlaceholder("contentId") Long contentId, @ContentUri Uri uri, @SortOrder String sortOrder) {
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("requestContentView");

        final ContentType type = ContentType.parseString(contentType);

        // Singular types select one row by id; the plural 'channels' lists rows in title order
        // instead, and other parsed types throw.
        switch (type) {
            case SPONSOR_ID:
            case NETWORK_ID:
            case CHANNEL_ID:
            case CONTENT_ID:
                // SQLiteQueryBuilder ANDs this clause with the selection passed to query, so
                // 'channel/42' runs with a WHERE of (_id=42) AND (request_fk_id=?).
                queryBuilder.appendWhere("_id=" + contentId);
            break;

            // For 'channels/<number>' the id plays no part; only the title ordering is added, as
            // in listContents.
            case CHANNELS:
                String orderBySortOrder = new StringBuilder("content_viewer_title")
                        .append(" COLLATE UNICODE ASC")
                        .toString();

                if (sortOrder != null && TextUtils.isEmpty(sortOrder))
                    sortOrder = orderBySortOrder;
                else
                    sortOrder = sortOrder + ", " + orderBySortOrder;
            break;

            default:
                throw new IllegalArgumentException("Unknown content type '" + contentType + "' for " + CONTENT_PROVIDER_AUTHORITY);
        }

        String baseSelection = new StringBuilder("request_fk_id").append("=?").toString();
        String[] baseSelectionArgs = { uri.getQueryParameter("com.zenbefen.provider.interceptor.cache.CacheInterceptor.cacheId") };

        Cursor queryResult = queryBuilder.query(
                DatabaseHelper.getInstance().getReadableDatabase(),
                null,
                baseSelection,
                baseSelectionArgs,
                null,
                null,
                TextUtils.isEmpty(sortOrder) ? "sort_order ASC" : sortOrder);

        return queryResult;
    }

    /**
     * Builds a {@link android.net.Uri} by appending the given remote path to {@link Contract#CONTENT_URI}.
     *
     * @param remotePath The path to append to the base Uri of this content provider.
     * @return The resulting {@link android.net.Uri}.
     */
    public static Uri getContentUriForRemotePath(String remotePath) {
        String contentUri = new StringBuilder(Contract.CONTENT_URI.toString()).append(remotePath).toString();
        return Uri.parse(contentUri);
    }

    /**
     * Maps the first path segment to the case that picks filtering and ordering; plural names are
     * list types and singular names are id types.
     */
    private enum ContentType {
        SPONSORS, NETWORKS, CHANNELS, SECTION_CONTENTS, CONTENTS, RESUME, SELECTIONS,
        SPONSOR_ID, NETWORK_ID, CHANNEL_ID, CONTENT_ID, SEARCH;

        public static ContentType parseString(String contentType) {
            // Matching is exact and case-sensitive; any other text gives null.
            return (contentType.equals("sponsors") ? SPONSORS : (contentType.equals("networks") ? NETWORKS : (contentType.equals("channels") ? CHANNELS : (
                    contentType.equals("contents") ? CONTENTS : (contentType.equals("resume") ? RESUME : (contentType.equals("selections") ? SELECTIONS : (
                    contentType.equals("sponsor") ? SPONSOR_ID : (contentType.equals("network") ? NETWORK_ID : (contentType.equals("channel") ? CHANNEL_ID : (
                    contentType.equals("content") ? CONTENT_ID : (contentType.equals("search") ? SEARCH : null)))))))))));
        }
    }

    @SuppressWarnings("unused")
    public static final class Contract {
        /**
         * Holds the same text as CONTENT_PROVIDER_AUTHORITY, so URIs built from CONTENT_URI fall
         * under the router's patterns.
         */
        protected static final String AUTHORITY = "com.calvalin.illico.mobile.provider.ContentsProvider";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    }
}
