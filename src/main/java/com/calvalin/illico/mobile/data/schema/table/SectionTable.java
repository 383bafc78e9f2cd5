/*
 * Names the section table and its columns as string constants; _id and page_uri are annotated
 * non-null, the content count, sort order and link id are INTEGER, and the player-display flag is
 * BOOLEAN.
 */
package com.calvalin.illico.mobile.data.schema.table;

import com.velsadex.persistence.annotation.NotNull;
import com.velsadex.persistence.annotation.PrimaryKey;
import com.velsadex.persistence.annotation.Table;
import com.velsadex.persistence.annotation.Type;

/**
 * Contains the information related to a section
 * 
 */
@Table("section")
public final class SectionTable {

    /**
     * Table name
     */
	public static final transient String TABLE_NAME = "section";

    /**
     * Table columns
     */
	@PrimaryKey
	@NotNull
	public static final String ID = "_id";
	public static final String TITLE = "title";
	public static final String SUBTITLE = "subtitle";
	public static final String FOOTING = "footing";
	public static final String CONTENT_DOWNLOAD_URL = "content_download_url";
	public static final String TIMESTAMP = "timestamp";
	public static final String WIDGET_TYPE = "widget_type";

	/**
	 * page_uri has the same name as PageTable's TEXT primary key, and a section row requires it to
	 * be set.
	 */
	@NotNull
	public static final String PAGE_URI = "page_uri";

	@Type("INTEGER")
	public static final String NUMBER_OF_CONTENTS = "number_of_contents";
	@Type("INTEGER")
	public static final String SORT_ORDER = "sort_order";

	/**
	 * The stored name differs from the constant name, so read and write the column only through
	 * this constant.
	 */
	@Type("BOOLEAN")
	public static final String USE_CONTENT_FOR_PLAYER_DISPLAY = "use_content_for_player_pisplay";

	@Type("INTEGER")
	public static final String LINK_ID_FK = "link_id_fk";
}
