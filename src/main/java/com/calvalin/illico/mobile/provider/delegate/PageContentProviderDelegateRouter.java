/*
 * Routes page-provider calls to PageContentProviderDelegate and wraps each page read in a
 * PageCacheInterceptor. A static UriMatcher tells "page/<id>" from "page/<type>/<id>"; query
 * copies the matching path segments into the context's placeholders, builds an interceptor for the
 * expanded path, and lets it act before and after the delegate's database read. Update always
 * throws, and insert, delete and getType return fixed defaults.
 */
package com.calvalin.illico.mobile.provider.delegate;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.zenbefen.provider.interceptor.ContentProviderContext;

import java.util.List;

public class PageContentProviderDelegateRouter {
    /**
     * Code -1 is what match returns for a URI fitting no pattern, leading to the default branches.
     */
    static final UriMatcher URI_MATCHER = new  UriMatcher(-1);
    private PageContentProviderDelegate mDelegate;

    static {
        // Each "*" is one segment, so "page/guide/ALL" gives 2 and "page/home" gives 1; the two
        // patterns never overlap.
        URI_MATCHER.addURI(PageContentProviderDelegate.CONTENT_PROVIDER_AUTHORITY, "page/*/*", 2);
        URI_MATCHER.addURI(PageContentProviderDelegate.CONTENT_PROVIDER_AUTHORITY, "page/*", 1);
    }

    public PageContentProviderDelegateRouter(PageContentProviderDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Each branch keeps a fixed order: fill placeholders, build the interceptor, call onCreate
     * then beforeQuery, read from the delegate, then return whatever afterQuery gives back in
     * place of the raw cursor.
     */
    public  Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor result;
        switch (URI_MATCHER.match(uri)) {
            case 1: {
                ContentProviderContext contentProviderContext = new ContentProviderContext(context, uri, projection, selection, selectionArgs, sortOrder, null);

                List<String> pathSegments = uri.getPathSegments();
                contentProviderContext.placeholders.put("pageId", pathSegments.get(1));

                // expand fills the template from the placeholders, so "page/{pageId}" becomes e.g.
                // "page/home" before it is handed to ConcretePageCacheInterceptor$Interceptor; a
                // new interceptor is made for every query.
                PageCacheInterceptor lPageCacheInterceptor = new PageCacheInterceptor(new ConcretePageCacheInterceptor$Interceptor(contentProviderContext.expand("page/{pageId}")));
                lPageCacheInterceptor.onCreate(contentProviderContext);
                lPageCacheInterceptor.beforeQuery(contentProviderContext);

                // The pageId argument is not used in the delegate's SQL; rows are narrowed only by
                // the caller's selection, passed along from the context.
                result = mDelegate.listPageById(contentProviderContext.placeholders.get("pageId"), contentProviderContext.projection, contentProviderContext.selection, contentProviderContext.selectionArgs);

                result = lPageCacheInterceptor.afterQuery(contentProviderContext, result);


                break;
            }
            case 2: {
                ContentProviderContext contentProviderContext = new ContentProviderContext(context, uri, projection, selection, selectionArgs, sortOrder, null);

                List<String> pathSegments = uri.getPathSegments();
                // For page/guide/ALL this sets type "guide" and pageId "ALL"; with type present,
                // PageCacheInterceptor.forwardServiceCall calls getChannelPageById.
                contentProviderContext.placeholders.put("type", pathSegments.get(1));
                contentProviderContext.placeholders.put("pageId", pathSegments.get(2));

                PageCacheInterceptor lPageCacheInterceptor = new PageCacheInterceptor(new ConcretePageCacheInterceptor$Interceptor(contentProviderContext.expand("page/{type}/{pageId}")));
                lPageCacheInterceptor.onCreate(contentProviderContext);
                lPageCacheInterceptor.beforeQuery(contentProviderContext);

                result = mDelegate.listChannelPageById(contentProviderContext.placeholders.get("type"), contentProviderContext.placeholders.get("pageId"), contentProviderContext.projection, contentProviderContext.selection, contentProviderContext.selectionArgs);

                result = lPageCacheInterceptor.afterQuery(contentProviderContext, result);

                break;
            }

            default: {
                throw new IllegalArgumentException(String.format("@Query URI %s is not mapped by content provider delegate %s", uri, mDelegate.getClass()));
            }

        }


        return result;

    }

    /**
     * No update patterns are handled, so every call throws IllegalArgumentException.
     */
    public  int update(Context context, Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        switch (URI_MATCHER.match(uri)) {

            default: {
                throw new IllegalArgumentException(String.format("Update URI %s is not mapped by content provider delegate %s", uri, mDelegate.getClass()));
            }
        }

    }





    /**
     * Inserts, deletes and type lookups return null, 0 and null without consulting the matcher or
     * delegate.
     */
    public  Uri insert(Context context, Uri uri, ContentValues values) {
        Uri result = null;

        return result ;
    }

    public  int delete(Context context, Uri uri, String selection, String[] selectionArgs) {
        int result = 0;

        return result;

    }

    public  String getType(Context context, Uri uri) {
        String result = null;

        return result;

    }

    /**
     * Converts given string to type Class<T>.
     * @param queryParameter The string to parse.
     * @param clazz The Class reference.
     * @return Item cast to Class<T>.
     */
    @SuppressWarnings("unchecked")
    private  <T> T convert(String queryParameter, Class<T> clazz) {
        // Parses with the wrapper type's parser, e.g. "7" with Long.class gives 7L; other classes
        // throw IllegalArgumentException.
        Number result = null;
        if (clazz.equals(Integer.class)) {
            result = Integer.parseInt(queryParameter);
        } else if (clazz.equals(Long.class)) {
            result = Long.parseLong(queryParameter);
        } else if (clazz.equals(Float.class)) {
            result = Float.parseFloat(queryParameter);
        } else if (clazz.equals(Double.class)) {
            result = Double.parseDouble(queryParameter);
        } else {
            throw new IllegalArgumentException(String.format("Unable to convert string '%s' to type %s.", queryParameter, clazz.getName()));
        }
        return (T) result;
    }
}
