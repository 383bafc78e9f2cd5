/*
 * Names the media table and its columns as string constants, with _id as the annotated non-null
 * primary key; flags, price, rental figures, season count, release and length are declared BOOLEAN
 * or INTEGER, while descriptive, provider and channel fields carry no @Type.
 */
package com.calvalin.illico.mobile.data.schema.table;

import com.velsadex.persistence.annotation.NotNull;
import com.velsadex.persistence.annotation.PrimaryKey;
import com.velsadex.persistence.annotation.Table;
import com.velsadex.persistence.annotation.Type;

/**
 * defines Media table (Movie, Episode, Season, Provider)
 *
 */
@Table("media")
public final class MediaTable {

    public static final transient String TABLE_NAME = "media";

    @PrimaryKey
	@NotNull
    public static final String ID = "_id";
    public static final String GENRE = "genre";
    public static final String RATING = "rating";
    public static final String DIRECTORS = "directors";
    public static final String ACTORS = "actors";
    public static final String PUBLICATION = "publication";
    @Type("BOOLEAN")
    public static final String SELECTION = "selection";
    public static final String LANG_ORIGINAL = "lang_original";
    /**
     * Keeps a capital P in its stored name; refer to it through this constant.
     */
    @Type("BOOLEAN")
    public static final String THREE_PLATFORM = "three_Platform";
	/**
	 * previewUri is stored in camelCase, unlike most columns here.
	 */
	public static final String PREVIEW_URI = "previewUri";
    public static final String PROVIDER_IMAGE = "provider_image";
    public static final String PROVIDER_URI = "provider_uri";
    public static final String PROVIDER_TEMPLATE = "provider_template";
    public static final String PROVIDER_TITLE = "provider_title";
	public static final String PROVIDER_ANALYTIC_PAGE_VALUE = "provider_analytic_page_value";
    /**
     * channel_Logo and channel_Name use capitals, unlike the channel_name column of
     * EnpLinearContentTable and ViewerTable.
     */
    public static final String CHANNEL_LOGO = "channel_Logo";
    public static final String CHANNEL_NAME = "channel_Name";
	@Type("BOOLEAN")
	public static final String RENTED = "rented";
	@Type("INTEGER")
	public static final String PRICE = "price";
    @Type("INTEGER")
    public static final String RENTAL_EXPIRATION = "rental_expiration";
    @Type("INTEGER")
    public static final String RENTAL_DURATION = "rental_duration";
    @Type("INTEGER")
    public static final String SEASON_COUNT = "season_count";
	@Type("INTEGER")
	public static final String RELEASED = "released";
	/**
	 * Maps to length, not length_in_minutes as in EnpLinearContentTable.
	 */
	@Type("INTEGER")
	public static final String LENGTH_IN_MINUTES = "length";
	public static final String EXPIRES = "expires";

}
