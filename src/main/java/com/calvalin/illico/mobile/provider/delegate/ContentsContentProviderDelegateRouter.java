/*
 * Dispatches content-provider calls to ContentsContentProviderDelegate by matching the URI against
 * a fixed table of path patterns. For each query route it builds a ContentProviderContext from the
 * call's arguments, fills named placeholders from path segments or the query string, and wraps the
 * delegate method in the cache interceptor named for that route. The calls run in the order
 * onCreate, beforeQuery, delegate method, afterQuery, and the delegate reads the context's fields
 * after beforeQuery has run. The cursor returned is the one afterQuery hands back. Updates throw,
 * inserts return null, deletes report zero rows and no MIME type is reported.
 */
package com.calvalin.illico.mobile.provider.delegate;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.zenbefen.provider.interceptor.ContentProviderContext;

import java.util.List;

public class ContentsContentProviderDelegateRouter {

    /**
     * Static, shared by every instance and built once when the class loads; codes 1 to 7 are the
     * case labels in query, and an unmatched URI gives NO_MATCH, which falls to the default
     * branch.
     */
    static final UriMatcher URI_MATCHER;
    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

        // Android's UriMatcher tries the patterns for a segment in the order they were added and
        // does not backtrack, so the literal first segments 'search', 'page' and 'selections' win
        // over '*', and under '*' a numeric second segment takes the '#' branch before the '*'
        // one. Example: 'channel/42' gives 7, 'channels/abc' gives 4, 'selections' gives 2 and
        // 'channels' gives 1.
        URI_MATCHER.addURI(ContentsContentProviderDelegate.CONTENT_PROVIDER_AUTHORITY, "search/vod", 3);
        URI_MATCHER.addURI(ContentsContentProviderDelegate.CONTENT_PROVIDER_AUTHORITY, "page/*/*", 6);
        URI_MATCHER.addURI(ContentsContentProviderDelegate.CONTENT_PROVIDER_AUTHORITY, "selections", 2);
        URI_MATCHER.addURI(ContentsContentProviderDelegate.CONTENT_PROVIDER_AUTHORITY, "*/#", 7);
        // A three-segment path reaches code 5 whether its middle segment is numeric or not.
        URI_MATCHER.addURI(ContentsContentProviderDelegate.CONTENT_PROVIDER_AUTHORITY, "*/#/*", 5);
        URI_MATCHER.addURI(ContentsContentProviderDelegate.CONTENT_PROVIDER_AUTHORITY, "*/*/*", 5);
        URI_MATCHER.addURI(ContentsContentProviderDelegate.CONTENT_PROVIDER_AUTHORITY, "*/*", 4);
        URI_MATCHER.addURI(ContentsContentProviderDelegate.CONTENT_PROVIDER_AUTHORITY, "*", 1);
    }

    /**
     * Target of every routed query; set once by the constructor.
     */
    private ContentsContentProviderDelegate mDelegate;

    public ContentsContentProviderDelegateRouter(ContentsContentProviderDelegate delegate) {
        mDelegate = delegate;
    }

    public Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor result = null;
        ContentProviderContext delegateContext;

        // Find a matching route to invoke the delegate query workflow.
        final int matchCode = URI_MATCHER.match(uri);

        switch (matchCode) {
            case 1: {
                delegateContext = new ContentProviderContext(context, uri, projection, selection, selectionArgs, sortOrder, null);
                List<String> pathSegments = uri.getPathSegments();
                // The only segment becomes {contentType}; expanding the route pattern with it,
                // e.g. to 'channels', gives the text the interceptor is built with.
                delegateContext.placeholders.put("contentType", pathSegments.get(0));
                ContentListCacheInterceptor interceptor = new ContentListCacheInterceptor(new ConcreteContentListCacheInterceptor$Interceptor(delegateContext.expand("{contentType}")));
                // onCreate and beforeQuery both run before the delegate, so whatever they change
                // in the context is what listContents reads.
                interceptor.onCreate(delegateContext);
                interceptor.beforeQuery(delegateContext);
                result = mDelegate.listContents(delegateContext.uri, delegateContext.placeholders.get("contentType"), delegateContext.selection, delegateContext.selectionArgs, delegateContext.sortOrder);
                // The cursor afterQuery returns replaces the delegate's, so it is what the caller
                // gets.
                result = interceptor.afterQuery(delegateContext, result);
                break;
            }
            case 2: {
                delegateContext = new ContentProviderContext(context, uri, projection, selection, selectionArgs, sortOrder, null);
                // This route has no placeholders to fill before '/selections' is expanded.
                SelectionContentListCacheInterceptor interceptor = new SelectionContentListCacheInterceptor(new ConcreteSelectionContentListCacheInterceptor$Interceptor(delegateContext.expand("/selections")));
                interceptor.onCreate(delegateContext);
                interceptor.beforeQuery(delegateContext);
                result = mDelegate.listSelections(delegateContext.uri, delegateContext.selection, delegateContext.selectionArgs, delegateContext.sortOrder);
                result = interceptor.afterQuery(delegateContext, result);
                break;
            }
            case 3: {
                delegateContext = new ContentProviderContext(context, uri, projection, selection, selectionArgs, sortOrder, null);
                // UriMatcher ignores the query string, so 'search/vod' without keywords still
                // matches code 3 and is rejected here with the same message as an unmapped URI.
                if (delegateContext.uri.getQueryParameter("keywords") == null) {
                    throw new IllegalArgumentException(String.format("@Query URI %s is not mapped by content provider delegate %s", uri, mDelegate.getClass()));
                }
                delegateContext.placeholders.put("keywords", delegateContext.uri.getQueryParameter("keywords"));
                ContentListCacheInterceptor interceptor = new ContentListCacheInterceptor(new ConcreteContentListCacheInterceptor$Interceptor(delegateContext.expand("/search/vod?keywords={keywords}")));
                interceptor.onCreate(delegateContext);
                interceptor.beforeQuery(delegateContext);
                result = mDelegate.searchContentVOD(delegateContext.uri, delegateContext.placeholders.get("keywords"), delegateContext.selection, delegateContext.selectionArgs, delegateContext.sortOrder);
                result = interceptor.afterQuery(delegateContext, result);
                break;
            }
            case 4: {
                delegateContext = new ContentProviderContext(context, uri, projection, selection, selectionArgs, sortOrder, null);
                List<String> pathSegments = uri.getPathSegments();
                // For 'channels/abc', {channels} is 'channels' and {user} is 'abc'.
                delegateContext.placeholders.put("channels", pathSegments.get(0));
                delegateContext.placeholders.put("user", pathSegments.get(1));
                ContentListCacheInterceptor interceptor = new ContentListCacheInterceptor(new ConcreteContentListCacheInterceptor$Interceptor(delegateContext.expand("{channels}/{user}")));
                interceptor.onCreate(delegateContext);
                interceptor.beforeQuery(delegateContext);
                result = mDelegate.listUserChannels(delegateContext.placeholders.get("channels"), delegateContext.placeholders.get("user"), delegateContext.uri, delegateContext.selection, delegateContext.selectionArgs, delegateContext.sortOrder);
                result = interceptor.afterQuery(delegateContext, result);
                break;
            }
            case 5: {
                delegateContext = new ContentProviderContext(context, uri, projection, selection, selectionArgs, sortOrder, null);
                List<String> pathSegments = uri.getPathSegments();
                // Both three-segment patterns land here; the segments fill {channels}, {user} and
                // {tv} in order.
                delegateContext.placeholders.put("channels", pathSegments.get(0));
                delegateContext.placeholders.put("user", pathSegments.get(1));
                delegateContext.placeholders.put("tv", pathSegments.get(2));
                ContentListCacheInterceptor interceptor = new ContentListCacheInterceptor(new ConcreteContentListCacheInterceptor$Interceptor(delegateContext.expand("{channels}/{user}/{tv}")));
                interceptor.onCreate(delegateContext);
                interceptor.beforeQuery(delegateContext);
                result = mDelegate.listUserChannelsManualRecording(delegateContext.placeholders.get("channels"), delegateContext.placeholders.get("user"), delegateContext.placeholders.get("tv"), delegateContext.uri, delegateContext.selection, delegateContext.selectionArgs, delegateContext.sortOrder);
                result = interceptor.afterQuery(delegateContext, result);
                break;
            }
            case 6: {
                delegateContext = new ContentProviderContext(context, uri, projection, selection, selectionArgs, sortOrder, null);
                List<String> pathSegments = uri.getPathSegments();
                // Segment 0 is the literal 'page', so the ids come from positions 1 and 2:
                // 'page/home/top' gives pageId 'home' and sectionId 'top'.
                delegateContext.placeholders.put("pageId", pathSegments.get(1));
                delegateContext.placeholders.put("sectionId", pathSegments.get(2));
                PageSectionContentListCacheInterceptor interceptor = new PageSectionContentListCacheInterceptor(new ConcretePageSectionContentListCacheInterceptor$Interceptor(delegateContext.expand("page/{pageId}/{sectionId}")));
                interceptor.onCreate(delegateContext);
                interceptor.beforeQuery(delegateContext);
                result = mDelegate.listPageSectionContents(delegateContext.placeholders.get("pageId"), delegateContext.placeholders.get("sectionId"), delegateContext.uri, delegateContext.sortOrder);
                result = interceptor.afterQuery(delegateContext, result);
                break;
            }
            case 7: {
                delegateContext = new ContentProviderContext(context, uri, projection, selection, selectionArgs, sortOrder, null);
                List<String> pathSegments = uri.getPathSegments();
                delegateContext.placeholders.put("contentType", pathSegments.get(0));
                delegateContext.placeholders.put("contentId", pathSegments.get(1));
                ContentDetailsCacheInterceptor interceptor = new ContentDetailsCacheInterceptor(new ConcreteContentDetailsCacheInterceptor$Interceptor(delegateContext.expand("{contentType}/{contentId}")));
                interceptor.onCreate(delegateContext);
                interceptor.beforeQuery(delegateContext);
                // The '#' pattern admits only ASCII digits, so parsing to Long succeeds unless the
                // number is too large for a long, in which case parseLong throws
                // NumberFormatException.
                result = mDelegate.getContentById(delegateContext.placeholders.get("contentType"), castTo(delegateContext.placeholders.get("contentId"), Long.class), delegateContext.uri, delegateContext.sortOrder);
                result = interceptor.afterQuery(delegateContext, result);
                break;
            }

            // Any code not listed, including NO_MATCH, throws with the URI and the delegate class
            // in the message.
            default: {
                throw new IllegalArgumentException(String.format("@Query URI %s is not mapped by content provider delegate %s", uri, mDelegate.getClass()));
            }
        }
        return result;
    }

    /**
     * No update routes exist, so every URI, matched or not, throws.
     */
    public int update(Context context, Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int matchCode = URI_MATCHER.match(uri);

        switch (matchCode) {

            default: {
                throw new IllegalArgumentException(String.format("Update URI %s is not mapped by content provider delegate %s", uri, mDelegate.getClass()));
            }
        }
    }

    /**
     * Inserts are not routed; null is returned and nothing is written.
     */
    public Uri insert(Context context, Uri uri, ContentValues contentValues) {
        return null;
    }

    /**
     * Deletes are not routed and always report zero affected rows.
     */
    public int delete(Context context, Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * No MIME type is reported for any URI.
     */
    public String getType(Context context, Uri uri) {
        return null;
    }

    /**
     * Turns a placeholder string into the requested boxed number type; only Integer, Long, Float
     * and Double are handled, and any other class throws. A malformed or null string makes the
     * parse method throw, e.g. Long.parseLong on '4x'.
     */
    private <T> T castTo(String queryParameter, Class<T> clazz) {
        if (clazz.equals(Integer.class)) {
            return (T) (Integer) Integer.parseInt(queryParameter);
        } else if (clazz.equals(Long.class)) {
            return (T) (Long) Long.parseLong(queryParameter);
        } else if (clazz.equals(Float.class)) {
            return (T) (Float) Float.parseFloat(queryParameter);
        } else if (clazz.equals(Double.class)) {
            return (T) (Double) Double.parseDouble(queryParameter);
        } else {
            throw new IllegalArgumentException(String.format("Unable to convert string '%s' to type %s.", queryParameter, clazz.getName()));
        }
    }

}
