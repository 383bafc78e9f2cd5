/*
 * Caches a recording row's checkbox, title, text and edit icon, and keeps the Bundle passed in by
 * reference as the row's data.
 */
package com.calvalin.illico.mobile.ui.viewholder;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;

public class RecordingItemViewHolder {

    public CheckBox checkbox;
    public TextView title;
    public TextView textHolder;
    public ImageView editButton;
    public final View parentView;
    public Bundle data;
    
    public RecordingItemViewHolder(View v, Bundle data){
        checkbox = (CheckBox) v.findViewById(R.id.recording_item_checkbox);
        title = (TextView) v.findViewById(R.id.recording_item_title);
        textHolder = (TextView) v.findViewById(R.id.recording_item_text_holder);
        editButton = (ImageView) v.findViewById(R.id.recording_item_edit);
        parentView = v;
        // The bundle is stored as given, so changes the caller makes to it afterwards show through
        // this holder.
        this.data = data;
    }
}
