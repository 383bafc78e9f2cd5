/*
 * Shows or hides a row's order button. The button starts hidden on each bind and becomes visible
 * only when SignageHelper says the cursor row can be ordered. It then carries the row's
 * PlayMediaTag and the shared click listener, and its text is the price converted through
 * PriceViewBinder.
 */
package com.calvalin.illico.mobile.ui.viewbinder;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.calvalin.illico.mobile.data.cursorreader.MediaCursorReader;
import com.calvalin.illico.mobile.ui.signage.SignageHelper;
import com.calvalin.illico.mobile.ui.view.PlayMediaTag;
import com.calvalin.illico.mobile.ui.viewholder.OrderButtonViewHolder;

class OrderButtonViewBinder implements ViewBinder
{
	private final OrderButtonViewHolder	holder;
	private final View.OnClickListener	buttonClickListener;
	/**
	 * Optional format applied to the title; when it is null, the raw title is used. Set it through
	 * setTitleFormat before binding.
	 */
	private String						titleFormat;

	public OrderButtonViewBinder( final OrderButtonViewHolder holder, final View.OnClickListener clickListener )
	{
		this.holder = holder;
		buttonClickListener = clickListener;
	}

	public void setTitleFormat( final String titleFormat )
	{
		this.titleFormat = titleFormat;
	}

	@Override
	public void bind( final Context context, final Cursor cursor )
	{
		// Hiding first means a holder reused from an orderable row does not keep a button for a
		// row that cannot be ordered.
		holder.orderButton.setVisibility( View.GONE );
		bindAccessRental( context, cursor );
	}

	private void bindAccessRental( final Context context, final Cursor cursor )
	{
		final Float price = MediaCursorReader.getPrice( cursor );

		if ( SignageHelper.isOrderButtonVisible( cursor ) )
		{

			holder.orderButton.setVisibility( View.VISIBLE );
			String orderButtonTitle;
			if ( titleFormat == null )
			{
				orderButtonTitle = MediaCursorReader.getTitle( cursor );
			}
			else
			{
				orderButtonTitle = String.format( titleFormat, MediaCursorReader.getTitle( cursor ) );
			}
			final PlayMediaTag mediaTag = PlayMediaTag.getTag( cursor );
			holder.orderButton.setTag( mediaTag );
			holder.orderButton.setOnClickListener( buttonClickListener );
			holder.orderButton.setText( PriceViewBinder.getConvertedPrice( context, price ) );
		}
	}

}
