/*
 * Defines mediaView, one row per media item merged with its content row and, when present, its
 * season and episode rows, along with the names callers use to read its columns. Alias b supplies
 * the fields every content shares, a the media-specific fields, c the season fields and d the
 * episode fields. All four tables are matched on one _id. Episode columns whose base names clash
 * with season columns are renamed in the select.
 */
package com.calvalin.illico.mobile.data.schema.view;

public class MediaView {
    public static final String VIEW_NAME = "mediaView";
    public static final String EXPIRES = "expires";
    public static final String RELEASED = "released";
    public static final String LENGTH_IN_MINUTES = "length";
    /**
     * The constant name carries the unit, while the stored column is just called length.
     */
    public static final String RATING = "rating";
    public static final String ACTORS = "actors";
    public static final String DIRECTORS = "directors";
    public static final String GENRE = "genre";
    public static final String LANG_ORIGINAL = "lang_original";
    public static final String PUBLICATION = "publication";
    public static final String RENTED = "rented";
    public static final String SELECTION = "selection";
    public static final String CHANNEL_NAME = "channel_Name";
    public static final String THREE_PLATFORM = "three_Platform";
    /**
     * Provider fields are columns of the media row itself, not a join to providerView.
     */
    public static final String PROVIDER_TEMPLATE = "provider_template";
    public static final String PROVIDER_TITLE = "provider_title";
    public static final String PROVIDER_URI = "provider_uri";
    public static final String PROVIDER_ANALYTIC_PAGE_VALUE = "provider_analytic_page_value";
    public static final String CHANNEL_LOGO = "channel_Logo";
    public static final String PRICE = "price";
    public static final String SEASON_COUNT = "season_count";
    public static final String RENTAL_DURATION = "rental_duration";
    public static final String PREVIEW_URI = "previewUri";
    /**
     * These names come from the select's as clauses on episode columns, so they can sit beside
     * season's season_no and serie_uri in one row.
     */
    public static final String EPISOD_SEASON_URI = "episod_season_uri";
    public static final String EPISOD_SEASON_NO = "episod_season_no";
    public static final String EPISOD_SERIE_URI = "episod_serie_uri";
    public static final String EPISOD_EXPIRES = "expires";
    /**
     * Read twice: plainly from season, and from episode under episod_serie_uri.
     */
    public static final String SERIE_URI = "serie_uri";
    /**
     * Same split as serie_uri: season's value appears under this name, episode's under
     * episod_season_no.
     */
    public static final String SEASON_NO = "season_no";
    public static final String RENTAL_EXPIRATION = "rental_expiration";
    public static final String EPISODE_COUNT = "episode_count";
    public static final String PROVIDER_IMAGE = "provider_image";
    public static final String EPISOD_NO = "episode_no";
    /**
     * episode_order and episode_no come from episode and keep their own names, since the season
     * part of the select has no such columns.
     */
    public static final String EPISOD_ORDER = "episode_order";
    public static final String IS_EPISODE_BUNDLED = "is_episode_bundled";
    public static final String IS_BUNDLE = "is_bundle";
    public static final String CONTENT_TITLE = "content_title";
    /**
     * Key shared by media, content, season and episode; the view takes it from content.
     */
    public static final String ID = "_id";
    public static final String DESCRIPTION = "description";
    public static final String LINK_URI_WEB = "link_uri_web";
    public static final String IMAGE = "image";
    public static final String LANG = "lang";
    public static final String LINK_REQUIRES_LOGIN = "requires_login";
    public static final String LINK_TITLE = "link_title";
    public static final String LINK_GROUPING_TYPE = "grouping_type";
    public static final String ACCESS_DATA = "access_data";
    public static final String LINK_ANALYTIC_PAGE_VALUE = "link_analyticPageValue";
    public static final String ORDER_URI = "orderUri";
    public static final String LINK_URI = "link_uri";
    public static final String LINK_TEMPLATE = "link_template";
    public static final String ACCESS = "access";
    public static final String OBJECT_TYPE = "object_type";
    public static final String DEFINITION_GROUP = "definition_group";

    /**
     * The inner join drops media rows that have no content row with the same _id, while the left
     * joins keep media rows that are neither a season nor an episode and fill those columns with
     * NULL. For example, a film with _id 12 that is present in media and content but in neither
     * season nor episode yields one row with NULL season_no, episode_count, serie_uri and episode
     * fields. season_uri is read from episode only, under its episod_ alias.
     */
    public static final String CREATE_VIEW = "CREATE VIEW "
            + VIEW_NAME + " as select "
            + "b." + ID + ", "
            + "b." + ACCESS + ", "
            + "b." + DESCRIPTION + ", "
            + "b." + LANG + ", "
            + "b." + OBJECT_TYPE + ", "
            + "b." + ORDER_URI + ", "
            + "b." + CONTENT_TITLE + ", "
            + "b." + ACCESS_DATA + ", "
            + "b." + LINK_TEMPLATE + ", "
            + "b." + LINK_URI + ", "
            + "b." + LINK_URI_WEB + ", "
            + "b." + LINK_REQUIRES_LOGIN + ", "
            + "b." + LINK_GROUPING_TYPE + ", "
            + "b." + LINK_ANALYTIC_PAGE_VALUE + ", "
            + "b." + LINK_TITLE + ", "
            + "b." + IMAGE + ", "
            + "b." + DEFINITION_GROUP + ", "

            + "a." + ACTORS + ", "
            + "a." + CHANNEL_NAME + ", "
            + "a." + CHANNEL_LOGO + ", "
            + "a." + DIRECTORS + ", "
            + "a." + EXPIRES + ", "
            + "a." + GENRE + ", "
            + "a." + LANG_ORIGINAL + ", "
            + "a." + LENGTH_IN_MINUTES + ", "
            + "a." + PRICE + ", "
            + "a." + PROVIDER_TEMPLATE + ", "
            + "a." + PROVIDER_TITLE + ", "
            + "a." + PROVIDER_URI + ", "
            + "a." + PROVIDER_ANALYTIC_PAGE_VALUE + ", "
            + "a." + PROVIDER_IMAGE + ", "
            + "a." + PUBLICATION + ", "
            + "a." + RATING + ", "
            + "a." + RELEASED + ", "
            + "a." + RENTED + ", "
            + "a." + SELECTION + ", "
            + "a." + THREE_PLATFORM + ", "
            + "a." + SEASON_COUNT + ", "
            + "a." + RENTAL_DURATION + ", "
            + "a." + PREVIEW_URI + ", "
            + "a." + RENTAL_EXPIRATION + ", "

            + "c." + SEASON_NO + ", "
            + "c." + EPISODE_COUNT + ", "
            + "c." + SERIE_URI + ", "

            + "d." + SEASON_NO + " as " + EPISOD_SEASON_NO + ", "
            + "d." + "season_uri" + " as " + EPISOD_SEASON_URI + ", "
            + "d." + SERIE_URI + " as " + EPISOD_SERIE_URI + ", "
            + "d." + EPISOD_NO + ", "
            + "d." + EPISOD_ORDER + ", "
            + "d." + IS_EPISODE_BUNDLED + ", "
            + "d." + IS_BUNDLE + ", "
            + "d." + EPISOD_EXPIRES

            + " from "
            + "media"
            + " a"
            + " inner join "
            + "content"
            + " b"
            + " on a." + "_id"
            + "=b." + "_id"
            + " left join "
            + "season"
            + " c"
            + " on a." + "_id"
            + "=c." + "_id"
            + " left join "
            + "episode"
            + " d"
            + " on a." + "_id"
            + "=d." + "_id";

}
