/*
 * Binds one media row from a Cursor into the text and icon children of the description layout.
 * setValues is the single entry point: it reads each column through MediaCursorReader and hands it
 * to a private setter. Each setter looks up its child by id and leaves the screen as it was when
 * that child is missing or its value is empty. Formatted lines go through setString, which fills a
 * string resource template with the values in order.
 */
package com.calvalin.illico.mobile.ui.view;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.data.cursorreader.MediaCursorReader;
import com.calvalin.illico.mobile.ui.TiledBackgroundHelper;

/**
 * Fills the media description layout of the media details screen.
 */
public class MediaDescriptionView extends LinearLayout {

    /**
     * Id of the media last bound by setValues; holds the default 0 until the first bind.
     */
    long mediaId;
    OnSelectionCheckBoxClickListener selectionCheckListener;

    public MediaDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the data to the media description layout of the MobileMediaDetails.
     * 
     * @param cursor
     *            The data.
     */
    public void setValues(Cursor cursor) {
        mediaId = MediaCursorReader.getId(cursor);

        setDescription(MediaCursorReader.getDescription(cursor));
        setLength(MediaCursorReader.getLengthInMinutes(cursor));
        setActors(MediaCursorReader.getActors(cursor));
        setDirectors(MediaCursorReader.getDirectors(cursor));
        final Content.ObjectType objectType = MediaCursorReader.getObjectType(cursor);
        // Seasons get no expiry line at all; for any other object type an empty expiry still
        // leaves the view as it was.
        if (!objectType.equals(Content.ObjectType.SEASON)) {
            setExpires(MediaCursorReader.getExpires(cursor));
        }
        setThreePlatform(MediaCursorReader.isThreePlatform(cursor));
        setSerieInfos(MediaCursorReader.getSeasonNo(cursor), MediaCursorReader.getEpisodeNo(cursor));
        setEpisodeTitle(MediaCursorReader.getTitle(cursor));
        // The share thumbnail is the configured base image path, then the player image path, then
        // the URI-encoded image name, so spaces or slashes in the name are escaped rather than
        // read as path parts.
        setSocialMedia(MediaCursorReader.getTitle(cursor), MediaCursorReader.getDescription(cursor),
                MediaCursorReader.getLinkUriWeb(cursor), IllicoConfiguration.getInstance().getBaseImagePath()
                        + IllicoConfiguration.getInstance().getPlayerImagePath()
                        + Uri.encode(MediaCursorReader.getImage(cursor)));

    }

    /**
     * Does nothing when the layout holds no social media view.
     */
    private void setSocialMedia(String title, String description, String sharedUrl, String thumbnail) {
        SocialMediasView socialMediasView = (SocialMediasView) findViewById(R.id.social_medias_view);
        if (socialMediasView != null) {
            socialMediasView.setShareContent(title, description, sharedUrl, thumbnail);
        }
    }

    /**
     * Season and episode together use the episode template with both numbers, e.g. season 2,
     * episode 5 fills episode_number with "2" and "5". A season alone uses the season template.
     * With no season the view keeps its text, even if an episode number exists.
     */
    private void setSerieInfos(Integer seasonNo, Integer episodeNo) {
        if (seasonNo != null && episodeNo != null) {
            setString(R.id.episode_infos, R.string.episode_number, seasonNo.toString(), episodeNo.toString());
        } else if (seasonNo != null) {
            setString(R.id.episode_infos, R.string.season_number, seasonNo.toString());
        }
    }

    /**
     * A null flag counts as false, so the icon is hidden unless the column is explicitly true.
     */
    private void setThreePlatform(Boolean threePlatform) {
        ImageView threePlatformView = (ImageView) findViewById(R.id.threePlatform);
        if (threePlatform != null && threePlatform && threePlatformView != null) {
            threePlatformView.setVisibility(View.VISIBLE);
        } else if (threePlatformView != null) {
            threePlatformView.setVisibility(View.GONE);
        }
    }

    private void setExpires(String expires) {
        if (!TextUtils.isEmpty(expires)) {
            setString(R.id.expires, R.string.expires, expires);
        }
    }

    private void setDirectors(String directors) {
        setString(R.id.directors, R.string.directors, directors);
    }

    private void setActors(String actors) {
        setString(R.id.actors, R.string.actors, actors);
    }

    /**
     * A null length keeps whatever text the view already had.
     */
    private void setLength(Integer length) {
        if (length != null) {
            setString(R.id.length, R.string.length, length.toString());
        }
    }

    private void setEpisodeTitle(String title) {
        setString(R.id.title_episode, title);
    }

    /**
     * Each " / " in the description becomes a line break. An empty description is replaced by a
     * single space because the two-argument setString skips empty values; the space still
     * overwrites the text from an earlier bind.
     */
    private void setDescription(String description) {
        if (!TextUtils.isEmpty(description)) {
            setString(R.id.description, description.replace(" / ", "\r\n"));
        } else {
            setString(R.id.description, " ");
        }
    }

    /**
     * Same rule as setExpires, but it targets the episode expiry view.
     */
    private void setEpisodeExpires(String expires) {
        // layout for episode expire
        if (!TextUtils.isEmpty(expires)) {
            setString(R.id.episode_expires, R.string.expires, expires);
        }
    }

    /**
     * Plain setter: an empty or null value, or a missing view, leaves the screen unchanged.
     */
    private void setString(int viewId, String value) {
        if (!TextUtils.isEmpty(value)) {
            final TextView view = (TextView) findViewById(viewId);
            if (view != null) {
                view.setText(value);
            }
        }
    }

    /**
     * Passes -1 as the separator so the resource template path is taken.
     */
    private void setString(int viewId, int resId, String... values) {
        setString(viewId, resId, -1, values);
    }

    /**
     * With a separator id the values are joined by getString and resId is ignored. With -1 the
     * resId string is a format template and each value fills one placeholder in order. An empty
     * values array changes nothing.
     */
    private void setString(int viewId, int resId, int separatorId, String... values) {
        TextView view = (TextView) findViewById(viewId);
        if (view != null && values.length > 0) {
            if (separatorId != -1) {
                String concatenatedString = getString(separatorId, values);
                view.setText(concatenatedString);
            } else {
                view.setText(String.format(getContext().getResources().getString(resId), (Object[]) values));
            }
        }
    }

    /**
     * Joins the values with the separator resource, padded by one space on each side. An empty
     * value before the last adds nothing, so no doubled separator appears, and the last value
     * never gets a separator after it. E.g. "2001", "", "EN" gives "2001 S EN", where S is the
     * separator.
     */
    private String getString(int separatorId, String... values) {
        final String separator = " " + getContext().getResources().getString(separatorId) + " ";
        final StringBuilder concatenatedString = new StringBuilder();

        if (values != null) {

            for (int i = 0; i < values.length; i++) {

                if (i != values.length - 1 && !TextUtils.isEmpty(values[i])) {
                    concatenatedString.append(values[i]).append(separator);
                } else {
                    concatenatedString.append(values[i]);
                }
            }
        }

        return concatenatedString.toString();
    }

    /**
     * Runs once the children are inflated, then passes this view to
     * TiledBackgroundHelper.fixBackgroundRepeat.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        TiledBackgroundHelper.fixBackgroundRepeat(this);
    }

}
