/*
 * Holds the background group and the image of an access indicator, found by id in the given view,
 * together with the link inherited from LinkViewHolder.
 */
package com.calvalin.illico.mobile.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvalin.illico.mobile.R;

public class AccessIndicatorViewHolder extends LinkViewHolder {
	
	public ViewGroup background;
	public ImageView accessView;

	public AccessIndicatorViewHolder(View view) {
		background = (ViewGroup) view.findViewById(R.id.access_indicator_background);
		accessView = (ImageView) view.findViewById(R.id.access_indicator);
	}
}
