/*
 * Defines sectionView, which pairs each section row with the link it points at, along with the
 * column names PageView uses to rename these columns with a section_ prefix.
 */
package com.calvalin.illico.mobile.data.schema.view;

public class SectionView {
    public static final String VIEW_NAME = "sectionView";
    public static final String ID = "_id";
    public static final String TITLE = "title";
    public static final String CONTENT_DOWNLOAD_URL = "content_download_url";
    /**
     * PageView builds its alias from this constant, and its own
     * SECTION_USE_CONTENT_FOR_PLAYER_DISPLAY must equal the result.
     */
    public static final String USE_CONTENT_FOR_PLAYER_DISPLAY = "use_content_for_player_pisplay";
    public static final String SORT_ORDER = "sort_order";
    public static final String WIDGET_TYPE = "widget_type";
    public static final String NUMBER_OF_CONTENTS = "number_of_contents";
    public static final String LINK_TEMPLATE = "link_template";
    public static final String LINK_TITLE = "link_title";
    public static final String LINK_URI = "link_uri";
    public static final String LINK_ANALYTIC_PAGE_VALUE = "link_analyticPageValue";
    static final String LINK_REQUIRES_LOGIN = "requires_login";
    static final String LINK_GROUPING_TYPE = "grouping_type";
    /**
     * Join key that PageView matches against page.page_uri to attach sections to their page.
     */
    static final String PAGE_URI = "page_uri";

    /**
     * The left join keeps sections whose link_id_fk is null or matches no link, with the link
     * columns NULL. The section's own _id is exposed, and link._id is not selected.
     */
    public static final String CREATE_VIEW = "CREATE VIEW "
            + VIEW_NAME + " as select "
            + "a." + ID + ", "
            + "a." + TITLE + ", "
            + "a." + CONTENT_DOWNLOAD_URL + ", "
            + "a." + USE_CONTENT_FOR_PLAYER_DISPLAY + ", "
            + "a." + SORT_ORDER + ", "
            + "a." + WIDGET_TYPE + ", "
            + "a." + PAGE_URI + ", "
            + "a." + NUMBER_OF_CONTENTS + ", "
            + "b." + LINK_TEMPLATE + ", "
            + "b." + LINK_ANALYTIC_PAGE_VALUE + ", "
            + "b." + LINK_TITLE + ", "
            + "b." + LINK_GROUPING_TYPE + ", "
            + "b." + LINK_REQUIRES_LOGIN + ", "
            + "b." + LINK_URI

            + " from "
            + "section"
            + " a"
            + " left join "
            + "link"
            + " b"
            + " on a." + "link_id_fk"
            + "=b." + "_id";
}
