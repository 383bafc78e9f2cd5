/*
 * Binds an episode row on a detail screen: number, title, description, expiry line and bundle
 * marker. It then hands the order button, my-selection checkbox and play button to their own
 * binders. All three sub-binders are built once in the constructor from the holder's parts, and
 * the order and play buttons share the same click listener.
 */
package com.calvalin.illico.mobile.ui.viewbinder;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.data.cursorreader.MediaCursorReader;
import com.calvalin.illico.mobile.ui.view.OnSelectionCheckBoxClickListener;
import com.calvalin.illico.mobile.ui.viewholder.EpisodeViewHolder;

public class EpisodeDetailViewBinder implements ViewBinder {

	private EpisodeViewHolder holder;
	private final OrderButtonViewBinder orderButtonViewBinder;
	private final MySelectionViewBinder mySelectionViewBinder;
	private final PlayButtonViewBinder playButtonViewBinder;

	public EpisodeDetailViewBinder(EpisodeViewHolder holder, OnSelectionCheckBoxClickListener selection_check_listener, View.OnClickListener button_click_listener,
			StateListDrawable states) {
		super();
		this.holder = holder;
		this.mySelectionViewBinder = new MySelectionViewBinder(holder.mySelectionHolder, selection_check_listener);
		this.orderButtonViewBinder = new OrderButtonViewBinder(holder.orderButtonHolder, button_click_listener);
		this.playButtonViewBinder = new PlayButtonViewBinder(holder.playButton, button_click_listener, states);
	}

	@Override
	public void bind(Context context, Cursor cursor) {
		// The row must have an episode number, since the result of getEpisodeNo is dereferenced
		// directly with toString.
		holder.episodeNumberView.setText(MediaCursorReader.getEpisodeNo(cursor).toString());
		holder.title.setText(MediaCursorReader.getTitle(cursor));
		holder.description.setText(MediaCursorReader.getDescription(cursor));
		// The expiry value read for the row is put into the expires string resource.
		holder.expires.setText(String.format(context.getResources().getString(R.string.expires), MediaCursorReader.getEpisodeExpires(cursor)));
        // The bundle marker and its description are always shown or hidden together.
        if (MediaCursorReader.isEpisodeBundled(cursor)) {
            holder.bundleIndicator.setVisibility(View.VISIBLE);
            holder.bundleIndicatorDescription.setVisibility(View.VISIBLE);
        } else {
        	holder.bundleIndicator.setVisibility(View.GONE);
        	holder.bundleIndicatorDescription.setVisibility(View.GONE);
        }

        orderButtonViewBinder.bind(context, cursor);
		mySelectionViewBinder.bind(context, cursor);
		playButtonViewBinder.bind(context, cursor);
	}

}
