/*
 * Names the menu table and its columns as string constants; _id and menu_order are annotated
 * non-null, and the order, parent, link and count columns are declared INTEGER.
 */
package com.calvalin.illico.mobile.data.schema.table;

import com.velsadex.persistence.annotation.NotNull;
import com.velsadex.persistence.annotation.PrimaryKey;
import com.velsadex.persistence.annotation.Table;
import com.velsadex.persistence.annotation.Type;

/**
 * Contains the information related to a menu
 *
 */
@Table("menu")
public final class MenuTable {

    /**
     * Table name
     */
	public static final transient String TABLE_NAME = "menu";

    /**
     * Table columns
     */
	@PrimaryKey
	@NotNull
	public static final String ID = "_id";

	/**
	 * Stored as menu_order, avoiding the SQL keyword ORDER as a column name.
	 */
	@NotNull
	@Type("INTEGER")
	public static final String ORDER = "menu_order";
	/**
	 * parent_menu_id_fk and link_id_fk are plain INTEGER columns with no constraint declared here,
	 * and SortedMenuTable uses the same names.
	 */
	@Type("INTEGER")
	public static final String PARENT_MENU_ID_FK = "parent_menu_id_fk";
	@Type("INTEGER")
	public static final String LINK_ID_FK = "link_id_fk";
	@Type("TEXT")
	public static final String LABEL = "label";
	public static final String IMAGE = "image";
	@Type("INTEGER")
	public static final String TOTAL_ELEMENT_COUNT = "total_element_count";
	@Type("BOOLEAN")
	public static final String COUNTER_ACTIVE = "counter_active";

}
