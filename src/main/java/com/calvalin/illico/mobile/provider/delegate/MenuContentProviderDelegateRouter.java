/*
 * Routes menu-provider calls to MenuContentProviderDelegate by matching the URI against a static
 * UriMatcher. query sends "menus" to listMenus and "menu/<id>" to getMenuById, taking the id from
 * the second path segment, and returns the delegate's cursor unchanged. Unmatched query URIs and
 * every update call throw IllegalArgumentException, while insert, delete and getType return fixed
 * defaults.
 */
package com.calvalin.illico.mobile.provider.delegate;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.zenbefen.provider.interceptor.ContentProviderContext;

import java.util.List;

public class MenuContentProviderDelegateRouter {
    /**
     * Code -1 is what match returns for a URI fitting no pattern, which sends query and update to
     * their default branch.
     */
    static final UriMatcher URI_MATCHER = new  UriMatcher(-1);
    private MenuContentProviderDelegate mDelegate;

    static {
        // Each "*" matches exactly one path segment, so "menu/HOME" gives 2 while "menu" alone or
        // "menu/a/b" match nothing.
        URI_MATCHER.addURI(MenuContentProviderDelegate.CONTENT_PROVIDER_AUTHORITY, "menu/*", 2);
        URI_MATCHER.addURI(MenuContentProviderDelegate.CONTENT_PROVIDER_AUTHORITY, "menus", 1);
    }

    public MenuContentProviderDelegateRouter(MenuContentProviderDelegate delegate) {
        mDelegate = delegate;
    }

    public  Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor result;
        switch (URI_MATCHER.match(uri)) {
            // Code 1 ignores the caller's projection, selection and sort order; listMenus applies
            // its own "label NOTNULL" filter and "_id asc" order.
            case 1: {
                ContentProviderContext contentProviderContext = new ContentProviderContext(context, uri, projection, selection, selectionArgs, sortOrder, null);

                result = mDelegate.listMenus();

                break;
            }
            case 2: {
                ContentProviderContext contentProviderContext = new ContentProviderContext(context, uri, projection, selection, selectionArgs, sortOrder, null);

                List<String> pathSegments = uri.getPathSegments();
                contentProviderContext.placeholders.put("menuId", pathSegments.get(1));

                result = mDelegate.getMenuById(contentProviderContext.placeholders.get("menuId"));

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
     * Inserts, deletes and type lookups return null, 0 and null whatever the URI.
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
        // Parses with the wrapper type's own parser, e.g. "42" with Integer.class gives Integer
        // 42; any other class throws IllegalArgumentException, and unparsable text throws
        // NumberFormatException.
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
