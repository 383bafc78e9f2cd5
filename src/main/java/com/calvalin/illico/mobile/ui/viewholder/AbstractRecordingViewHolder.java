/*
 * Extends the terminal spinner holder with the channel logo, the recording and saving mode
 * spinners, and the confirm and delete buttons of a recording form, all looked up in the same
 * parent view.
 */
package com.calvalin.illico.mobile.ui.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.calvalin.illico.mobile.R;

public abstract class AbstractRecordingViewHolder extends RecordingTerminalViewHolder {

	public ImageView channelImage;
	public Spinner recordingSpinner;
	public Spinner savingSpinner;
	public Button confirmButton;
	public Button deleteButton;
	
	public AbstractRecordingViewHolder(View parentView) {
		// The superclass binds the terminal spinner from this same view, so every recording form
		// shares that lookup.
		super(parentView);
		channelImage = (ImageView) parentView.findViewById(R.id.recording_channel_logo);
		recordingSpinner = (Spinner) parentView.findViewById(R.id.recording_mode_spinner);
		savingSpinner = (Spinner) parentView.findViewById(R.id.recording_saving_mode_spinner);
		confirmButton = (Button) parentView.findViewById(R.id.recording_confirm_button);
		deleteButton = (Button) parentView.findViewById(R.id.recording_delete_button);
	}

}
