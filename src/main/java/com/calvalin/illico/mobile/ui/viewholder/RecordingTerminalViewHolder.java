/*
 * Finds the terminal spinner in a view. TerminalSpinnerViewBinder builds a new one for each
 * access, and the recording holders extend it.
 */
package com.calvalin.illico.mobile.ui.viewholder;

import android.view.View;
import android.widget.Spinner;

import com.calvalin.illico.mobile.R;

public class RecordingTerminalViewHolder {
	public Spinner terminalSpinner;
	public final View parentView;
	
	public RecordingTerminalViewHolder(View view) {
		terminalSpinner = (Spinner) view.findViewById(R.id.recording_terminal_spinner);
		parentView = view;
	}
}
