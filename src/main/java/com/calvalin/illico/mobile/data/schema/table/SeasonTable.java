/*
 * Names the season table and its columns as string constants, with _id as the annotated non-null
 * primary key and season_no and episode_count declared INTEGER.
 */
package com.calvalin.illico.mobile.data.schema.table;

import com.velsadex.persistence.annotation.NotNull;
import com.velsadex.persistence.annotation.PrimaryKey;
import com.velsadex.persistence.annotation.Table;
import com.velsadex.persistence.annotation.Type;

/**
 * defines the relationship between a season and a serie
 * 
 */
@Table("season")
public class SeasonTable {

    /**
     * Table name
     */
	public static final transient String TABLE_NAME = "season";

    /**
     * Table columns
     */
	@PrimaryKey
	@NotNull
	public static final String ID = "_id";
	@Type("INTEGER")
	public static final String SEASON_NO = "season_no";
	public static final String SERIE_URI = "serie_uri";
	@Type("INTEGER")
	public static final String EPISODE_COUNT = "episode_count";
}
