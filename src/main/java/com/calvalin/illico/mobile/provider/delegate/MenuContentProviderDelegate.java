package com.calvalin.illico.mobile.provider.delegate;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.zenbefen.annotation.provider.delegate.ContentProvider;
import com.zenbefen.annotation.provider.delegate.Query;
import com.zenbefen.annotation.provider.delegate.UriPlaceholder;
import com.zenbefen.provider.delegate.ContentProviderDelegate;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.data.DatabaseHelper;
import com.calvalin.illico.mobile.data.cursorreader.MenuCursorReader;

/**
 * A delegate in charge of answering content provider requests.
 */
@ContentProvider(authority = MenuContentProviderDelegate.CONTENT_PROVIDER_AUTHORITY)
public class MenuContentProviderDelegate implements ContentProviderDelegate {
    /**
     * Must match the authority the router registers its URI patterns under and the one
     * MenuContract builds URIs from; a mismatch leaves every menu URI unmatched.
     */
    static final String CONTENT_PROVIDER_AUTHORITY = "com.calvalin.illico.mobile.provider.MenuProvider";

    @Override
    public boolean onCreate(Context context) {
        // The query methods below read through DatabaseHelper.getInstance(), so the helper is
        // initialised here before any query can reach them.
        DatabaseHelper.init(context);
        return true;
    }

    // MENUS /////////////////////////////////////////////////////////////

    @Query("menus")
    public Cursor listMenus() {
        // Convenience builder.
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        // This is in fact a view.
        builder.setTables("menuView");

        // Perform query using the readable database.
        return builder.query(DatabaseHelper.getInstance()
                .getReadableDatabase(), null,
                "label NOTNULL", null, null, null, "_id asc");
    }

    /**
     * You can use placeholders in your queries. They are enclosed in curly
     * brackets.
     *
     */
    @Query("menu/{menuId}")
    public Cursor getMenuById(@UriPlaceholder("menuId") String menuId) {
        // Convenience builder.
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        // This is in fact a view.
        builder.setTables("menuView");

        // Perform query using the readable database.
        return builder.query(DatabaseHelper.getInstance()
                .getReadableDatabase(), null,
                "link_template = ?", new String[]{menuId}, null, null, null, "1");
    }

    // /MENUS ////////////////////////////////////////////////////////////

    /**
     * Holds properties for the content provider.
     */
    public static final class MenuContract {
        /**
         * Content provider's authority.
         */
        public static final String AUTHORITY = CONTENT_PROVIDER_AUTHORITY;
        public static final String MENU_LIST_PATH = ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/menus";
        /**
         * Callers append "/" plus a template name, giving the menu/{menuId} form the router maps
         * to getMenuById.
         */
        public static final String MENU_PATH = ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY +"/menu";
    }

    /**
     * Looks up the menu row whose link_template equals the enum constant's name(); getMenuById
     * limits the result to one row.
     */
    public static Link getLinkforTemplate(Context pContext, Link.Template pTemplate) {

        Cursor c = pContext.getContentResolver().query(Uri.parse(MenuContract.MENU_PATH + "/" + pTemplate.name()), null, null, null, null);
        // The return value of moveToFirst is not checked, so when no row matches, the reader
        // receives a cursor positioned past the end.
        c.moveToFirst();

        Link link = MenuCursorReader.getLink(c);
        c.close();
        return link;
    }


}
