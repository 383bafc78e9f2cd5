/*
 * Defines menuView, which lists sorted_menu rows with the details of the link each one points at.
 * Alias a is sorted_menu and b is link, and the link columns are read through the constants here.
 */
package com.calvalin.illico.mobile.data.schema.view;

public class MenuView {
    public static final String VIEW_NAME = "menuView";
    public static final String LABEL = "label";
    public static final String IMAGE = "image";
    public static final String MENU_ID = "menu_id";
    public static final String LINK_REQUIRES_URI = "requires_login";
    private static final String LINK_GROUPING_TYPE = "grouping_type";

    public static final String PARENT_MENU_ID = "parent_menu_id_fk";
    public static final String LINK_TEMPLATE = "link_template";
    public static final String LINK_URI = "link_uri";
    public static final String LINK_TITLE = "link_title";
    public static final String ANALYTIC_PAGE_VALUE = "link_analyticPageValue";
    public static final String MENU_TYPE = "menu_type";
    public static final String COUNTER_ACTIVE = "counter_active";
    public static final String TOTAL_ELEMENT_COUNT = "total_element_count";

    /**
     * Alias under which the view exposes link._id, because sorted_menu's own _id already takes
     * that name in the result.
     */
    private static final transient String LINK_ID = "link_id";

    /**
     * The left join keeps menu entries whose link_id_fk is null or matches no link, with their
     * link columns and link_id NULL. Rows follow sorted_menu._id, which insert_sorted_menu leaves
     * to the database to assign.
     */
    public static final String CREATE_VIEW = "CREATE VIEW "
            + VIEW_NAME + " as select "
            + "a." + "_id" + ", "
            + "a." + LABEL + ", "
            + "a." + IMAGE + ", "
            + "a." + MENU_ID + ", "
            + "a." + PARENT_MENU_ID + ", "
            + "a." + MENU_TYPE + ", "

            + "b." + LINK_TEMPLATE + ", "
            + "b." + LINK_URI + ", "
            + "b." + LINK_TITLE + ", "
            + "b." + LINK_GROUPING_TYPE + ", "
            + "b." + ANALYTIC_PAGE_VALUE + ", "
            + "b." + LINK_REQUIRES_URI + ", "

            + "b." + "_id" + " as " + LINK_ID + ", "
            + "a." + COUNTER_ACTIVE + ", "
            + "a." + TOTAL_ELEMENT_COUNT

            + " from "
            + "sorted_menu"
            + " a"
            + " left join "
            + "link"
            + " b"
            + " on a." + "link_id_fk"
            + "=b." + "_id"
            + " order by a." + "_id";

}
