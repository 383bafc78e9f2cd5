/*
 * Holds the central rules for the signage a media item shows: order and play buttons, the
 * subscription view, the locked icon and the preview. The overloads taking access, price and
 * orderUri hold the actual logic. The Cursor overloads read a row through MediaCursorReader,
 * switch on its object type and route it to the film, episode or generic rule; any other type
 * falls to false.
 */
package com.calvalin.illico.mobile.ui.signage;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.AccessInfo;
import com.calvalin.illico.mobile.data.cursorreader.MediaCursorReader;

public class SignageHelper {

    /**
     * An order button needs a non-empty orderUri, a non-null non-zero price and RENTAL access. For
     * example, RENTAL at 3.99 with a URI gives true, while the same item at 0 gives false.
     */
    static boolean isOrderButtonVisible(AccessInfo.Access access, Float price, String orderUri) {
        if (TextUtils.isEmpty(orderUri)) {
            Log.i(FilmSignageHelper.class.getSimpleName(), "orderUri is empty");
            return false;
        }

        if (price == null || price.equals(0f)) {
            Log.i(FilmSignageHelper.class.getSimpleName(), "Price is null or 0");
            return false;
        }

        return AccessInfo.Access.RENTAL == access;
    }

    /**
     * A non-empty orderUri is required here too, even for content whose access is already PLAY.
     */
    static boolean isPlayButtonVisible(AccessInfo.Access access, Float price, String orderUri, Boolean isRented) {
        if (TextUtils.isEmpty(orderUri)) {
            Log.i(FilmSignageHelper.class.getSimpleName(), "orderUri is empty");
            return false;
        }

        if (AccessInfo.Access.RENTAL == access) {
            // Free or already rented content can be played directly
            if (price == null || price.equals(0f) || isRented) {
                Log.i(FilmSignageHelper.class.getSimpleName(), "Price is null or 0");
                return true;
            }
        }

        return AccessInfo.Access.PLAY == access;
    }

    public static boolean isSubscriptionViewVisible(Cursor cursor) {
        // Only films and programs get a subscription view, and it uses the same test as their
        // order button.
        switch (MediaCursorReader.getObjectType(cursor)) {
            case FILM:
            case PROGRAM:
                return FilmSignageHelper.isOrderButtonVisible(
                        MediaCursorReader.getAccess(cursor),
                        MediaCursorReader.getPrice(cursor),
                        MediaCursorReader.getOrderUri(cursor)
                );
            default:
                return false;
        }
    }

    public static boolean isOrderButtonVisible(Cursor cursor) {
        switch (MediaCursorReader.getObjectType(cursor)) {
            case FILM:
            case PROGRAM:
            // Bundles use the generic order rule directly, which gives the same result as
            // BundleSignageHelper.
            case BUNDLE:
                return isOrderButtonVisible(
                        MediaCursorReader.getAccess(cursor),
                        MediaCursorReader.getPrice(cursor),
                        MediaCursorReader.getOrderUri(cursor)
                );
            case EPISODE:
                return EpisodeSignageHelper.isOrderButtonVisible(
                        MediaCursorReader.isEpisodeBundled(cursor),
                        MediaCursorReader.getAccess(cursor),
                        MediaCursorReader.getPrice(cursor),
                        MediaCursorReader.getOrderUri(cursor)
                );
            default:
                return false;
        }

    }

    public static boolean isPlayButtonVisible(Cursor cursor) {
        // Bundles and all other types reach the default branch, so they never show a play button
        // here.
        switch (MediaCursorReader.getObjectType(cursor)) {
            case FILM:
            case PROGRAM:
                return FilmSignageHelper.isPlayButtonVisible(
                        MediaCursorReader.getAccess(cursor),
                        MediaCursorReader.getPrice(cursor),
                        MediaCursorReader.getOrderUri(cursor),
                        MediaCursorReader.isRented(cursor)
                );
            case EPISODE:
                return EpisodeSignageHelper.isPlayButtonVisible(
                        MediaCursorReader.getAccess(cursor),
                        MediaCursorReader.getPrice(cursor),
                        MediaCursorReader.getOrderUri(cursor),
                        MediaCursorReader.isRented(cursor)
                );
            default:
                return false;
        }
    }

    public static int isLockedViewVisible(AccessInfo.Access access) {
        // Returns a View visibility constant rather than a boolean, ready to pass to
        // setVisibility.
        return access == AccessInfo.Access.LOCKED || access == AccessInfo.Access.NOT_AVAILABLE ? View.VISIBLE : View.GONE;
    }

    public static int getLockedViewResourceId(AccessInfo.Access access) {
        // Returns 0, which names no drawable, for any access other than LOCKED or NOT_AVAILABLE;
        // this matches the GONE returned by isLockedViewVisible.
        return access == AccessInfo.Access.LOCKED ? R.drawable.ic_key : access == AccessInfo.Access.NOT_AVAILABLE ? R.drawable.ic_not_available : 0;
    }

    public static boolean isPreviewVisible(Cursor cursor) {
        // A preview shows only when the row has a non-empty preview URI.
        return !TextUtils.isEmpty(MediaCursorReader.getPreviewUri(cursor));
    }

}
