package com.calvalin.illico.mobile.ui.viewholder;

import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;

/**
 * RecordingViewHolder is the RecyclerView ViewHolder that contains the views for the Recording row.
 */

public class RecordingViewHolder extends AbstractRecordingViewHolder {

    /**
     * Title
     */
    public TextView title;
    /**
     * Description
     */
    public TextView textHolder;
    /**
     * The spinner to select the extending mode.
     */
    public Spinner extendingSpinner;
    /**
     * The switch button to change the quality mode.
     */
    public Switch qualityMode;

    /**
     * Default constructor.
     *
     * @param view the inflated view.
     */
    public RecordingViewHolder(View view) {
        super(view);

        // The cast types must match the widgets declared under these ids in the row layout, or
        // construction fails with a ClassCastException.
        title = (TextView) view.findViewById(R.id.recording_item_title);
        textHolder = (TextView) view.findViewById(R.id.recording_item_text_holder);
        extendingSpinner = (Spinner) view.findViewById(R.id.recording_extending_mode_spinner);
        qualityMode = (Switch) view.findViewById(R.id.recording_quality_mode_switch);
    }
}
