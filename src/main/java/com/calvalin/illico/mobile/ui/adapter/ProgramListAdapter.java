/*
 * Shows program rows from a cursor in one layout. Each bind creates a holder with the row's uri
 * column and a ProgramItemViewBinder that fills the view from the current row.
 */
package com.calvalin.illico.mobile.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.velsadex.persistence.provider.CursorReader;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.ui.viewbinder.ProgramItemViewBinder;
import com.calvalin.illico.mobile.ui.viewbinder.ViewBinder;
import com.calvalin.illico.mobile.ui.viewholder.ProgramItemViewHolder;

public class ProgramListAdapter extends CursorAdapter {

	public ProgramListAdapter(Context context) {
		// Starts without a cursor; rows show once a cursor is swapped or changed in.
		this(context, null);
	}
	
	public ProgramListAdapter(Context context, Cursor cursor) {
		super(context, cursor, false);
	}
	
	@Override
    public int getViewTypeCount() {
        return 1;
    }

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
	
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.program_item_layout, viewGroup, false);
		
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// The holder is rebuilt on each bind, so the uri it carries is always the current row's.
		ProgramItemViewHolder programHolder = new ProgramItemViewHolder(view, CursorReader.getString(cursor, "uri"));
		ViewBinder programViewBinder = new ProgramItemViewBinder(programHolder);
		programViewBinder.bind(context, cursor);
	}
}
