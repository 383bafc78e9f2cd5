/*
 * Binds a recording row: the title, plus a line joining the start date and time with the duration
 * between start_time and end_time. In edition mode the row also shows a checkbox and an edit
 * button. The edit button opens the recording screen with that line added to the holder's data.
 * Outside edition mode, both controls are hidden.
 */
package com.calvalin.illico.mobile.ui.viewbinder;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.velsadex.persistence.provider.CursorReader;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.viewholder.RecordingItemViewHolder;
import com.calvalin.illico.mobile.util.Utils;

import java.util.Calendar;
import java.util.Locale;

public class RecordingItemViewBinder implements ViewBinder
{
	protected final RecordingItemViewHolder	holder;
	/**
	 * Read on each bind to decide whether the checkbox and edit button are hidden or shown.
	 */
	private boolean							editionMode;

	public RecordingItemViewBinder( final RecordingItemViewHolder holder, final boolean editionMode )
	{
		this.holder = holder;
		this.editionMode = editionMode;
	}

	@Override
	public void bind( final Context context, final Cursor cursor )
	{
		final String title = CursorReader.getString( cursor, "title" );
		final String duration = computeRecordingDuration( CursorReader.getString( cursor, "start_time" ),
				CursorReader.getString( cursor, "end_time" ) );
		final String date = getRecordingDateTimeFromCalendarToString( context,
				Utils.getCalendarFromTimestamp( CursorReader.getString( cursor, "start_time" ) ) );

		holder.title.setText( title );
		holder.textHolder.setText( date + " - " + duration );

		if ( !editionMode )
		{
			setEditionItemsVisibility( context, View.GONE );
		}
		else
		{
			setEditionItemsVisibility( context, View.VISIBLE );
			holder.editButton.setOnClickListener( new View.OnClickListener()
			{

				// Reads the details text when the button is clicked, so it passes whatever the row
				// shows at that moment.
				@Override
				public void onClick( final View view )
				{
					// pass the recording details on to the recording screen
					holder.data.putString( "EXTRA_DETAILS", holder.textHolder.getText().toString() );
					NavigationHelper.navigateToRecordingScreen( context, holder.data );
				}
			} );
		}
	}

	public void setEditionItemsVisibility( final Context context, final int visibility )
	{
		holder.checkbox.setVisibility( visibility );
		holder.editButton.setVisibility( visibility );
	}

	/**
	 * Uses the same "day month year, time" layout as the program binder: a padded day, the full
	 * month name in the device locale, then recording_at_time, an unpadded hour and padded
	 * minutes.
	 */
	private String getRecordingDateTimeFromCalendarToString( final Context context, final Calendar calendar )
	{
		final StringBuilder builder = new StringBuilder();
		builder.append( Utils.addZeroPadding( calendar.get( Calendar.DAY_OF_MONTH ) ) ).append( " " );
		builder.append( calendar.getDisplayName( Calendar.MONTH, Calendar.LONG, Locale.getDefault() ) ).append( " " );
		builder.append( calendar.get( Calendar.YEAR ) ).append( ", " ).append( context.getString( R.string.recording_at_time ) ).append( " " );
		builder.append( calendar.get( Calendar.HOUR_OF_DAY ) ).append( "h" );
		builder.append( Utils.addZeroPadding( calendar.get( Calendar.MINUTE ) ) );
		return builder.toString();
	}

	/**
	 * Both timestamps go through Utils.getCalendarFromTimestamp and are compared in milliseconds.
	 * An end that is not after the start gives "0 min".
	 */
	private String computeRecordingDuration( final String startDate, final String endDate )
	{
		final StringBuilder builder = new StringBuilder();

		final Calendar startCalendar = Utils.getCalendarFromTimestamp( startDate );
		final Calendar endCalendar = Utils.getCalendarFromTimestamp( endDate );

		final long startMilliSeconds = startCalendar.getTimeInMillis();
		final long endMilliSeconds = endCalendar.getTimeInMillis();

		if ( endMilliSeconds > startMilliSeconds )
		{
			final long diff = endMilliSeconds - startMilliSeconds;

			// For a span from 20:00 to 21:30 the diff is 5,400,000 ms, so minutes is 90, hours is
			// 1 and minutesDiff is 30, giving "1 h", the padded 30 and "min". A span of exactly 60
			// minutes prints "60 min".
			final int minutes = ( int ) ( diff / 1000 ) / 60;
			final int hours = ( int ) ( ( diff / 1000 ) / 60 ) / 60;

			final int minutesDiff = minutes - ( hours * 60 );

			if ( minutes > 60 )
			{
				builder.append( hours + " h " + Utils.addZeroPadding( minutesDiff ) + " min" );
			}
			else
			{
				builder.append( minutes + " min" );
			}

		}
		else
		{
			builder.append( "0 min" );
		}

		return builder.toString();
	}

}
