/*
 * Binds a program row. The title column becomes the title, and a details line of the form "date -
 * duration" is built from the current_start_time and length_in_minutes columns.
 */
package com.calvalin.illico.mobile.ui.viewbinder;

import android.content.Context;
import android.database.Cursor;

import com.velsadex.persistence.provider.CursorReader;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.ui.viewholder.ProgramItemViewHolder;
import com.calvalin.illico.mobile.util.Utils;

import java.util.Calendar;
import java.util.Locale;

public class ProgramItemViewBinder implements ViewBinder
{
	protected final ProgramItemViewHolder	holder;

	public ProgramItemViewBinder( final ProgramItemViewHolder holder )
	{
		this.holder = holder;
	}

	@Override
	public void bind( final Context context, final Cursor cursor )
	{
		final String title = CursorReader.getString( cursor, "title" );
		final String programDuration = computeProgramDuration( CursorReader.getString( cursor, "length_in_minutes" ) );
		final String date = getRecordingDateTimeFromCalendarToString( context, Utils.getCalendarFromTimestamp( CursorReader.getString( cursor, "current_start_time" ) ) );
		holder.title.setText( title );
		holder.details.setText( date + " - " + programDuration );
	}

	/**
	 * Builds a "day month year, time" string. The day is padded by Utils.addZeroPadding and the
	 * month is the full name in the device locale. Then come the recording_at_time string and a
	 * 24-hour time, in which the hour is not padded and the minutes are padded.
	 */
	private String getRecordingDateTimeFromCalendarToString( final Context context, final Calendar calendar )
	{
		final StringBuilder builder = new StringBuilder();
		builder.append( Utils.addZeroPadding( calendar.get( Calendar.DAY_OF_MONTH ) ) ).append( " " );
		builder.append( calendar.getDisplayName( Calendar.MONTH, Calendar.LONG, Locale.getDefault() ) ).append( " " );
		builder.append( calendar.get( Calendar.YEAR ) ).append( ", " + context.getString( R.string.recording_at_time ) + " " );
		builder.append( calendar.get( Calendar.HOUR_OF_DAY ) ).append( "h" );
		builder.append( Utils.addZeroPadding( calendar.get( Calendar.MINUTE ) ) );
		return builder.toString();
	}

	/**
	 * The column must hold a plain integer, or parseInt throws. Above 60 minutes the value splits
	 * into hours and padded minutes, so 135 becomes 2 h and 15 min. Values of 60 and below stay in
	 * minutes, so 60 gives "60 min".
	 */
	private String computeProgramDuration( final String duration )
	{
		final StringBuilder builder = new StringBuilder();
		final int numberOfMinutes = Integer.parseInt( duration );

		final int hours = numberOfMinutes / 60;
		final int minutes = numberOfMinutes - ( hours * 60 );

		if ( numberOfMinutes > 60 )
		{
			builder.append( hours + " h " + Utils.addZeroPadding( minutes ) + " min" );
		}
		else
		{
			builder.append( numberOfMinutes + " min" );
		}

		return builder.toString();
	}
}
