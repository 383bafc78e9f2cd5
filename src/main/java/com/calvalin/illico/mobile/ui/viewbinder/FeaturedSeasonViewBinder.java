/*
 * Binds a featured season row with the same three text placeholders as SeasonViewBinder, but loads
 * the thumbnail through ImageLoaderHelper's player-image path instead of the inherited image
 * binding.
 */
package com.calvalin.illico.mobile.ui.viewbinder;

import android.content.Context;
import android.database.Cursor;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.data.cursorreader.ContentViewerCursorReader;
import com.calvalin.illico.mobile.ui.viewholder.ContentItemViewHolder;
import com.calvalin.illico.mobile.util.ImageLoaderHelper;

public class FeaturedSeasonViewBinder extends SeasonViewBinder
{
	public FeaturedSeasonViewBinder( final ContentItemViewHolder holder )
	{
		super( holder );
	}

	/**
	 * The season number goes into the first slot through the content_item_season format string,
	 * and the channel name goes into the second. Each slot is null-checked because a layout may
	 * not have it.
	 */
	@Override
	protected void bindPlaceHolder( final Context context, final Cursor cursor, final ContentItemViewHolder viewHolder )
	{
		if ( viewHolder.textPlaceHolder1 != null )
		{
			final String textPlaceHolder1 = context.getString( R.string.content_item_season );
			viewHolder.textPlaceHolder1.setText( String.format( textPlaceHolder1, ContentViewerCursorReader.getSeasonNo( cursor ) ) );
		}

		if ( viewHolder.textPlaceHolder2 != null )
		{
			viewHolder.textPlaceHolder2.setText( ContentViewerCursorReader.getChannelName( cursor ) );
		}

		// Set to no text, so a holder reused for another row shows nothing in this slot.
		if ( viewHolder.textPlaceHolder3 != null )
		{
			viewHolder.textPlaceHolder3.setText( null );
		}
	}

	@Override
	protected void bindImage( final Context context, final Cursor cursor )
	{
		ImageLoaderHelper.bindPlayerImage( context, holder.thumbnail, ContentViewerCursorReader.getImage( cursor ) );
	}

}
