package com.calvalin.illico.mobile.ui.viewholder;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;

/**
 * Adds the fields of a manual recording form to the shared recording views: the channel name, the
 * date, start and end time inputs, and a quality mode switch.
 */
public class ManualRecordingViewHolder extends AbstractRecordingViewHolder {
	public TextView channelName;
	public EditText date;
	public EditText startTime;
	public EditText endTime;
	public Switch qualityMode;
	
	public ManualRecordingViewHolder(View view) {
		// The superclass chain binds the terminal spinner, mode spinners and buttons from this
		// same view before these fields are read.
		super(view);
		channelName = (TextView) view.findViewById(R.id.recording_channel_name);
		date = (EditText) view.findViewById(R.id.recording_date);
		startTime = (EditText) view.findViewById(R.id.recording_start_time);
		endTime =  (EditText) view.findViewById(R.id.recording_end_time);
		qualityMode = (Switch) view.findViewById(R.id.recording_quality_mode_switch);
	}
}
