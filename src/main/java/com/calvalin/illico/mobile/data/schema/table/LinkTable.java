/*
 * Names the link table and its columns as string constants, with an auto-increment _id primary key
 * and every other column given an explicit @Type.
 */
package com.calvalin.illico.mobile.data.schema.table;

import com.velsadex.persistence.annotation.AutoIncrement;
import com.velsadex.persistence.annotation.NotNull;
import com.velsadex.persistence.annotation.PrimaryKey;
import com.velsadex.persistence.annotation.Table;
import com.velsadex.persistence.annotation.Type;

/**
 * Contains the information related to a Link
 * 
 */
@Table("link")
public class LinkTable {

    /**
     * Table name
     */
	public static final transient String TABLE_NAME = "link";

    /**
     * Table columns
     */
	@AutoIncrement
	@PrimaryKey
	public static final String ID = "_id";

	@NotNull
	@Type("TEXT")
	public static final String URI = "link_uri";
	@NotNull
	@Type("TEXT")
	public static final String TEMPLATE = "link_template";
	@Type("TEXT")
	public static final String TITLE = "link_title";
	@Type("TEXT")
	public static final String URI_WEB = "link_uri_web";
	/**
	 * requires_login is the one BOOLEAN column; the rest below _id are TEXT.
	 */
	@Type("BOOLEAN")
	public static final String REQUIRES_LOGIN = "requires_login";
	@Type("TEXT")
	public static final String GROUPING_TYPE = "grouping_type";
	@Type("TEXT")
	public static final String ANALYTIC_PAGE_VALUE = "link_analyticPageValue";

}
