/*
 * Defines siblingView, which resolves each sibling row to the link it names and the request it
 * belongs to, giving the link's fields, the owning request_fk_id and that request's content_uri.
 */
package com.calvalin.illico.mobile.data.schema.view;

public class SiblingView {

    public static final String VIEW_NAME = "siblingView";
    private static final String ID = "_id";
    private static final String REQUEST_FK_ID = "request_fk_id";

    public static final String TITLE = "link_title";
    public static final String URI = "link_uri";
    public static final String TEMPLATE = "link_template";
    public static final String ANALYTIC_PAGE_VALUE = "link_analyticPageValue";
    public static final String GROUPING_TYPE = "grouping_type";
    public static final String REQUIRES_LOGIN = "requires_login";
    public static final String CONTENT_URI = "content_uri";

    /**
     * Both joins are inner, so a sibling row shows up only when its link_fk_id finds a link and
     * its request_fk_id finds a request_cache row. The exposed _id is link._id.
     */
    public static final String CREATE_VIEW = "CREATE VIEW "
            + VIEW_NAME + " as select "
            + "b." + ID + ", "
            + "b." + ANALYTIC_PAGE_VALUE + ", "
            + "b." + GROUPING_TYPE + ", "
            + "b." + REQUIRES_LOGIN + ", "
            + "b." + TITLE + ", "
            + "b." + TEMPLATE + ", "
            + "b." + URI + ", "

            + "a." + REQUEST_FK_ID + ", "

            + "c." + CONTENT_URI

            + " from "
            + "sibling"
            + " a"
            + " inner join "
            + "link"
            + " b"
            + " on a." + "link_fk_id"
            + "=b." + "_id"

            + " inner join "
            + "request_cache"
            + " c"
            + " on a." + "request_fk_id"
            + "=c." + "_id";
}
