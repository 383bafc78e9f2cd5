/*
 * Names the viewerTable table and its columns as string constants, with _id as the annotated
 * non-null primary key; most column names are prefixed content_viewer_, the episode and season
 * numbers, year, length, price and sort order are INTEGER, and the linear-feed and HD flags are
 * BOOLEAN.
 */
package com.calvalin.illico.mobile.data.schema.table;

import com.velsadex.persistence.annotation.NotNull;
import com.velsadex.persistence.annotation.PrimaryKey;
import com.velsadex.persistence.annotation.Table;
import com.velsadex.persistence.annotation.Type;

/**
 * Contains Viewer main playlist
 *
 */
@Table("viewerTable")
public class ViewerTable {


    /**
     * Table name
     */
    public static final transient String TABLE_NAME = "viewerTable";

    /**
     * Table columns
     */
    @PrimaryKey
    @NotNull
    public static final String ID = "_id";

    public static final String URI = "content_viewer_uri";
    public static final String IMAGE = "content_viewer_image";
    public static final String OBJECT_TYPE = "content_viewer_object_type";
    public static final String REMOTE_ID = "content_viewer_remote_id";
    public static final String TEMPLATE = "content_viewer_template";
    /**
     * uri_web and analytic_page_value drop the content_viewer_ prefix, as do channel_name and
     * sort_order below.
     */
    public static final String URI_WEB = "uri_web";
    public static final String DEFINITION_GROUP = "content_viewer_definition_group";
    public static final String DESCRIPTION = "content_viewer_description";
    public static final String ACCESS = "content_viewer_access";
    public static final String ACCESS_DATA = "content_viewer_access_data";
    public static final String ANALYTIC_PAGE_VALUE = "analytic_page_value";
    public static final String LANG = "content_viewer_lang";

    /**
     * Stored as content_viewer_episod_no; refer to it through this constant.
     */
    @Type("INTEGER")
    public static final String EPISODE_NO = "content_viewer_episod_no";
    @Type("INTEGER")
    public static final String SEASON_NO = "content_viewer_season_no";
    public static final String IS_SD = "content_viewer_is_sd";
    @Type("BOOLEAN")
    public static final String HAS_LINEAR_FEED = "content_viewer_linear_feed";
    @Type("BOOLEAN")
    public static final String IS_HD = "content_viewer_is_hd";

    public static final String GENRE = "content_viewer_genre";
    public static final String RATING = "content_viewer_rating";
    /**
     * channel_name is the same name EnpLinearContentTable uses, while MediaTable writes
     * channel_Name.
     */
    public static final String CHANNEL_NAME = "channel_name";
    public static final String SELECTION = "content_viewer_selection";
    @Type("INTEGER")
    public static final String RELEASED_YEAR = "content_viewer_released_year";
    @Type("INTEGER")
    public static final String LENGTH_IN_MINUTE = "content_viewer_length_in_minute";
    @Type("INTEGER")
    public static final String PRICE = "content_viewer_price";
    public static final String TITLE = "content_viewer_title";
    /**
     * sort_order matches the column name in SectionTable and RequestContentTable.
     */
    @Type("INTEGER")
    public static final String SORT_ORDER = "sort_order";

}
