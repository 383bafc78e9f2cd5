/*
 * Shows a cursor of seasons as season-number labels. The closed dropdown and its open list inflate
 * different layouts, and bindView fills the label of either from the row's season number.
 */
package com.calvalin.illico.mobile.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.data.cursorreader.MediaCursorReader;

/**
 * The seasons of a series, for the action bar's season dropdown: one row per season of the cursor.
 */
public class SeasonDropdownAdapter extends CursorAdapter {

    public SeasonDropdownAdapter(Context context) {
        // Starts with no cursor and without auto-requery, so it shows nothing until a cursor is
        // given.
        super(context, null, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Both row layouts must contain R.id.label, because bindView serves the closed item and
        // the drop-down rows alike.
        TextView label = (TextView) view.findViewById(R.id.label);
        label.setText(context.getString(R.string.season_number, MediaCursorReader.getSeasonNo(cursor)));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.dropdown_item, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.dropdown_list_item, parent, false);
    }
}
