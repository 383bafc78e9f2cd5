/*
 * Binds a bundle detail header: a title formatted with the bundle_name resource, then either the
 * rental duration or the rental expiration, then the order button. When SignageHelper reports the
 * order button as visible, the duration is shown and the expiration hidden. Otherwise the duration
 * is hidden and the expiration is shown only if the cursor has one. The same title format string
 * is handed to the order-button binder before it binds.
 */
package com.calvalin.illico.mobile.ui.viewbinder;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.data.cursorreader.MediaCursorReader;
import com.calvalin.illico.mobile.ui.signage.SignageHelper;
import com.calvalin.illico.mobile.ui.viewholder.BundleViewHolder;
import com.calvalin.illico.mobile.util.DurationConverter;

public class BundleDetailViewBinder implements ViewBinder {
	
	private final BundleViewHolder holder;
	private final OrderButtonViewBinder orderButtonViewBinder;

	/**
	 * The order-button binder is created once per holder and reused for every bind call.
	 */
	public BundleDetailViewBinder(BundleViewHolder holder, View.OnClickListener button_click_listener) {
		super();
		this.holder = holder;
		this.orderButtonViewBinder = new OrderButtonViewBinder(holder.orderButtonHolder, button_click_listener);
	}

	@Override
	public void bind(Context context, Cursor cursor) {
		final String title_format = context.getResources().getString(R.string.bundle_name);
		holder.title.setText(String.format(title_format, MediaCursorReader.getTitle(cursor)));
		if (SignageHelper.isOrderButtonVisible(cursor)) {
			holder.expiration.setVisibility(View.GONE);
			holder.duration.setVisibility(View.VISIBLE);
			holder.duration.setText(DurationConverter.getBundleDuration(context, MediaCursorReader.getRentalDuration(cursor)));
		} else {
			holder.duration.setVisibility(View.GONE);
			if (MediaCursorReader.getRentalExpiration(cursor) == null) {
				holder.expiration.setVisibility(View.GONE);
			} else {
				holder.expiration.setVisibility(View.VISIBLE);
				holder.expiration.setText(DurationConverter.getRentalDurationExpiration(context, MediaCursorReader.getRentalExpiration(cursor)));
			}
		}
		// Set before bind so the button is bound with this bundle's title format.
		orderButtonViewBinder.setTitleFormat(title_format);
		orderButtonViewBinder.bind(context, cursor);
	}

}
