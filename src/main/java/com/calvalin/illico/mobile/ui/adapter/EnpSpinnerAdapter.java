/*
 * Adapts a list of recording options to a spinner. The closed view and the drop-down rows both
 * come from the platform's simple spinner layouts; setLabel then replaces their text with the
 * item's label resource, or with its alternative one when the flag is set.
 */
package com.calvalin.illico.mobile.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvalin.illico.mobile.business.enp.EnpSpinnerDataInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter of the recording options (repeat mode, save mode, time extension), each shown by
 * its label resource, or by its alternative label when asked.
 */
public class EnpSpinnerAdapter extends ArrayAdapter<EnpSpinnerDataInterface> {

    private final boolean useAlternativeText;

    public EnpSpinnerAdapter(Context context, List<? extends EnpSpinnerDataInterface> items, boolean useAlternativeText) {
        // Copying into a new ArrayList lets a list of any subtype be passed, and gives the adapter
        // its own list apart from the caller's.
        super(context, android.R.layout.simple_spinner_item, new ArrayList<EnpSpinnerDataInterface>(items));
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.useAlternativeText = useAlternativeText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setLabel((TextView) super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setLabel((TextView) super.getDropDownView(position, convertView, parent), position);
    }

    private TextView setLabel(TextView view, int position) {
        EnpSpinnerDataInterface item = getItem(position);
        // setText with a resource id overwrites the toString text that the superclass put there.
        view.setText(useAlternativeText ? item.getAlternativeTextResourceId() : item.getTextResourceId());
        return view;
    }
}
