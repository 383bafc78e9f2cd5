/*
 * Holds the channel logo, program title and details views of a recording's detail screen, plus the
 * root view.
 */
package com.calvalin.illico.mobile.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;

public class DetailsRecordingViewHolder {
	public ImageView channelLogo;
	public TextView title;
	public TextView details;
	public final View parentView;
	
	public DetailsRecordingViewHolder(View view) {
		channelLogo = (ImageView) view.findViewById(R.id.channel_logo);
		title = (TextView) view.findViewById(R.id.program_title);
		details = (TextView) view.findViewById(R.id.program_details);
		parentView = view;
	}
}
