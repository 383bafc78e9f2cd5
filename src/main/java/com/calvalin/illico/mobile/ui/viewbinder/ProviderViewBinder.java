/*
 * Binds a provider tile. The inherited action-image binding runs first, then an optional
 * linear-feed indicator is shown or hidden from the cursor. The thumbnail is loaded as a provider
 * logo.
 */
package com.calvalin.illico.mobile.ui.viewbinder;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.calvalin.illico.mobile.data.cursorreader.ContentViewerCursorReader;
import com.calvalin.illico.mobile.ui.viewholder.ActionImageViewHolder;
import com.calvalin.illico.mobile.ui.viewholder.ProviderViewHolder;
import com.calvalin.illico.mobile.util.ImageLoaderHelper;

public class ProviderViewBinder extends ActionImageViewBinder
{
	public ProviderViewBinder( final ActionImageViewHolder holder )
	{
		super( holder );
	}

	@Override
	public void bind( final Context context, final Cursor cursor )
	{
		super.bind( context, cursor );
		// The holder given to the constructor must be a ProviderViewHolder, or this cast throws
		// ClassCastException.
		final ProviderViewHolder viewHolder = ( ProviderViewHolder ) holder;
		if ( viewHolder.hasLinearFeed != null )
		{
			viewHolder.hasLinearFeed.setVisibility( ContentViewerCursorReader.hasLinearFeed( cursor ) ? View.VISIBLE : View.GONE );
		}
	}

	@Override
	protected void bindImage( final Context context, final Cursor cursor )
	{
		ImageLoaderHelper.bindProviderLogo( context, holder.thumbnail, ContentViewerCursorReader.getImage( cursor ) );
	}
}
