/*
 * Featured variant of the episode tile. The placeholders are filled exactly as in
 * EpisodeViewBinder, but the thumbnail is loaded with the player image loader instead of the
 * large-thumbs loader.
 */
package com.calvalin.illico.mobile.ui.viewbinder;

import android.content.Context;
import android.database.Cursor;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.data.cursorreader.ContentViewerCursorReader;
import com.calvalin.illico.mobile.ui.viewholder.ContentItemViewHolder;
import com.calvalin.illico.mobile.util.ImageLoaderHelper;

public class FeaturedEpisodeViewBinder extends EpisodeViewBinder {

    public FeaturedEpisodeViewBinder(ContentItemViewHolder holder) {
        super(holder);
    }

    @Override
    protected void bindPlaceHolder(final Context context, final Cursor cursor, ContentItemViewHolder holder) {

        if (holder.textPlaceHolder1 != null) {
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

    /**
     * Replaces the large-thumbs loading inherited from ContentItemViewBinder with player-image
     * loading.
     */
    @Override
    protected void bindImage(final Context context, final Cursor cursor) {
        ImageLoaderHelper.bindPlayerImage(context, holder.thumbnail, ContentViewerCursorReader.getImage(cursor));
    }
}
