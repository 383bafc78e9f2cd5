/*
 * Adds three text placeholders and a price to the provider binding for content tiles, and loads
 * large thumbnails. bind runs the parent bind first, then fills the placeholders and the price.
 * Last, it hides any of those text views whose text is empty. Subclasses change the placeholder
 * text by overriding bindPlaceHolder, and other binders reuse setViewVisibility.
 */
package com.calvalin.illico.mobile.ui.viewbinder;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.calvalin.illico.mobile.data.cursorreader.ContentViewerCursorReader;
import com.calvalin.illico.mobile.ui.viewholder.ActionImageViewHolder;
import com.calvalin.illico.mobile.ui.viewholder.ContentItemViewHolder;
import com.calvalin.illico.mobile.util.ImageLoaderHelper;

public class ContentItemViewBinder extends ProviderViewBinder {

    public ContentItemViewBinder(ActionImageViewHolder holder) {
        super(holder);
    }

    @Override
    public void bind(final Context context, final Cursor cursor) {
        super.bind(context, cursor);
        // At runtime the holder must be a ContentItemViewHolder, or this cast throws
        // ClassCastException.
        ContentItemViewHolder holderToFill = ((ContentItemViewHolder) holder);
        bindPlaceHolder(context, cursor, holderToFill);
        bindPrice(context, cursor, holderToFill);
        // Must run after the placeholders and price are written, since it decides visibility from
        // their text.
        updateVisibility(holderToFill);
    }

    protected void updateVisibility(ContentItemViewHolder holder) {
        setViewVisibility(holder.textPlaceHolder1);
        setViewVisibility(holder.textPlaceHolder2);
        setViewVisibility(holder.textPlaceHolder3);
        setViewVisibility(holder.price);
    }

    protected void bindPrice(final Context context, final Cursor cursor, ContentItemViewHolder holderToFill) {
        PriceViewBinder priceViewBinder = new PriceViewBinder(holderToFill.price, holderToFill.clubPromo, holderToFill.priceSeparator);
        priceViewBinder.bind(context, cursor);
    }

    protected void bindPlaceHolder(final Context context, final Cursor cursor, ContentItemViewHolder holder) {
        // genre is the first one visible
        if (holder.textPlaceHolder1 != null) {
            // Setting null leaves the text empty, so updateVisibility sets this view to GONE.
            holder.textPlaceHolder1.setText(null);
        }
        if (holder.textPlaceHolder2 != null) {
            holder.textPlaceHolder2.setText(ContentViewerCursorReader.getGenre(cursor));
        }
        if (holder.textPlaceHolder3 != null) {
            holder.textPlaceHolder3.setText(ContentViewerCursorReader.getChannelName(cursor));
        }
    }

    @Override
    protected void bindImage(final Context context, final Cursor cursor) {
        ImageLoaderHelper.bindLargeThumbsImage(context, holder.thumbnail, ContentViewerCursorReader.getImage(cursor));
    }

    /**
     * A view is set to GONE only when its text has length 0. Whitespace-only text counts as
     * non-empty and stays VISIBLE. Null views are skipped.
     */
    public static void setViewVisibility(TextView view) {
        if (view != null) {
            view.setVisibility(view.getText().length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

}
