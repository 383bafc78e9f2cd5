/*
 * Defines providerView, one row per provider merged with the content row that shares its _id,
 * along with the column names other views in this package use to select from it. Alias b supplies
 * the shared content fields and a the provider-only fields. ChannelView and PageView both read
 * this view, so it has to be created before either is queried.
 */
package com.calvalin.illico.mobile.data.schema.view;

public class ProviderView {
    public static final String VIEW_NAME = "providerView";
    /**
     * Package-private constants are read by ChannelView and PageView in this package, and changing
     * a value renames the column they select.
     */
    static final String TITLE = "content_title";
    static final String ID = "_id";
    static final String ACCESS = "access";
    static final String DESCRIPTION = "description";
    static final String SMALL_LOGO = "small_logo";
    static final String LARGE_LOGO = "large_logo";
    static final String LANG = "lang";
    static final String OBJECT_TYPE = "object_type";
    static final String ORDER_URI = "orderUri";
    static final String DEFAULT_CHANNEL = "default_channel";
    static final String LINK_TEMPLATE = "link_template";
    static final String LINK_ANALYTIC_PAGE_VALUE = "link_analyticPageValue";
    static final String LINK_TITLE = "link_title";
    static final String ACCESS_DATA = "access_data";
    static final String HAS_LINEAR_FEED = "has_linear_feed";
    static final String PUBLIC_DIFFUSION = "public_diffusion";
    /**
     * image and definition_group come from content, not from the provider table.
     */
    static final String IMAGE = "image";
    static final String LINK_URI = "link_uri";
    static final String LINK_REQUIRES_LOGIN = "requires_login";
    static final String LINK_GROUPING_TYPE = "grouping_type";
    static final String DEFINITION_GROUP = "definition_group";
    /**
     * The inner join drops providers with no matching content row, and it drops content rows that
     * are not providers.
     */
    public static final String CREATE_VIEW = "CREATE VIEW "
            + VIEW_NAME + " as select "
            + "b." + ID + ", "
            + "b." + ACCESS + ", "
            + "b." + DESCRIPTION + ", "
            + "b." + LANG + ", "
            + "b." + OBJECT_TYPE + ", "
            + "b." + ORDER_URI + ", "
            + "b." + TITLE + ", "
            + "b." + ACCESS_DATA + ", "
            + "b." + LINK_TEMPLATE + ", "
            + "b." + LINK_ANALYTIC_PAGE_VALUE + ", "
            + "b." + LINK_URI + ", "
            + "b." + LINK_TITLE + ", "
            + "b." + LINK_REQUIRES_LOGIN + ", "
            + "b." + LINK_GROUPING_TYPE + ", "
            + "b." + IMAGE + ", "
            + "b." + DEFINITION_GROUP + ", "
            + "a." + HAS_LINEAR_FEED + ", "
            + "a." + SMALL_LOGO + ", "
            + "a." + LARGE_LOGO + ", "
            + "a." + PUBLIC_DIFFUSION + ", "
            + "a." + DEFAULT_CHANNEL
            + " from "
            + "provider"
            + " a"
            + " inner join "
            + "content"
            + " b"
            + " on a." + "_id"
            + "=b." + "_id";
}
