/*
 * Static readers for a media row covering titles, provider and link fields, series data, rental
 * state and access. Most getters read one column as is, while enum, set and date columns go
 * through IllicoCursorReader. getSeasonNo and getSerieUri choose their column from the row's
 * object type, because season and episode rows keep the same fact under different column names.
 * Some boolean getters map a null column to false.
 */
package com.calvalin.illico.mobile.data.cursorreader;

import android.database.Cursor;
import android.text.TextUtils;

import com.velsadex.persistence.provider.CursorReader;
import com.calvalin.illico.mobile.business.AccessInfo;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.business.media.Content;

import java.util.Set;

public class MediaCursorReader {

    /**
     * The constructor holds no state, since every reader here is static.
     */
    public MediaCursorReader() {
    }

    /**
     * The Integer from getInt is unboxed, so _id must hold a value; the int is then widened to
     * long.
     */
    public static long getId(Cursor cursor) {
        return CursorReader.getInt(cursor, "_id").intValue();
    }

    public static Float getPrice(Cursor cursor) {
        return CursorReader.getFloat(cursor, "price");
    }

    public static Boolean isSelection(Cursor cursor) {
        return CursorReader.getBoolean(cursor, "selection");
    }

    public static String getActors(Cursor cursor) {
        return CursorReader.getString(cursor, "actors");
    }

    public static String getChannelLogo(Cursor cursor) {
        return CursorReader.getString(cursor, "channel_Logo");
    }

    public static String getChannelName(Cursor cursor) {
        return CursorReader.getString(cursor, "channel_Name");
    }

    public static String getDirectors(Cursor cursor) {
        return CursorReader.getString(cursor, "directors");
    }

    /**
     * Formatted through IllicoCursorReader.getDate, which gives null when the text cannot be
     * parsed; getExpiresUnformatted reads the same column raw.
     */
    public static String getExpires(Cursor cursor) {
        return IllicoCursorReader.getDate(cursor, "expires");
    }

    public static String getGenre(Cursor cursor) {
        return CursorReader.getString(cursor, "genre");
    }

    public static String getLang(Cursor cursor) {
        return CursorReader.getString(cursor, "lang");
    }

    public static String getLangOriginal(Cursor cursor) {
        return CursorReader.getString(cursor, "lang_original");
    }

    public static Integer getLengthInMinutes(Cursor cursor) {
        return CursorReader.getInt(cursor, "length");
    }

    public static Link.Template getProviderTemplate(Cursor cursor) {
        return IllicoCursorReader.getTemplate(cursor, "provider_template");
    }

    public static String getProviderTitle(Cursor cursor) {
        return CursorReader.getString(cursor, "provider_title");
    }

    public static String getProviderAnalyticPageValue(Cursor cursor) {
        return CursorReader.getString(cursor, "provider_analytic_page_value");
    }

    public static String getProviderUri(Cursor cursor) {
        return CursorReader.getString(cursor, "provider_uri");
    }

    /**
     * True only for a non-null, non-empty provider_uri; the other provider columns are not
     * checked.
     */
    public static boolean hasProviderLink(Cursor cursor) {
        String providerLinkUri = getProviderUri(cursor);
        return !TextUtils.isEmpty(providerLinkUri);
    }

    public static String getPublication(Cursor cursor) {
        return CursorReader.getString(cursor, "publication");
    }

    public static String getRating(Cursor cursor) {
        return CursorReader.getString(cursor, "rating");
    }

    public static Integer getReleased(Cursor cursor) {
        return CursorReader.getInt(cursor, "released");
    }

    public static Boolean isThreePlatform(Cursor cursor) {
        return CursorReader.getBoolean(cursor, "three_Platform");
    }

    public static Content.ObjectType getObjectType(Cursor cursor) {
        return IllicoCursorReader.getObjectType(cursor, "object_type");
    }

    public static String getLinkUri(Cursor cursor) {
        return CursorReader.getString(cursor, "link_uri");
    }
    
    public static String getLinkUriWeb(Cursor cursor) {
        return CursorReader.getString(cursor, "link_uri_web");
    }

    public static String getLinkAnalyticPageValue(Cursor cursor) {
        return CursorReader.getString(cursor, "link_analyticPageValue");
    }
    
    public static Link.Template getLinkTemplate(Cursor cursor) {
        return IllicoCursorReader.getTemplate(cursor, "link_template");
    }

    public static String getLinkTitle(Cursor cursor) {
        return CursorReader.getString(cursor, "link_title");
    }

    public static String getTitle(Cursor cursor) {
        return CursorReader.getString(cursor, "content_title");
    }

    public static String getDescription(Cursor cursor) {
        return CursorReader.getString(cursor, "description");
    }

    public static String getImage(Cursor cursor) {
        return CursorReader.getString(cursor, "image");
    }

