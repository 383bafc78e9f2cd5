/*
 * Gathers the views of one episode row: number, play button, title, description, bundle indicators
 * and expiry label. It also builds nested holders for the order button and the selection checkbox
 * from the same view.
 */
package com.calvalin.illico.mobile.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;

public class EpisodeViewHolder {
	public final TextView episodeNumberView;
	public final View playButton;
	public final TextView title;
	public final TextView description;
	public final OrderButtonViewHolder orderButtonHolder;
	public final MySelectionViewHolder mySelectionHolder;
	public final View bundleIndicator;
	public final View bundleIndicatorDescription;	
	public final TextView expires;
	
	public EpisodeViewHolder(View view){
		episodeNumberView = (TextView) view.findViewById(R.id.episode_no);
		playButton = view.findViewById(R.id.button_play);
		title = (TextView) view.findViewById(R.id.episode_title);
		description = (TextView) view.findViewById(R.id.description);
		orderButtonHolder = new OrderButtonViewHolder(view);
		// MySelectionViewHolder restyles the checkbox as soon as it is built, so the episode view
		// must contain a selection_check checkbox or this constructor throws.
		mySelectionHolder = new MySelectionViewHolder(view);
		bundleIndicator = view.findViewById(R.id.bundle_indicator);
		bundleIndicatorDescription = view.findViewById(R.id.bundle_indicator_description);
		expires = (TextView) view.findViewById(R.id.episode_expires);
	}
}
