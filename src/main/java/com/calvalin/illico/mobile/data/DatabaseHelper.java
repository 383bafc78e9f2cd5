/*
 * Creates, wipes and rebuilds the app's single SQLite database. init() must run once before
 * getInstance(), because it creates the static OpenHelper that every database access goes through.
 * On first open the helper runs createTables, which builds the tables, then the triggers, then the
 * views, each after the objects it reads. On any version increase it runs dropTables and then
 * onCreate, so stored rows do not survive an upgrade. Each writable open turns on foreign keys and
 * recursive triggers, and the public dropTables/createTables pair rebuilds everything except the
 * init table.
 */
package com.calvalin.illico.mobile.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velsadex.persistence.TableUtils;
import com.velsadex.persistence.provider.RequestCacheTable;
import com.calvalin.illico.mobile.data.schema.table.ChannelTable;
import com.calvalin.illico.mobile.data.schema.table.ContentTable;
import com.calvalin.illico.mobile.data.schema.table.EnpChannelTable;
import com.calvalin.illico.mobile.data.schema.table.EnpLinearContentTable;
import com.calvalin.illico.mobile.data.schema.table.EnpRecordingTable;
import com.calvalin.illico.mobile.data.schema.table.EnpTerminalTable;
import com.calvalin.illico.mobile.data.schema.table.EpisodeTable;
import com.calvalin.illico.mobile.data.schema.table.InitTable;
import com.calvalin.illico.mobile.data.schema.table.LinkTable;
import com.calvalin.illico.mobile.data.schema.table.MediaTable;
import com.calvalin.illico.mobile.data.schema.table.MenuTable;
import com.calvalin.illico.mobile.data.schema.table.PageTable;
import com.calvalin.illico.mobile.data.schema.table.ProviderTable;
import com.calvalin.illico.mobile.data.schema.table.SeasonTable;
import com.calvalin.illico.mobile.data.schema.table.SectionTable;
import com.calvalin.illico.mobile.data.schema.table.SortedMenuTable;
import com.calvalin.illico.mobile.data.schema.table.ViewerTable;

/**
 * Class responsible for creating and upgrading the databases of the app.
 */
public class DatabaseHelper {
    /**
     * Context passed to the first init() call; later init() calls do not replace it.
     */
    protected static Context appContext;

    // The current instance of DataBasesHelper
    private static DatabaseHelper currentInstance;

    /**
     * Returns the instance created by init(); before init() has run it throws NullPointerException
     * with an explanatory message instead of returning null.
     */
    public static DatabaseHelper getInstance() {

        if (null != currentInstance) {
            return currentInstance;
        } else {
            throw new NullPointerException(
                    "DatabaseHelper needs to be initialized before accessing its methods or " +
                            "properties.");
        }
    }

    /**
     * Only the first call has any effect: the instance, the open helper and the context are set
     * under the class lock, and later calls are ignored, even with a different context. The
     * database file is not opened here; SQLiteOpenHelper opens it lazily on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public static void init(Context pContext) {
        synchronized (DatabaseHelper.class) {
            if (null == currentInstance) {
                currentInstance = new DatabaseHelper();
                dbHelper = new OpenHelper(pContext);
                appContext = pContext;
            }
        }
    }

    private static final String DATABASE_NAME = "illico_tablet.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
     * and recreates every table including init.
     */
    private static final int DATABASE_VERSION = 4;
    /**
     * Both templates use IF EXISTS, so dropTables does not fail when some of the views or tables
     * are absent.
     */
    private static final String DROP_VIEW_STATEMENT = "DROP VIEW IF EXISTS %s";
    private static final String DROP_TABLE_STATEMENT = "DROP TABLE IF EXISTS %s";

    // Holds the databases
    private static OpenHelper dbHelper;

    /**
     * The constructor is public, but an instance built here still reads the static dbHelper, which
     * stays null until init() runs, so its database getters would fail before that.
     */
    public DatabaseHelper() {

    }

