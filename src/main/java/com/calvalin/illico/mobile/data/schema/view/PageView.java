/*
 * Defines pageView, which flattens a page together with its sections, its provider and that
 * provider's channel into one result row per page and section. Section, provider and channel
 * columns are renamed with section_, provider_ and channel_ prefixes, each built by joining a
 * prefix constant to the other view's column constant, so the public names here must spell out the
 * same result. The query reads sectionView, providerView and channelView, so those views must
 * exist before pageView is queried.
 */
package com.calvalin.illico.mobile.data.schema.view;

public class PageView {
    public static final String VIEW_NAME = "pageView";
    /**
     * Join key to sectionView.page_uri, so a page with three sections appears as three rows that
     * repeat the page columns.
     */
    public static final String PAGE_URI = "page_uri";
    public static final String SECTION_TITLE = "section_title";
    public static final String SECTION_CONTENT_DOWNLOAD_URL = "section_content_download_url";
    public static final String SECTION_WIDGET_TYPE = "section_widget_type";
    public static final String SECTION_NUMBER_OF_CONTENTS = "section_number_of_contents";
    public static final String BACKGROUND_URL = "background_url";
    public static final String TEMPLATE = "page_template";
    /**
     * Section link columns come out as section_link_template and similar, from the prefix plus
     * SectionView names that already start with link_.
     */
    public static final String SECTION_LINK_TEMPLATE = "section_link_template";
    public static final String SECTION_LINK_TITLE = "section_link_title";
    public static final String SECTION_LINK_URI = "section_link_uri";
    private static final String SECTION = "section";
    public static final String SECTION_SORT_ORDER = "section_sort_order";

    /**
     * Built in the select as section_ plus SectionView.USE_CONTENT_FOR_PLAYER_DISPLAY; both
     * strings hold the same spelling, and changing only one breaks reads of this column.
     */
    public static final String SECTION_USE_CONTENT_FOR_PLAYER_DISPLAY = "section_use_content_for_player_pisplay";
    private static final String PAGE_TEMPLATE = "page_template";
    /**
     * Equals provider_ plus default_channel, the alias the select gives providerView's
     * default_channel.
     */
    public static final String PROVIDER_DEFAULT_CHANNEL = "provider_default_channel";
    private static final String PROVIDER = "provider";
    private static final String CHANNEL = "channel";
    /**
     * Alias of providerView._id, NULL when the page's provider_id_fk matches no provider.
     */
    public static final String PROVIDER_ID = "provider_id";
    /**
     * The prefixes keep the joined views apart: sectionView and providerView both expose
     * link_title, link_uri and requires_login, which would otherwise collide in one result.
     */
    private static final String CHANNEL_PREFIX = "channel_";
    private static final String PROVIDER_PREFIX = "provider_";
    private static final String SECTION_PREFIX = "section_";
    /**
     * The name is provider_content_title because providerView's title column is content_title.
     */
    public static final String PROVIDER_TITLE = "provider_content_title";
    public static final String PROVIDER_LARGE_LOGO = "provider_large_logo";
    public static final String PROVIDER_LINK_TEMPLATE = "provider_link_template";
    public static final String PROVIDER_ORDER_URI = "provider_orderUri";
    public static final String PROVIDER_LINK_URI = "provider_link_uri";
    public static final String PROVIDER_SMALL_LOGO = "provider_small_logo";
    public static final String PROVIDER_DESCRIPTION = "provider_description";
    public static final String PROVIDER_LINK_TITLE = "provider_link_title";
    public static final String PROVIDER_ACCESS = "provider_access";
    public static final String PROVIDER_OBJECT_TYPE = "provider_object_type";

    public static final String PROVIDER_ACCESS_DATA = "provider_access_data";
    /**
     * The value is provider_grouping_type, not provider_link_grouping_type, because the prefix is
     * joined to the bare column name grouping_type; requires_login below works the same way.
     */
    public static final String PROVIDER_LINK_GROUPING_TYPE = "provider_grouping_type";
    public static final String PROVIDER_LANG = "provider_lang";
    public static final String PROVIDER_LINK_REQUIRES_LOGIN = "provider_requires_login";
    public static final String PROVIDER_PUBLIC_DIFFUSION = "provider_public_diffusion";

