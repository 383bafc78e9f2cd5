/*
 * Binds a bundle's title, duration and expiration labels, and wraps the same view in an
 * OrderButtonViewHolder so its order button is reached through one holder.
 */
package com.calvalin.illico.mobile.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;

public class BundleViewHolder {
	public TextView title;
	public TextView duration;
	public TextView expiration;
	public OrderButtonViewHolder orderButtonHolder;
	
	public BundleViewHolder(View view) {
		title = (TextView) view.findViewById(R.id.bundle_title);
		duration=(TextView) view.findViewById(R.id.bundle_duration);
		expiration=(TextView) view.findViewById(R.id.bundle_expiration);
		orderButtonHolder=new OrderButtonViewHolder(view);
	}
}