    /**
     * Connects SQLiteOpenHelper's create, upgrade and open callbacks to the static schema methods
     * of the outer class, using one fixed file name and version.
     */
    private static class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Same as the other constructor but with a DatabaseErrorHandler; init() only uses the
         * one-argument form.
         */
        public OpenHelper(Context context, DatabaseErrorHandler handler) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION, handler);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Passing true also creates the init table, which is made only on first creation
            // because later rebuilds keep it.
            createTables(db, true);
            populateInitTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Passing true drops the init table too, so onCreate can recreate it without a
            // table-exists error. The old and new version numbers are ignored, so every upgrade is
            // a full wipe.
            dropTables(db, true);
            onCreate(db);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);

            // Enable foreign constraints
            if (!db.isReadOnly()) {
                db.execSQL("PRAGMA foreign_keys=1;");

                // allow triggers to fire recursively (the sorted menu trigger relies on it)
                db.execSQL("PRAGMA recursive_triggers=1;");
            }
        }
    }

    /**
     * Uses plain CREATE statements without IF NOT EXISTS, so it throws SQLiteException if any of
     * these objects already exists; callers must drop first. Tables come before the triggers and
     * views that name them. Each view is created after the views it selects from: channelView
     * after providerView, and pageView after sectionView, providerView and channelView.
     */
    private static void createTables(SQLiteDatabase db, boolean isOnDatabaseCreate) {

        if (isOnDatabaseCreate) {
            // Only on first creation; the public createTables() path keeps the init table that
            // dropTables(db, false) left in place.
            db.execSQL(TableUtils.getCreateTableStatement(InitTable.class));
        }

        // Tables
        db.execSQL(TableUtils.getCreateTableStatement(LinkTable.class));
        // Two AFTER UPDATE triggers on menu, created below, copy total_element_count, label and
        // image onto the sorted_menu row whose menu_id equals the updated menu _id. They name no
        // columns, so any update to a menu row fires both.
        db.execSQL(TableUtils.getCreateTableStatement(MenuTable.class));
        // sorted_menu is filled by the insert_sorted_menu trigger below. Inserting one row copies
        // every menu row whose parent_menu_id_fk equals the new row's menu_id, in menu_order and
        // with menu_type one higher. With recursive_triggers on, each copied row repeats this for
        // its own children. Example: inserting a root with menu_id 5 and menu_type 0 copies its
        // children with menu_type 1, then their children with menu_type 2, and stops at rows that
        // have no children.
        db.execSQL(TableUtils.getCreateTableStatement(SortedMenuTable.class));
        db.execSQL(TableUtils.getCreateTableStatement(SectionTable.class));
        db.execSQL(TableUtils.getCreateTableStatement(PageTable.class));
        db.execSQL(TableUtils.getCreateTableStatement(ContentTable.class));
        db.execSQL(TableUtils.getCreateTableStatement(ProviderTable.class));
        db.execSQL(TableUtils.getCreateTableStatement(ChannelTable.class));
        db.execSQL(TableUtils.getCreateTableStatement(MediaTable.class));
        db.execSQL(TableUtils.getCreateTableStatement(SeasonTable.class));
        db.execSQL(TableUtils.getCreateTableStatement(EpisodeTable.class));
        db.execSQL(TableUtils.getCreateTableStatement(EnpChannelTable.class));
        db.execSQL(TableUtils.getCreateTableStatement(EnpRecordingTable.class));
        db.execSQL(TableUtils.getCreateTableStatement(EnpTerminalTable.class));
        db.execSQL(TableUtils.getCreateTableStatement(EnpLinearContentTable.class));

        // Join table between cached requests and contents, keyed by the pair so a content appears
        // at most once per request; sort_order holds its position within the request.
        db.execSQL("CREATE TABLE request_content ( request_fk_id TEXT NOT NULL, " +
                "content_fk_id INTEGER NOT NULL,sort_order INTEGER," +
                "PRIMARY KEY (request_fk_id, content_fk_id))");

        // Join table from a cached request to its sibling links; the composite key stops the same
        // link being listed twice for one request.
        db.execSQL("CREATE TABLE sibling ( request_fk_id INTEGER NOT NULL, " +
                "link_fk_id INTEGER NOT NULL,PRIMARY KEY (request_fk_id, link_fk_id))");

        // request_cache is defined by the persistence library; siblingView joins on its _id and
        // reads its content_uri.
        db.execSQL(TableUtils.getCreateTableStatement(RequestCacheTable.class));
        db.execSQL(TableUtils.getCreateTableStatement(ViewerTable.class));

        // After - Insert trigger for populating sorted menu
        db.execSQL("CREATE TRIGGER insert_sorted_menu " + "AFTER INSERT " +
                "ON sorted_menu " + "BEGIN " +
                "INSERT INTO sorted_menu(menu_id, label, image, link_id_fk, parent_menu_id_fk, " +
                "menu_type, counter_active, total_element_count) " +
                "SELECT _id, label, image, link_id_fk, parent_menu_id_fk, " +
                "new.menu_type + 1 , counter_active,total_element_count FROM menu " +
                "WHERE menu.parent_menu_id_fk = new.menu_id order by menu_order;" +
                "END");

        // After - Update trigger for refreshing sorted menu TotalElementCount
        db.execSQL("CREATE TRIGGER update_sorted_menu " + "AFTER UPDATE " +
                "ON menu " + "BEGIN " +
                "UPDATE sorted_menu SET total_element_count = new.total_element_count " +
                "WHERE sorted_menu.menu_id = new._id;" +
                "END");

        // After - Update trigger for refreshing sorted menu profile (Label and Image path)
        db.execSQL("CREATE TRIGGER update_sorted_menu_profile " + "AFTER UPDATE " +
                "ON menu " + "BEGIN " +
                "UPDATE sorted_menu SET label = new.label , image = new.image " +
                "WHERE sorted_menu.menu_id = new._id;" +
                "END");

        // Delete triggers

        db.execSQL("CREATE TRIGGER delete_menu_link " + "BEFORE DELETE " +
                "ON menu " + "FOR EACH ROW BEGIN " +
                "DELETE FROM link WHERE link._id = old.link_id_fk;" + "END");

        // Like the menu trigger above, deleting a section first deletes the link row it references
        // through link_id_fk.
        db.execSQL("CREATE TRIGGER delete_section_link " + "BEFORE DELETE " +
                "ON section " + "FOR EACH ROW BEGIN " +
                "DELETE FROM link WHERE link._id = old.link_id_fk;" + "END");

        // Before a content row goes, the viewerTable row with the same _id is removed, and the
        // next trigger removes its request_content rows.
        db.execSQL("CREATE TRIGGER delete_content_viewer " + "BEFORE DELETE " +
                "ON content " + "FOR EACH ROW BEGIN " +
                "DELETE FROM viewerTable WHERE viewerTable._id = old._id;" + "END");

        db.execSQL("CREATE TRIGGER delete_request_content_1 " + "BEFORE DELETE " +
                "ON content " + "FOR EACH ROW BEGIN " +
                "DELETE FROM request_content WHERE request_content.content_fk_id = old._id;" + "END");

        // Deleting a cached request also deletes the request_content rows that point at it through
        // request_fk_id.
        db.execSQL("CREATE TRIGGER delete_request_content_2 " + "BEFORE DELETE " +
                "ON request_cache " + "FOR EACH ROW BEGIN " +
                "DELETE FROM request_content WHERE request_content.request_fk_id = old._id;" + "END");

        // Views
        db.execSQL("CREATE VIEW providerView as select "
                + "b._id, b.access, b.description, b.lang, b.object_type, b.orderUri, "
                + "b.content_title, b.access_data, b.link_template, b.link_analyticPageValue, "
                + "b.link_uri, b.link_title, b.requires_login, b.grouping_type, b.image, "
                + "b.definition_group, a.has_linear_feed, a.small_logo, a.large_logo, "
                + "a.public_diffusion, a.default_channel from "
                + "provider a inner join content b on a._id=b._id");

        // The left join keeps every provider from providerView, with null channel columns for
        // providers that have no channel row. providerView is an inner join, so only providers
        // that also have a content row with the same _id appear.
        db.execSQL("CREATE VIEW channelView as select "
                + "a._id, a.access, a.description, a.small_logo, a.large_logo, a.lang, "
                + "a.object_type, a.orderUri, a.content_title, a.access_data, a.link_template, "
                + "a.link_uri, a.link_title, a.link_analyticPageValue, a.requires_login, "
                + "a.grouping_type, a.has_linear_feed, a.public_diffusion, a.image, "
                + "a.definition_group, b.code, b.network_id, b.vantrix_Id, b.hd_position, "
                + "b.sd_position"
                + " from providerView a left join channel b on a._id=b._id");

        // Only media with a matching content row appear. Season and episode columns come from left
        // joins and are null when the media has no such row. Episode columns take episod_ aliases
        // so they do not clash with the season's season_no and serie_uri.
        db.execSQL("CREATE VIEW mediaView as select "
                + "b._id, b.access, b.description, b.lang, b.object_type, b.orderUri, "
                + "b.content_title, b.access_data, b.link_template, b.link_uri, b.link_uri_web, "
                + "b.requires_login, b.grouping_type, b.link_analyticPageValue, b.link_title, "
                + "b.image, b.definition_group, "
                + "a.actors, a.channel_Name, a.channel_Logo, a.directors, a.expires, a.genre, "
                + "a.lang_original, a.length, a.price, a.provider_template, a.provider_title, "
                + "a.provider_uri, a.provider_analytic_page_value, a.provider_image, "
                + "a.publication, a.rating, a.released, a.rented, a.selection, a.three_Platform, "
                + "a.season_count, a.rental_duration, a.previewUri, a.rental_expiration, "
                + "c.season_no, c.episode_count, c.serie_uri, "
                + "d.season_no as episod_season_no, "
                + "d.season_uri as episod_season_uri, "
                + "d.serie_uri as episod_serie_uri, "
                + "d.episode_no, d.episode_order, d.is_episode_bundled, d.is_bundle, d.expires"
                + " from media a inner join content b on a._id=b._id"
                + " left join season c on a._id=c._id"
                + " left join episode d on a._id=d._id");

        // The view does not sort; callers filter on request_fk_id and order by sort_order. A
        // request_content row with no matching viewerTable row is dropped by the inner join.
        db.execSQL("CREATE VIEW requestContentView as select "
                + "b._id, b.content_viewer_access, b.analytic_page_value, b.uri_web, "
                + "b.content_viewer_description, b.content_viewer_title, "
                + "b.content_viewer_season_no, b.content_viewer_episod_no, "
                + "b.content_viewer_price, b.content_viewer_lang, b.content_viewer_image, "
                + "b.content_viewer_object_type, b.channel_name, b.content_viewer_selection, "
                + "b.content_viewer_template, b.content_viewer_uri, "
                + "b.content_viewer_released_year, b.content_viewer_length_in_minute, "
                + "b.content_viewer_rating, b.content_viewer_genre, "
                + "b.content_viewer_linear_feed, b.content_viewer_access_data, "
                + "b.content_viewer_definition_group, b.content_viewer_is_hd, "
                + "b.content_viewer_is_sd, a.request_fk_id, a.sort_order"
                + " from request_content a inner join viewerTable b on a.content_fk_id=b._id");

        // Because both joins are inner joins, a sibling row shows only while both its link and its
        // cached request exist.
        db.execSQL("CREATE VIEW siblingView as select "
                + "b._id, b.link_analyticPageValue, b.grouping_type, b.requires_login, "
                + "b.link_title, b.link_template, b.link_uri, a.request_fk_id, c.content_uri"
                + " from sibling a inner join link b on a.link_fk_id=b._id"
                + " inner join request_cache c on a.request_fk_id=c._id");

        // The left join keeps sections that have no link, with null link columns.
        db.execSQL("CREATE VIEW sectionView as select "
                + "a._id, a.title, a.content_download_url, a.use_content_for_player_pisplay, "
                + "a.sort_order, a.widget_type, a.page_uri, a.number_of_contents, "
                + "b.link_template, b.link_analyticPageValue, b.link_title, b.grouping_type, "
                + "b.requires_login, b.link_uri"
                + " from section a left join link b on a.link_id_fk=b._id");

        // Gives one row per page and section pair, matched on page_uri; a page with no sections
        // still gives one row with null section columns. Provider and channel columns both join on
        // provider_id_fk, and the channel columns are null when that provider has no channel row.
        db.execSQL("CREATE VIEW pageView as select "
                // Page
                + "a.label, a.background_url, a.page_template, a.page_uri, a.page_template, "
                // Section
                + "b._id as section_id, "
                + "b.link_title as section_link_title, "
                + "b.link_template as section_link_template, "
                + "b.link_uri as section_link_uri, "
                + "b.grouping_type as section_grouping_type, "
                + "b.link_analyticPageValue as section_link_analyticPageValue, "
                + "b.requires_login as section_requires_login, "
                + "b.title as section_title, "
                + "b.content_download_url as section_content_download_url, "
                + "b.use_content_for_player_pisplay as section_use_content_for_player_pisplay, "
                + "b.sort_order as section_sort_order, "
                + "b.widget_type as section_widget_type, "
                + "b.number_of_contents as section_number_of_contents, "
                // Provider
                + "c._id as provider_id, "
                + "c.object_type as provider_object_type, "
                + "c.small_logo as provider_small_logo, "
                + "c.large_logo as provider_large_logo, "
                + "c.description as provider_description, "
                + "c.access as provider_access, "
                + "c.content_title as provider_content_title, "
                + "c.orderUri as provider_orderUri, "
                + "c.access_data as provider_access_data, "
                + "c.public_diffusion as provider_public_diffusion, "
                + "c.has_linear_feed as provider_has_linear_feed, "
                + "c.lang as provider_lang, "
                + "c.grouping_type as provider_grouping_type, "
                + "c.link_title as provider_link_title, "
                + "c.link_uri as provider_link_uri, "
                + "c.link_analyticPageValue as provider_link_analyticPageValue, "
                + "c.requires_login as provider_requires_login, "
                + "c.link_template as provider_link_template, "
                + "c.default_channel as provider_default_channel, "
                // Channel
                + "d.code as channel_code, "
                + "d.network_id as channel_network_id, "
                + "d.vantrix_Id as channel_vantrix_Id, "
                + "d.image as channel_image, "
                + "d.definition_group as channel_definition_group, "
                + "d.hd_position as channel_hd_position, "
                + "d.sd_position as channel_sd_position "

                + "from page a left join sectionView b on a.page_uri=b.page_uri"
                + " left join providerView c on a.provider_id_fk=c._id"
                + " left join channelView d on a.provider_id_fk=d._id");

        // Rows come back in sorted_menu _id order; if those ids grow with insertion, this is the
        // depth-first order the insert trigger wrote. The left join keeps menu items that have no
        // link.
        db.execSQL("CREATE VIEW menuView as select "
                + "a._id, a.label, a.image, a.menu_id, a.parent_menu_id_fk, a.menu_type, "
                + "b.link_template, b.link_uri, b.link_title, b.grouping_type, "
                + "b.link_analyticPageValue, b.requires_login, b._id as link_id, "
                + "a.counter_active, a.total_element_count"
                + " from sorted_menu a left join link b on a.link_id_fk=b._id order by a._id");
    }

    /**
     * Drops every view and table except init on the writable database. Pair it with createTables()
     * to rebuild the schema while keeping the init table.
     */
    public void dropTables() {
        SQLiteDatabase db = getWritableDatabase();
        dropTables(db, false);
    }

    /**
     * Only valid after dropTables(), since the CREATE statements fail while the objects still
     * exist. It skips the init table, which dropTables() left in place.
     */
    public void createTables() {
        SQLiteDatabase db = getWritableDatabase();
        createTables(db, false);
    }

    private static void populateInitTable(SQLiteDatabase db) {
        ContentValues initTableValues = new ContentValues();
        initTableValues.put("_id", "");
        initTableValues.put("base_path", "");
        initTableValues.put("base_image_path", "");
        initTableValues.put("custom_image_path", "");
        initTableValues.put("home_page_path", "");
        initTableValues.put("large_thumbs_image_path", "");
        initTableValues.put("large_thumbs_image_path_16x9", "");
        initTableValues.put("menu_path", "");
        initTableValues.put("menu_image_path", "");
        initTableValues.put("player_image_path", "");
        initTableValues.put("providers_logo_path", "");
        initTableValues.put("pvr_path", "");
        initTableValues.put("thumbs_image_path", "");
        initTableValues.put("thumbs_image_path_16x9", "");
        initTableValues.put("help_base_path_ext", "");
        initTableValues.put("help_content_uri", "");
        initTableValues.put("keep_alive_base_path", "");
        initTableValues.put("sd_max_bit_rate", "");
        initTableValues.put("help_login_uri", "");
    }

    /**
     * Views are dropped first, then tables. In SQLite, dropping a table also drops its triggers,
     * so the triggers need no statements of their own and createTables can make them again.
     */
    private static void dropTables(SQLiteDatabase db, boolean dropInitTable) {
        // Provider
        db.execSQL(String.format(DROP_VIEW_STATEMENT, "providerView"));

        // Channel
        db.execSQL(String.format(DROP_VIEW_STATEMENT, "channelView"));

        // Media
        db.execSQL(String.format(DROP_VIEW_STATEMENT, "mediaView"));

        // Request-Content
        db.execSQL(String.format(DROP_VIEW_STATEMENT, "requestContentView"));

        // Sibling
        db.execSQL(String.format(DROP_VIEW_STATEMENT, "siblingView"));

        // Section
        db.execSQL(String.format(DROP_VIEW_STATEMENT, "sectionView"));

        // Page
        db.execSQL(String.format(DROP_VIEW_STATEMENT, "pageView"));

        // Menu
        db.execSQL(String.format(DROP_VIEW_STATEMENT, "menuView"));

        // Menu tables
        db.execSQL(String.format(DROP_TABLE_STATEMENT, "sorted_menu"));
        db.execSQL(String.format(DROP_TABLE_STATEMENT, "menu"));

        // Section
        db.execSQL(String.format(DROP_TABLE_STATEMENT, "section"));

        // Page
        db.execSQL(String.format(DROP_TABLE_STATEMENT, "page"));

        // Channel
        db.execSQL(String.format(DROP_TABLE_STATEMENT, "channel"));

        // Media
        db.execSQL(String.format(DROP_TABLE_STATEMENT, "media"));

        // Content
        db.execSQL(String.format(DROP_TABLE_STATEMENT, "content"));

        // Provider
        db.execSQL(String.format(DROP_TABLE_STATEMENT, "provider"));

        // Links
        db.execSQL(String.format(DROP_TABLE_STATEMENT, "link"));

        // Request - Content join table
        db.execSQL(String.format(DROP_TABLE_STATEMENT, "request_content"));

        // Link - Request Sibling join table
        db.execSQL(String.format(DROP_TABLE_STATEMENT, "sibling"));

        // Cached requests
        db.execSQL(String.format(DROP_TABLE_STATEMENT, "request_cache"));

        // Seasons
        db.execSQL(String.format(DROP_TABLE_STATEMENT, "season"));

        // Episodes
        db.execSQL(String.format(DROP_TABLE_STATEMENT, "episode"));

        // ViewerTable
        db.execSQL(String.format(DROP_TABLE_STATEMENT, "viewerTable"));

        // enpChannelTable
        db.execSQL(String.format(DROP_TABLE_STATEMENT, "enp_channel"));

        // enpRecordingTable
        db.execSQL(String.format(DROP_TABLE_STATEMENT, "enp_recording"));

        // enpTerminalTable
        db.execSQL(String.format(DROP_TABLE_STATEMENT, "enp_terminal"));

        // EnpLinearContentTable
        db.execSQL(String.format(DROP_TABLE_STATEMENT, "enp_linear_content"));

        // Init table
        if (dropInitTable) {
            // Only onUpgrade passes true; the public dropTables() keeps the init table and its
            // rows.
            db.execSQL(String.format(DROP_TABLE_STATEMENT, "init"));
        }

    }

    /**
     * Delegates to SQLiteOpenHelper, which opens or creates the file on the first call and may run
     * onCreate or onUpgrade at that point.
     */
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return db;
    }

    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db;
    }

    /**
     * Exposes the shared helper itself for code that needs a SQLiteOpenHelper rather than an open
     * database.
     */
    public SQLiteOpenHelper getAppDefaultOpenHelper() {
        return dbHelper;
    }
}
