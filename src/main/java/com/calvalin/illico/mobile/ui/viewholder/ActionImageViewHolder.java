package com.calvalin.illico.mobile.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;

/**
 * Holds the thumbnail, title and two containers of a content item, plus the root view, so callers
 * can reach the item's other views without new lookups.
 */
public class ActionImageViewHolder extends LinkViewHolder {
	public ImageView thumbnail;
	public TextView title;
	public RelativeLayout container;
	public LinearLayout textContainer;
	/**
	 * Kept so code holding only this holder can still reach the row's root view.
	 */
	public final View parentView;
	
	public ActionImageViewHolder(View view) {
		thumbnail = (ImageView) view.findViewById(R.id.content_item_thumbnail);
		title = (TextView) view.findViewById(R.id.content_item_title);
		container = (RelativeLayout) view.findViewById(R.id.content_item_container);
		textContainer = (LinearLayout) view.findViewById(R.id.content_item_text_container);
		parentView = view;
	}
}
