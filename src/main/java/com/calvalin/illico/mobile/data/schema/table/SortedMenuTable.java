/*
 * Names the sorted_menu table and its columns as string constants; it repeats MenuTable's image,
 * label, link, parent, count and counter column names and adds menu_id and menu_type, with an
 * auto-increment non-null _id.
 */
package com.calvalin.illico.mobile.data.schema.table;

import com.velsadex.persistence.annotation.AutoIncrement;
import com.velsadex.persistence.annotation.NotNull;
import com.velsadex.persistence.annotation.PrimaryKey;
import com.velsadex.persistence.annotation.Table;
import com.velsadex.persistence.annotation.Type;

/**
 * Contains the information related to a sorted menu
 * 
 */
@Table("sorted_menu")
public final class SortedMenuTable {

    /**
     * Table name
     */
	public static final transient String TABLE_NAME = "sorted_menu";

    /**
     * Table columns
     */
	@PrimaryKey
	@AutoIncrement
	@NotNull
	public static final String ID = "_id";
	public static final String IMAGE = "image";
	public static final String LABEL = "label";
	@Type("INTEGER")
	public static final String MENU_ID = "menu_id";

	@Type("INTEGER  DEFAULT 0")
	public static final String MENU_TYPE = "menu_type";

	@Type("INTEGER")
	public static final String LINK_ID_FK = "link_id_fk";
	@Type("INTEGER")
	public static final String PARENT_MENU_ID_FK = "parent_menu_id_fk";
	@Type("INTEGER")
	public static final String TOTAL_ELEMENT_COUNT = "total_element_count";
	@Type("BOOLEAN")
	public static final String COUNTER_ACTIVE = "counter_active";

}
