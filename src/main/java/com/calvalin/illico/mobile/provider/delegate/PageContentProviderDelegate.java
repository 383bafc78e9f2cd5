/*
 * Answers page queries by reading the "pageView" view, always ordered by section_sort_order
 * ascending, with the caller's projection, selection and arguments passed straight through. Both
 * query methods carry a PageCacheInterceptor annotation whose template equals their @Query path,
 * and the router runs that interceptor around each read. Static helpers build content URIs from
 * remote page paths and query them through the ContentResolver.
 */
package com.calvalin.illico.mobile.provider.delegate;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.zenbefen.annotation.provider.delegate.ContentProvider;
import com.zenbefen.annotation.provider.delegate.Projection;
import com.zenbefen.annotation.provider.delegate.Query;
import com.zenbefen.annotation.provider.delegate.Selection;
import com.zenbefen.annotation.provider.delegate.SelectionArgs;
import com.zenbefen.annotation.provider.delegate.UriPlaceholder;
import com.zenbefen.provider.delegate.ContentProviderDelegate;
import com.calvalin.illico.mobile.business.Section;
import com.calvalin.illico.mobile.data.DatabaseHelper;

/**
 * A delegate for handling queries on multi sections page.
 *
 */
@ContentProvider(authority = PageContentProviderDelegate.CONTENT_PROVIDER_AUTHORITY)
public class PageContentProviderDelegate implements ContentProviderDelegate{
    static final String CONTENT_PROVIDER_AUTHORITY = "com.calvalin.illico.mobile.provider.PageProvider";

    @Override
    public boolean onCreate(Context context) {
        // Must run before the query methods call DatabaseHelper.getInstance().
        DatabaseHelper.init(context);
        return true;
    }

    /**
     * Retrieves a page by its id.
     *
     * @param pageId The page id.
     * @return A cursor.
     */
    @Query("page/{pageId}")
    @PageCacheInterceptor.Interceptor(value = "page/{pageId}")
    public Cursor listPageById(@UriPlaceholder("pageId") String pageId, @Projection String[] projection, @Selection String selection, @SelectionArgs String[] selectionArgs) {
        // Convenience builder.
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        // This is in fact a view.
        builder.setTables("pageView");

        // Perform query using the readable database.
        return builder.query(DatabaseHelper.getInstance().getReadableDatabase(), projection, selection, selectionArgs, null, null, "section_sort_order ASC");
    }

    /**
     * Retrieves a page by its type and id.
     *
     * Ex. : page/guide/ALL where guide is the type of page and ALL the specific page.
     */
    @Query("page/{type}/{pageId}")
    @PageCacheInterceptor.Interceptor(value = "page/{type}/{pageId}")
    public Cursor listChannelPageById(@UriPlaceholder("type") String type, @UriPlaceholder("pageId") String pageId, @Projection String[] projection, @Selection String selection, @SelectionArgs String[] selectionArgs) {
        // Convenience builder.
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        // This is in fact a view.
        builder.setTables("pageView");

        // Perform query using the readable database.
        return builder.query(DatabaseHelper.getInstance().getReadableDatabase(), projection, selection, selectionArgs, null, null, "section_sort_order ASC");
    }

    /**
     * CONTENT_URI has no path and no trailing slash, so remote paths appended to it must start
     * with "/".
     */
    public static final class Contract {
        protected static final String AUTHORITY = CONTENT_PROVIDER_AUTHORITY;
        public static final Uri CONTENT_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + Contract.AUTHORITY);
    }

    public static Cursor getSectionsForPage(Context context, String pageUrl) {
        Uri uri = getContentUriForRemotePath(pageUrl);
        Cursor cursor = context.getContentResolver().query(uri, null, "page_uri=?", new String[]{uri.toString()}, null);
        return cursor;
    }

    /**
     * Expects an already built content URI string, used both as the query URI and as the page_uri
     * value; the widget type is compared through its toString().
     */
    public static Cursor getSectionsForPageByWidgetType(Context context, String pageContentUri, Section.WidgetType widgetType) {
        Cursor cursor = context.getContentResolver().query(Uri.parse(pageContentUri), null, "page_uri=? AND section_widget_type=?", new String[]{pageContentUri, widgetType.toString()}, null);
        return cursor;
    }



    public static Cursor getContentForDownloadURL(Context context, String ContentDownloadURL) {
        // The URI comes from ContentsContentProviderDelegate, so this query goes to that provider,
        // not to the page provider.
        Cursor cursor = context.getContentResolver().query(ContentsContentProviderDelegate.getContentUriForRemotePath(ContentDownloadURL), null, null, null, null);
        return cursor;
    }

    public static Uri getContentUriForRemotePath(String remotePath) {

        StringBuilder builder = new StringBuilder(PageContentProviderDelegate.Contract.CONTENT_URI.toString());
        builder.append(remotePath);

        Uri uri = Uri.parse(builder.toString());

        return uri;
    }

}
