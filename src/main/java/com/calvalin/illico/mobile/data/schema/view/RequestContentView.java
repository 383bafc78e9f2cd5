/*
 * Defines requestContentView, which lists, for each request_content row, the viewerTable row it
 * points at, along with the request it belongs to and its sort_order. Alias a is request_content
 * and b is viewerTable, and most of b's columns already carry a content_viewer_ prefix. Rows are
 * keyed by viewerTable._id, so the same content listed under two requests appears twice, once per
 * request_fk_id.
 */
package com.calvalin.illico.mobile.data.schema.view;

public class RequestContentView {
    public static final String VIEW_NAME = "requestContentView";
    /**
     * Private; the view's _id is viewerTable._id, not request_content's own key.
     */
    private static final String ID = "_id";
    public static final String CONTENT_URI = "request_fk_id";
    /**
     * Carried from request_content. The view applies no ordering, so readers sort by it
     * themselves.
     */
    public static final String SORT_ORDER = "sort_order";
    public static final String REQUEST_FK_ID = "request_fk_id";
    public static final String ANALYTIC_PAGE_VALUE = "analytic_page_value";
    public static final String CONTENT_TITLE = "content_viewer_title";
    public static final String ACCESS = "content_viewer_access";
    public static final String LANG = "content_viewer_lang";
    public static final String OBJECT_TYPE = "content_viewer_object_type";
    public static final String URI = "content_viewer_uri";
    /**
     * URI_WEB, CHANNEL_NAME and ANALYTIC_PAGE_VALUE lack the content_viewer_ prefix and are
     * selected under those exact names from viewerTable.
     */
    public static final String URI_WEB = "uri_web";
    public static final String TEMPLATE = "content_viewer_template";
    public static final String ACCESS_DATA = "content_viewer_access_data";
    public static final String EPISODE_NO = "content_viewer_episod_no";
    public static final String SEASON_NO = "content_viewer_season_no";
    public static final String CHANNEL_NAME = "channel_name";
    public static final String RELEASED_YEAR = "content_viewer_released_year";
    public static final String GENRE = "content_viewer_genre";
    public static final String SELECTION = "content_viewer_selection";
    public static final String IMAGE = "content_viewer_image";
    public static final String PRICE = "content_viewer_price";
    public static final String RATING = "content_viewer_rating";
    public static final String HAS_LINEAR_FEED = "content_viewer_linear_feed";
    public static final String DEFINITION_GROUP = "content_viewer_definition_group";
    public static final String DESCRIPTION = "content_viewer_description";
    public static final String LENGTH_IN_MINUTE = "content_viewer_length_in_minute";
    public static final String IS_HD = "content_viewer_is_hd";
    public static final String IS_SD = "content_viewer_is_sd";

    /**
     * The inner join drops request_content rows whose content_fk_id has no viewerTable row.
     * Deleting a content row removes both sides through delete_content_viewer and
     * delete_request_content_1.
     */
    public static final String CREATE_VIEW = "CREATE VIEW "
            + VIEW_NAME + " as select "
            + "b." + ID + ", "
            + "b." + ACCESS + ", "
            + "b." + ANALYTIC_PAGE_VALUE + ", "
            + "b." + URI_WEB + ", "
            + "b." + DESCRIPTION + ", "
            + "b." + CONTENT_TITLE + ", "
            + "b." + SEASON_NO + ", "
            + "b." + EPISODE_NO + ", "
            + "b." + PRICE + ", "
            + "b." + LANG + ", "
            + "b." + IMAGE + ", "
            + "b." + OBJECT_TYPE + ", "
            + "b." + CHANNEL_NAME + ", "
            + "b." + SELECTION + ", "
            + "b." + TEMPLATE + ", "
            + "b." + URI + ", "
            + "b." + RELEASED_YEAR + ", "
            + "b." + LENGTH_IN_MINUTE + ", "
            + "b." + RATING + ", "
            + "b." + GENRE + ", "
            + "b." + HAS_LINEAR_FEED + ", "
            + "b." + ACCESS_DATA + ", "
            + "b." + DEFINITION_GROUP + ", "
            + "b." + IS_HD + ", "
            + "b." + IS_SD + ", "

            + "a." + REQUEST_FK_ID + ", "
            + "a." + SORT_ORDER

            + " from "
            + "request_content"
            + " a"
            + " inner join "
            + "viewerTable"
            + " b"
            + " on a." + "content_fk_id"
            + "=b." + "_id";
}
