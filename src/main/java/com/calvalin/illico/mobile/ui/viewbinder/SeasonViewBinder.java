/*
 * Binds a season row by filling the content item's three text placeholders: the season number
 * through the content_item_season format string, the channel name, and an emptied third slot.
 */
package com.calvalin.illico.mobile.ui.viewbinder;

import android.content.Context;
import android.database.Cursor;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.data.cursorreader.ContentViewerCursorReader;
import com.calvalin.illico.mobile.ui.viewholder.ContentItemViewHolder;

public class SeasonViewBinder extends ContentItemViewBinder
{
	public SeasonViewBinder( final ContentItemViewHolder holder )
	{
		super( holder );
	}

	@Override
	protected void bindPlaceHolder( final Context context, final Cursor cursor, final ContentItemViewHolder viewHolder )
	{
		// Each slot is null-checked because a layout may not have it. The third slot is set to
		// null so that text from an earlier row is cleared.
		if ( viewHolder.textPlaceHolder1 != null )
		{
			final String textPlaceHolder1 = context.getString( R.string.content_item_season );
			viewHolder.textPlaceHolder1.setText( String.format( textPlaceHolder1, ContentViewerCursorReader.getSeasonNo( cursor ) ) );
		}

		if ( viewHolder.textPlaceHolder2 != null )
		{
			viewHolder.textPlaceHolder2.setText( ContentViewerCursorReader.getChannelName( cursor ) );
		}

		if ( viewHolder.textPlaceHolder3 != null )
		{
			viewHolder.textPlaceHolder3.setText( null );
		}
	}
}
