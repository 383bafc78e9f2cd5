/*
 * Names the content table and its columns as string constants, with _id annotated as the non-null
 * primary key and no @Type on any other column; several columns reuse LinkTable's column names.
 */
package com.calvalin.illico.mobile.data.schema.table;

import com.velsadex.persistence.annotation.NotNull;
import com.velsadex.persistence.annotation.PrimaryKey;
import com.velsadex.persistence.annotation.Table;

/**
 * Contains the information related to a content
 *
 */
@Table("content")
public class ContentTable {


    /**
     * Table name
     */
    public static final transient String TABLE_NAME = "content";

    /**
     * Table columns
     */
    @PrimaryKey
    @NotNull
    public static final String ID = "_id";
    public static final String TITLE = "content_title";
    public static final String DESCRIPTION = "description";
    public static final String IMAGE = "image";

    /**
     * These strings equal LinkTable's column names (link_title, link_uri, grouping_type,
     * requires_login and the rest), so either class's constant gives the same column name; TITLE
     * is content_title, so it does not clash with link_title.
     */
    public static final String LINK_TITLE = "link_title";
    public static final String LINK_TEMPLATE = "link_template";
    public static final String LINK_URI = "link_uri";
    public static final String LINK_URI_WEB = "link_uri_web";
    public static final String LINK_GROUPING_TYPE = "grouping_type";
    public static final String LINK_REQUIRES_LOGIN = "requires_login";
    public static final String LINK_ANALYTIC_PAGE_VALUE = "link_analyticPageValue";
    public static final String LANG = "lang";
    public static final String ACCESS = "access";
    public static final String ACCESS_DATA = "access_data";
    public static final String DEFINITION_GROUP  = "definition_group";
    public static final String OBJECT_TYPE = "object_type";

    /**
     * Stored in camelCase as orderUri, unlike the snake_case names above, so refer to it through
     * this constant.
     */
    public static final String ORDER_URI= "orderUri";
}
