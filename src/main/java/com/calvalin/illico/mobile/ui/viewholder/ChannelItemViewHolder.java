/*
 * Caches a channel row's logo, live and HD indicators and name, plus its root view; the link comes
 * from LinkViewHolder.
 */
package com.calvalin.illico.mobile.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;

public class ChannelItemViewHolder extends LinkViewHolder {
    public ImageView logo;
	public ImageView live;
	public ImageView hd;
	public TextView name;
	public final View parentView;
	
	public ChannelItemViewHolder(View view) {
		logo = (ImageView) view.findViewById(R.id.channel_logo);
		live = (ImageView) view.findViewById(R.id.channel_live);
		hd = (ImageView) view.findViewById(R.id.channel_hd);
		name = (TextView) view.findViewById(R.id.channel_name);
		parentView = view;
	}

}
