/*
 * Names the enp_channel table and its columns for the persistence annotations.
 */
package com.calvalin.illico.mobile.data.schema.table;

import com.velsadex.persistence.annotation.NotNull;
import com.velsadex.persistence.annotation.PrimaryKey;
import com.velsadex.persistence.annotation.Table;

/**
 * Contains the channels of the Enp recorder
 * 
 */
@Table("enp_channel")
public final class EnpChannelTable {

    /**
     * Table name
     */
	public static final transient String TABLE_NAME = "enp_channel";

    /**
     * Table columns
     */
	@PrimaryKey
	@NotNull
	public static final String ID = "_id";
	public static final String NAME = "name";
	public static final String SMALL_LOGO = "small_logo";
	public static final String IMAGE = "image";
}
