/*
 * A list-based cursor loading view. initMainView inflates the recording list into listView, and
 * the constructor installs a recording list adapter on it. swapCursor reaches through the list's
 * header wrapper to give new data to that adapter.
 */
package com.calvalin.illico.mobile.ui.view;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.ui.adapter.RecordingListAdapter;

public class RecordingCursorLoadingView extends CursorLoadingView {

	public RecordingCursorLoadingView(Context context) {
		super(context);
		// setAdapter writes to listView, so initMainView must already have run when this line
		// executes.
		setAdapter(new RecordingListAdapter(context, false));
	}

	public ListView listView;

	@Override
	public void swapCursor(Cursor cursor) {
		// The cast assumes ListView wrapped the adapter in a HeaderViewListAdapter, and that the
		// wrapped adapter is a CursorAdapter.
		CursorAdapter adapter = (CursorAdapter) 
				((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter();
		adapter.swapCursor(cursor);
	}
	

	@Override
	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
		
	}

	@Override
	protected void initMainView(Context context) {
		listView = (ListView) inflate(context, R.layout.recording_list, null);
		addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	@Override
	public View getMainView() {
		return listView;
	}
}
