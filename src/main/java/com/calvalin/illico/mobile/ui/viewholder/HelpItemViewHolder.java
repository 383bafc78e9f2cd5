/*
 * Keeps a help entry's title and text views together with the row's root view.
 */
package com.calvalin.illico.mobile.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;

public class HelpItemViewHolder {

	public TextView title;
	public TextView textHolder;
	public final View parentView;
	
	public HelpItemViewHolder(View view) {
		title = (TextView) view.findViewById(R.id.title);
		textHolder = (TextView) view.findViewById(R.id.text_holder_1);
        parentView = view;
	}
}
