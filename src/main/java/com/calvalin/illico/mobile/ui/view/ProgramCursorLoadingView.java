/*
 * Shows program rows in a ListView inflated from the program_list layout and backed by a
 * ProgramListAdapter. The list stretches to fill this view, and new query results reach it through
 * swapCursor.
 */
package com.calvalin.illico.mobile.ui.view;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.ui.adapter.ProgramListAdapter;

public class ProgramCursorLoadingView extends CursorLoadingView {
	public ListView listView;

	public ProgramCursorLoadingView(final Context context) {
		super(context);
		// setAdapter goes through listView, so listView must already be set up by the time this
		// line runs.
		this.setAdapter(new ProgramListAdapter(context));
	}
	
	/**
	 * This casts the current adapter to CursorAdapter, so it fails with a ClassCastException if a
	 * different kind of adapter was set.
	 */
	@Override
	public void swapCursor(Cursor newCursor) {
		((CursorAdapter)this.listView.getAdapter()).swapCursor(newCursor);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.listView.setAdapter(adapter);
	}

	@Override
	protected void initMainView(Context context) {
		this.listView = (ListView)View.inflate(context, R.layout.program_list, null);
		this.addView(this.listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));		
	}

	@Override
	public View getMainView() {
		return this.listView;
	}
}