    public static final String PROVIDER_LINK_ANALYTIC_PAGE_VALUE = "provider_link_analyticPageValue";
    public static final String PROVIDER_HAS_LINEAR_FEED = "provider_has_linear_feed";
    /**
     * channelView's image comes from content through providerView, so this is the provider's
     * content image under the channel_ prefix.
     */
    public static final String CHANNEL_IMAGE = "channel_image";
    public static final String CHANNEL_DEFINITION_GROUP = "channel_definition_group";
    /**
     * Channel columns are NULL when the provider has no channel row or when the page has no
     * provider.
     */
    public static final String CHANNEL_CODE = "channel_code";
    public static final String CHANNEL_NETWORK_ID = "channel_network_id";
    public static final String CHANNEL_HD_POSITION = "channel_hd_position";
    /**
     * The select writes this alias directly with the sd_position column text instead of the prefix
     * pair, and the resulting name is the same.
     */
    public static final String CHANNEL_SD_POSITION = "channel_sd_position";
    public static final String CHANNEL_VANTRIX_ID = "channel_vantrix_Id";
    /**
     * Alias of sectionView._id, NULL for a page with no sections.
     */
    public static final String SECTION_ID = "section_id";
    /**
     * Private, but the select still produces this column as section_ plus grouping_type.
     */
    private static final String SECTION_LINK_GROUPING_TYPE = "section_grouping_type";
    public static final String SECTION_LINK_REQUIRES_LOGIN = "section_requires_login";
    public static final String SECTION_LINK_ANALYTIC_PAGE_VALUE = "section_link_analyticPageValue";
    /**
     * Read from the page table, alias a.
     */
    public static final String LABEL = "label";
    /**
     * All three joins are left joins, so every page row survives. For example, a page with
     * sections 1 and 2 and provider 7 gives two rows, each carrying provider 7's columns. The
     * channel join also matches on provider_id_fk, since channelView rows carry the provider's
     * _id.
     */
    public static final String CREATE_VIEW = "CREATE VIEW "
            + VIEW_NAME + " as select "
            + "a." + LABEL + ", "
            + "a." + BACKGROUND_URL + ", "
            + "a." + TEMPLATE + ", "
            + "a." + PAGE_URI + ", "
            + "a." + PAGE_TEMPLATE + ", "
            //@formatter:off
            //
            // Join section View
            // b.* as section_*
            //
            + "b." + SectionView.ID + " as " + SECTION_ID + ", "
            + "b." + SectionView.LINK_TITLE + " as " + SECTION_PREFIX + SectionView.LINK_TITLE + ", "
            + "b." + SectionView.LINK_TEMPLATE + " as " + SECTION_PREFIX + SectionView.LINK_TEMPLATE + ", "
            + "b." + SectionView.LINK_URI + " as " + SECTION_PREFIX + SectionView.LINK_URI + ", "
            + "b." + SectionView.LINK_GROUPING_TYPE + " as " + SECTION_PREFIX + SectionView.LINK_GROUPING_TYPE + ", "
            + "b." + SectionView.LINK_ANALYTIC_PAGE_VALUE + " as " + SECTION_PREFIX + SectionView.LINK_ANALYTIC_PAGE_VALUE + ", "
            + "b." + SectionView.LINK_REQUIRES_LOGIN + " as " + SECTION_PREFIX + SectionView.LINK_REQUIRES_LOGIN + ", "
            + "b." + SectionView.TITLE + " as " + SECTION_PREFIX + SectionView.TITLE + ", "
            + "b." + SectionView.CONTENT_DOWNLOAD_URL + " as " + SECTION_PREFIX + SectionView.CONTENT_DOWNLOAD_URL + ", "
            + "b." + SectionView.USE_CONTENT_FOR_PLAYER_DISPLAY + " as " + SECTION_PREFIX + SectionView.USE_CONTENT_FOR_PLAYER_DISPLAY + ", "
            + "b." + SectionView.SORT_ORDER + " as " + SECTION_PREFIX + SectionView.SORT_ORDER + ", "
            + "b." + SectionView.WIDGET_TYPE + " as " + SECTION_PREFIX + SectionView.WIDGET_TYPE + ", "
            + "b." + SectionView.NUMBER_OF_CONTENTS + " as " + SECTION_PREFIX + SectionView.NUMBER_OF_CONTENTS + ", "
            //
            // Join provider View
            // c.* as provider_*
            //
            + "c." + ProviderView.ID + " as " + PROVIDER_ID + ", "
            + "c." + ProviderView.OBJECT_TYPE + " as " + PROVIDER_PREFIX + ProviderView.OBJECT_TYPE + ", "
            + "c." + ProviderView.SMALL_LOGO + " as " + PROVIDER_PREFIX + ProviderView.SMALL_LOGO + ", "
            + "c." + ProviderView.LARGE_LOGO + " as " + PROVIDER_PREFIX + ProviderView.LARGE_LOGO + ", "
            + "c." + ProviderView.DESCRIPTION + " as " + PROVIDER_PREFIX + ProviderView.DESCRIPTION + ", "
            + "c." + ProviderView.ACCESS + " as " + PROVIDER_PREFIX + ProviderView.ACCESS + ", "
            + "c." + ProviderView.TITLE + " as " + PROVIDER_PREFIX + ProviderView.TITLE + ", "
            + "c." + ProviderView.ORDER_URI + " as " + PROVIDER_PREFIX + ProviderView.ORDER_URI + ", "
            + "c." + ProviderView.ACCESS_DATA + " as " + PROVIDER_PREFIX + ProviderView.ACCESS_DATA + ", "
            + "c." + ProviderView.PUBLIC_DIFFUSION + " as " + PROVIDER_PREFIX + ProviderView.PUBLIC_DIFFUSION + ", "
            + "c." + ProviderView.HAS_LINEAR_FEED + " as " + PROVIDER_PREFIX + ProviderView.HAS_LINEAR_FEED + ", "
            + "c." + ProviderView.LANG + " as " + PROVIDER_PREFIX + ProviderView.LANG + ", "
            + "c." + ProviderView.LINK_GROUPING_TYPE + " as " + PROVIDER_PREFIX + ProviderView.LINK_GROUPING_TYPE + ", "
            + "c." + ProviderView.LINK_TITLE + " as " + PROVIDER_PREFIX + ProviderView.LINK_TITLE + ", "
            + "c." + ProviderView.LINK_URI + " as " + PROVIDER_PREFIX + ProviderView.LINK_URI + ", "
            + "c." + ProviderView.LINK_ANALYTIC_PAGE_VALUE + " as " + PROVIDER_PREFIX + ProviderView.LINK_ANALYTIC_PAGE_VALUE + ", "
            + "c." + ProviderView.LINK_REQUIRES_LOGIN + " as " + PROVIDER_PREFIX + ProviderView.LINK_REQUIRES_LOGIN + ", "
            + "c." + ProviderView.LINK_TEMPLATE + " as " + PROVIDER_PREFIX + ProviderView.LINK_TEMPLATE + ", "
            + "c." + ProviderView.DEFAULT_CHANNEL + " as " + PROVIDER_PREFIX + ProviderView.DEFAULT_CHANNEL + ", "
            //
            // Join channel View
            // d.* as channel_*
            //
            + "d." + ChannelView.CODE + " as " + CHANNEL_PREFIX + ChannelView.CODE + ", "
            + "d." + ChannelView.NETWORK_ID + " as " + CHANNEL_PREFIX + ChannelView.NETWORK_ID + ", "
            + "d." + ChannelView.VANTRIX_ID + " as " + CHANNEL_PREFIX + ChannelView.VANTRIX_ID + ", "
            + "d." + ChannelView.IMAGE + " as " + CHANNEL_PREFIX + ChannelView.IMAGE + ", "
            + "d." + ChannelView.DEFINITION_GROUP + " as " + CHANNEL_PREFIX + ChannelView.DEFINITION_GROUP + ", "
            + "d." + ChannelView.HD_POSITION + " as " + CHANNEL_PREFIX + ChannelView.HD_POSITION + ", "
            + "d." + "sd_position" + " as " + CHANNEL_SD_POSITION

            // FROM
            + " from " + "page" + " a"
            // JOIN SectionView
            + " left join " + SectionView.VIEW_NAME + " b"
            + " on a." + "page_uri" + "=b." + SectionView.PAGE_URI
            // JOIN ProviderView
            + " left join " + ProviderView.VIEW_NAME + " c"
            + " on a." + "provider_id_fk" + "=c." + ProviderView.ID
            // JOIN ChannelView
            + " left join " + ChannelView.VIEW_NAME + " d"
            + " on a." + "provider_id_fk" + "=d." + ChannelView.ID;
    //@formatter:on
}