    /**
     * Season and episode rows store the season number in different columns: a SEASON row reads
     * season_no, an EPISODE row reads episod_season_no, and any other type gives 0. The object
     * type must not be null, because switching on a null enum throws NullPointerException. The
     * initial 0 is overwritten by every branch.
     */
    public static Integer getSeasonNo(final Cursor cursor) {
        Integer seasonNo = 0;
        switch (IllicoCursorReader.getObjectType(cursor, "object_type")) {
            case SEASON:
                // The value from getInt is returned as is, so the 0 default applies only to other
                // object types.
                seasonNo = CursorReader.getInt(cursor, "season_no");
                break;
            case EPISODE:
                seasonNo = CursorReader.getInt(cursor, "episod_season_no");
                break;
            default:
                seasonNo = 0;
                break;
        }
        return seasonNo;
    }

    public static Integer getEpisodeNo(Cursor cursor) {
        return CursorReader.getInt(cursor, "episode_no");
    }

    /**
     * Reads the episode column episod_season_uri directly, without the object type check used by
     * getSeasonNo and getSerieUri.
     */
    public static String getSeasonUri(Cursor cursor) {
        return CursorReader.getString(cursor, "episod_season_uri");
    }

    /**
     * Mirrors getSeasonNo: a SEASON row reads serie_uri, an EPISODE row reads episod_serie_uri,
     * and other types give null. The object type must not be null here either.
     */
    public static String getSerieUri(Cursor cursor) {
        String serieUri = null;
        switch (IllicoCursorReader.getObjectType(cursor, "object_type")) {
            case SEASON:
                serieUri = CursorReader.getString(cursor, "serie_uri");
                break;
            case EPISODE:
                serieUri = CursorReader.getString(cursor, "episod_serie_uri");
                break;
            default:
                serieUri = null;
                break;
        }
        return serieUri;
    }

    public static Integer getEpisodeCount(Cursor cursor) {
        return CursorReader.getInt(cursor, "episode_count");
    }

    public static String getOrderUri(Cursor cursor) {
        return CursorReader.getString(cursor, "orderUri");
    }

    public static String getPreviewUri(Cursor cursor) {
        return CursorReader.getString(cursor, "previewUri");
    }

    public static Integer getSeasonCount(Cursor cursor) {
        return CursorReader.getInt(cursor, "season_count");
    }

    /**
     * Raw text of the expires column, without getDate's parsing or locale formatting.
     */
    public static String getExpiresUnformatted(Cursor cursor) {
        return CursorReader.getString(cursor, "expires");
    }

    public static Set<AccessInfo.AccessData> getAccessData(Cursor cursor) {
        return IllicoCursorReader.getAccessData(cursor, "access_data");
    }

    /**
     * Each isAccess check reads the access column and compares its parsed value with one constant;
     * an empty or null column gives false from all four.
     */
    public static boolean isAccessLocked(Cursor cursor) {
        return IllicoCursorReader.isAccessLocked(cursor, "access");
    }

    public static boolean isAccessNotAvailable(Cursor cursor) {
        return IllicoCursorReader.isAccessNotAvailable(cursor, "access");
    }

    public static boolean isAccessRental(Cursor cursor) {
        return IllicoCursorReader.isAccessRental(cursor, "access");
    }

    public static boolean isAccessPlay(Cursor cursor) {
        return IllicoCursorReader.isAccessPlay(cursor, "access");
    }

    /**
     * getAccessData gives null when access_data is null or the text "null", and calling contains
     * on that null throws, so this needs a filled column. An empty string gives an empty set and
     * therefore false.
     */
    public static boolean requiresChannelSubscription(Cursor cursor) {
        Set<AccessInfo.AccessData> accessDatas = getAccessData(cursor);
        return accessDatas.contains(AccessInfo.AccessData.FOR_CHANNEL_SUBSCRIBER_ONLY);
    }

    public static AccessInfo.Access getAccess(Cursor cursor) {
        return IllicoCursorReader.getAccess(cursor, "access");
    }

    public static Integer getRentalDuration(Cursor cursor) {
        return CursorReader.getInt(cursor, "rental_duration");
    }

    public static Boolean isRented(Cursor cursor) {
        return CursorReader.getBoolean(cursor, "rented");
    }

    public static Boolean isBundle(Cursor cursor) {
        return CursorReader.getBoolean(cursor, "is_bundle");
    }

    /**
     * A null column is reported as false, unlike isBundle and isRented, which return the Boolean
     * as is.
     */
    public static boolean isEpisodeBundled(Cursor cursor) {
        Boolean isEpisodeBundled = CursorReader.getBoolean(cursor, "is_episode_bundled");
        return isEpisodeBundled == null ? false : isEpisodeBundled.booleanValue();
    }

    /**
     * Returns the raw group text; IllicoCursorReader.getDefinitions is what splits such text into
     * a set.
     */
    public static String getDefinitions(Cursor cursor) {
        return CursorReader.getString(cursor, "definition_group");
    }

    public static String getRentalExpiration(Cursor cursor) {
        return CursorReader.getString(cursor, "rental_expiration");
    }

    public static String getProviderImage(Cursor cursor) {
        return CursorReader.getString(cursor, "provider_image");
    }

    /**
     * Reads and formats the same expires column as getExpires, so both give the same result for a
     * row.
     */
    public static String getEpisodeExpires(final Cursor cursor) {
        return IllicoCursorReader.getDate(cursor, "expires");
    }

}
