/*
 * A contract for a section that takes a list adapter, receives replacement cursors and exposes
 * loading-progress callbacks.
 */
package com.calvalin.illico.mobile.ui.view;

import android.database.Cursor;
import android.widget.ListAdapter;

import com.calvalin.illico.mobile.ui.loader.LoadingCallbacks;

public interface SectionView {

	void setAdapter(ListAdapter adapter);
	void swapCursor(Cursor cursor);
	
	LoadingCallbacks getLoadingProgressCallback();
}
