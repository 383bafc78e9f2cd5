/*
 * Lists recordings from a cursor in one row layout. newView attaches a holder as the row's tag
 * once. Every bindView reuses that holder, stores a Bundle of extras built from the current row,
 * clears the checkbox and lets RecordingItemViewBinder fill the row using the current edition
 * mode. The adapter also acts as a WrapperListAdapter that wraps itself.
 */
package com.calvalin.illico.mobile.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.velsadex.persistence.provider.CursorReader;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.ui.viewbinder.RecordingItemViewBinder;
import com.calvalin.illico.mobile.ui.viewbinder.ViewBinder;
import com.calvalin.illico.mobile.ui.viewholder.RecordingItemViewHolder;

public class RecordingListAdapter extends CursorAdapter implements WrapperListAdapter {
    
	/**
	 * Read when each row is bound, so a change through setEditionMode shows only on rows bound
	 * afterwards.
	 */
	private boolean editionMode = false;
	
	public RecordingListAdapter(Context context, boolean editionMode) {
		this(context, null, editionMode);
	}
	
	public RecordingListAdapter(Context context, Cursor cursor, boolean editionMode) {
		super(context, cursor, false);
		this.editionMode = editionMode;
	}
	
	public void setEditionMode(boolean editionMode) {
		this.editionMode = editionMode;
	}
	
	@Override
    public int getViewTypeCount() {
        return 1;
    }

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
      
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.recording_item_layout, viewGroup, false);
        // bindView, which always follows, fills in the row's bundle.
        view.setTag(new RecordingItemViewHolder(view, null));

        return view;
	}

    // The bundle comes from the row being bound; bindView builds it for each row.
    private Bundle createBundle(Cursor cursor) {
        Bundle bundle = new Bundle();

        // An exact title match picks the bundle shape: a manual recording carries the channel id
        // and the start and end times, while any other title carries the title and a program id of
        // "0". For example, a row titled News gets MANUAL false, TITLE News and PROGRAM_ID "0";
        // both shapes set the edition flag to true.
        if(CursorReader.getString(cursor, "title").equals("Enregistrement manuel"))
        {
            bundle.putBoolean("EXTRA_MANUAL_RECORDING_FLAG", true);
            bundle.putBoolean("EXTRA_EDITION_MODE_FLAG", true);
            bundle.putString("EXTRA_RECORDING_ID", CursorReader.getString(cursor, "recording_id"));
            // provider_id must hold a decimal long here, or Long.parseLong throws
            // NumberFormatException.
            bundle.putLong("EXTRA_CHANNEL_ID", Long.parseLong(CursorReader.getString(cursor, "provider_id")));
            bundle.putString("EXTRA_CHANNEL_LOGO", CursorReader.getString(cursor, "provider_image"));
            bundle.putString("EXTRA_CHANNEL_NAME", CursorReader.getString(cursor, "provider_name"));
            bundle.putString("EXTRA_START_DATETIME", CursorReader.getString(cursor, "start_time"));
            bundle.putString("EXTRA_END_DATETIME", CursorReader.getString(cursor, "end_time"));
        }
        else
        {
            bundle.putBoolean("EXTRA_MANUAL_RECORDING_FLAG", false);
            bundle.putBoolean("EXTRA_EDITION_MODE_FLAG", true);
            bundle.putString("EXTRA_RECORDING_ID", CursorReader.getString(cursor, "recording_id"));
            bundle.putString("EXTRA_CHANNEL_LOGO", CursorReader.getString(cursor, "provider_image"));
            bundle.putString("EXTRA_CHANNEL_NAME", CursorReader.getString(cursor, "provider_name"));
            bundle.putString("EXTRA_PROGRAM_ID", "0");
            bundle.putString("EXTRA_TITLE", CursorReader.getString(cursor, "title"));
        }

        return bundle;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

        // Relies on newView having tagged the view with a RecordingItemViewHolder.
        RecordingItemViewHolder recordingItemViewHolder = (RecordingItemViewHolder) view.getTag();
        recordingItemViewHolder.data = createBundle(cursor);
		ViewBinder recordingSwipeViewBinder = new RecordingItemViewBinder(recordingItemViewHolder, editionMode);
        // Cleared before binding so a recycled row does not start with the previous row's check;
        // the binder runs after this.
        recordingItemViewHolder.checkbox.setChecked(false);
		recordingSwipeViewBinder.bind(context, cursor);
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		// The adapter wraps itself, so code that unwraps it gets this same instance.
		return this;
	}
}
