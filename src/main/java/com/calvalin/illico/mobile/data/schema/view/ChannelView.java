/*
 * Defines channelView, a view that extends each providerView row with channel columns, along with
 * the column-name constants callers use to read it. The select takes provider and content columns
 * through alias a and channel columns through alias b, joined on a shared _id. Because the view
 * reads providerView, that view must exist before channelView is queried, and PageView in turn
 * reads this view.
 */
package com.calvalin.illico.mobile.data.schema.view;

public class ChannelView {
    public static final String VIEW_NAME = "channelView";
    public static final String TITLE = "content_title";
    /**
     * Package-private names such as this one are read by PageView in the same package to build its
     * channel_ aliases and join key.
     */
    static final String ID = "_id";
    public static final String CODE = "code";
    public static final String NETWORK_ID = "network_id";
    public static final String VANTRIX_ID = "vantrix_Id";
    static final String ACCESS = "access";
    public static final String DESCRIPTION = "description";
    static final String SMALL_LOGO = "small_logo";
    static final String LARGE_LOGO = "large_logo";
    static final String LANG = "lang";
    public static final String OBJECT_TYPE = "object_type";
    public static final String ORDER_URI = "orderUri";
    static final String ACCESS_DATA = "access_data";
    static final String LINK_TEMPLATE = "link_template";
    public static final String LINK_URI = "link_uri";
    static final String LINK_TITLE = "link_title";
    static final String LINK_ANALYTIC_PAGE_VALUE = "link_analyticPageValue";
    static final String LINK_REQUIRES_LOGIN = "requires_login";
    static final String LINK_GROUPING_TYPE = "grouping_type";
    static final String HAS_LINEAR_FEED = "has_linear_feed";
    static final String PUBLIC_DIFFUSION = "public_diffusion";
    static final String IMAGE = "image";
    static final String DEFINITION_GROUP = "definition_group";
    public static final String HD_POSITION = "hd_position";
    public static final String SD_POSITION = "sd_position";

    /**
     * The left join keeps every provider even without a channel row, and code, network_id,
     * vantrix_Id, hd_position and sd_position then come back NULL. For example, a provider with
     * _id 7 and no channel row 7 still yields one row.
     */
    public static final String CREATE_VIEW = "CREATE VIEW "
            + VIEW_NAME + " as select "
            + "a." + ID + ", "
            + "a." + ACCESS + ", "
            + "a." + DESCRIPTION + ", "
            + "a." + SMALL_LOGO + ", "
            + "a." + LARGE_LOGO + ", "
            + "a." + LANG + ", "
            + "a." + OBJECT_TYPE + ", "
            + "a." + ORDER_URI + ", "
            + "a." + TITLE + ", "
            + "a." + ACCESS_DATA + ", "
            + "a." + LINK_TEMPLATE + ", "
            + "a." + LINK_URI + ", "
            + "a." + LINK_TITLE + ", "
            + "a." + LINK_ANALYTIC_PAGE_VALUE + ", "
            + "a." + LINK_REQUIRES_LOGIN + ", "
            + "a." + LINK_GROUPING_TYPE + ", "
            + "a." + HAS_LINEAR_FEED + ", "
            + "a." + PUBLIC_DIFFUSION + ", "
            + "a." + IMAGE + ", "
            + "a." + DEFINITION_GROUP + ", "
            + "b." + CODE + ", "
            + "b." + NETWORK_ID + ", "
            + "b." + VANTRIX_ID + ", "
            + "b." + HD_POSITION + ", "
            + "b." + SD_POSITION

            + " from "
            + ProviderView.VIEW_NAME
            + " a"
            + " left join "
            + "channel"
            + " b"
            + " on a." + ProviderView.ID
            + "=b." + "_id";

}
