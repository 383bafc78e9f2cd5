/*
 * Binds a row of an alphabetically indexed list from the current cursor row: large thumbnail,
 * title, season, channel, duration, year, rating, genre, price and access badge. Season, duration
 * and year hide their view when the cursor gives null. Channel and price are hidden when their
 * text ends up empty, through ContentItemViewBinder.setViewVisibility. Price and badge binding are
 * handed to new PriceViewBinder and AccessIndicatorBinder instances on each bind.
 */
package com.calvalin.illico.mobile.ui.viewbinder;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.data.cursorreader.ContentViewerCursorReader;
import com.calvalin.illico.mobile.ui.viewholder.AlphaIndexedItemViewHolder;
import com.calvalin.illico.mobile.util.ImageLoaderHelper;

public class AlphaIndexedItemViewBinder implements ViewBinder {

    private AlphaIndexedItemViewHolder holder;

    public AlphaIndexedItemViewBinder(AlphaIndexedItemViewHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override
    public void bind(final Context context, final Cursor cursor) {

        bindImage(context, cursor);
        this.holder.title.setText(ContentViewerCursorReader.getTitle(cursor));

        // A non-null season, for example 3, is put into the season_number string resource. The
        // result is then shown only if the formatted text is non-empty.
        Integer seasonNo = ContentViewerCursorReader.getSeasonNo(cursor);
        if (seasonNo != null) {
            this.holder.seasonNo.setText(String.format(context.getResources().getString(R.string.season_number), seasonNo));
            ContentItemViewBinder.setViewVisibility(this.holder.seasonNo);
        } else {
            this.holder.seasonNo.setVisibility(View.GONE);
        }

        this.holder.channelName.setText(ContentViewerCursorReader.getChannelName(cursor));
        ContentItemViewBinder.setViewVisibility(this.holder.channelName);

        Integer duration = ContentViewerCursorReader.getLengthInMinutes(cursor);
        // Visibility is set before the text, so a null duration hides the view and leaves its text
        // untouched. The minutes are passed as a string into the length_short format.
        this.holder.duration.setVisibility(duration != null ? View.VISIBLE : View.GONE);
        if (duration != null) {
            this.holder.duration.setText(String.format(context.getString(R.string.length_short), duration.toString()));
        }

        Integer year = ContentViewerCursorReader.getReleasedYear(cursor);
        this.holder.year.setVisibility(year == null ? View.GONE : View.VISIBLE);
        if (year != null) {
            this.holder.year.setText(year.toString());
        }

        this.holder.rating.setText(ContentViewerCursorReader.getRating(cursor));
        this.holder.genre.setText(ContentViewerCursorReader.getGenre(cursor));

        PriceViewBinder priceViewBinder = new PriceViewBinder(holder.price, holder.clubPromo, holder.priceSeparator);
        priceViewBinder.bind(context, cursor);
        // Runs after PriceViewBinder has written the price text, so an empty price hides the view.
        ContentItemViewBinder.setViewVisibility(this.holder.price);

        AccessIndicatorBinder accessIndicatorBinder = new AccessIndicatorBinder(holder.parentView);
        accessIndicatorBinder.bind(context, cursor);
    }

    protected void bindImage(final Context context, final Cursor cursor) {
        ImageLoaderHelper.bindLargeThumbsImage(context, holder.thumbnail, ContentViewerCursorReader.getImage(cursor));
    }
}
