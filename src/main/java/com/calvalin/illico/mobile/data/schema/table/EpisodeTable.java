/*
 * Names the episode table and its columns as string constants, annotated with the non-null _id
 * primary key, INTEGER order and numbering columns, and BOOLEAN bundle flags.
 */
package com.calvalin.illico.mobile.data.schema.table;

import com.velsadex.persistence.annotation.NotNull;
import com.velsadex.persistence.annotation.PrimaryKey;
import com.velsadex.persistence.annotation.Table;
import com.velsadex.persistence.annotation.Type;

/**
 * defines the relationship between an episode and a season
 * 
 */
@Table("episode")
public class EpisodeTable {

    /**
     * Table name
     */
	public static final transient String TABLE_NAME = "episode";

    /**
     * Table columns
     */
	@PrimaryKey
	@NotNull
	public static final String ID = "_id";
	/**
	 * Stored as episode_order, so the column name is not the SQL keyword ORDER.
	 */
	@Type("INTEGER")
	public static final String ORDER = "episode_order";
	@Type("INTEGER")
	public static final String EPISOD_NO = "episode_no";
	@Type("INTEGER")
	public static final String SEASON_NO = "season_no";
	@Type("BOOLEAN")
	public static final String IS_EPISODE_BUNDLED = "is_episode_bundled";
	@Type("BOOLEAN")
	public static final String IS_BUNDLE = "is_bundle";
	public static final String EXPIRES = "expires";
	/**
	 * serie_uri and season_no share their names with SeasonTable's SERIE_URI and SEASON_NO
	 * columns, and expires has the same name as MediaTable's EXPIRES.
	 */
	public static final String SERIE_URI = "serie_uri";
	public static final String SEASON_URI = "season_uri";
}
