/*
 * Episode variant of the content tile. The first placeholder shows the season and episode numbers
 * instead of being cleared, while genre and channel fill the other two as in
 * ContentItemViewBinder.
 */
package com.calvalin.illico.mobile.ui.viewbinder;

import android.content.Context;
import android.database.Cursor;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.data.cursorreader.ContentViewerCursorReader;
import com.calvalin.illico.mobile.ui.viewholder.ContentItemViewHolder;

public class EpisodeViewBinder extends ContentItemViewBinder {

    public EpisodeViewBinder(ContentItemViewHolder holder) {
        super(holder);
    }

    @Override
    protected void bindPlaceHolder(final Context context, final Cursor cursor, ContentItemViewHolder holder) {

        if (holder.textPlaceHolder1 != null) {
            // content_item_episode is formatted with the season number first and the episode
            // number second; for example, season 2 episode 5 are passed as 2 then 5.
            String textPlaceHolder1 = context.getString(R.string.content_item_episode);
            holder.textPlaceHolder1.setText(String.format(textPlaceHolder1, ContentViewerCursorReader.getSeasonNo(cursor), ContentViewerCursorReader.getEpisodeNo(cursor)));
        }
        if (holder.textPlaceHolder2 != null) {
            holder.textPlaceHolder2.setText(ContentViewerCursorReader.getGenre(cursor));
        }
        if (holder.textPlaceHolder3 != null) {
            holder.textPlaceHolder3.setText(ContentViewerCursorReader.getChannelName(cursor));
        }
    }
}
