/*
 * Names the enp_linear_content table and its columns as string constants; only _id is annotated,
 * as the non-null primary key, and no column declares a @Type.
 */
package com.calvalin.illico.mobile.data.schema.table;

import com.velsadex.persistence.annotation.NotNull;
import com.velsadex.persistence.annotation.PrimaryKey;
import com.velsadex.persistence.annotation.Table;

/**
 * Contains the information related to a content of EnpLinear content
 *
 */
@Table("enp_linear_content")
public final class EnpLinearContentTable {

    /**
     * Table name
     */
	public static final transient String TABLE_NAME = "enp_linear_content";

    /**
     * Table columns
     */
	@PrimaryKey
	@NotNull
	public static final String ID = "_id";
	public static final String URI = "uri";
	public static final String TITLE = "title";
	/**
	 * Maps to length_in_minutes, while MediaTable's constant of the same name maps to length, so
	 * each table must use its own constant.
	 */
	public static final String LENGTH_IN_MINUTES = "length_in_minutes";
	public static final String CURRENT_PROGRAM_ID = "current_program_id";
	public static final String CURRENT_START_TIME = "current_start_time";
	public static final String CHANNEL_NAME = "channel_name";
}
