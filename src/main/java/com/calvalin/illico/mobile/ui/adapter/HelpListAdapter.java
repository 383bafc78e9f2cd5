/*
 * Shows a list of HelpLink entries in a single row layout. Each row is bound through a new holder
 * and binder and tagged with the entry's link for click handling.
 */
package com.calvalin.illico.mobile.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.calvalin.illico.mobile.business.HelpLink;
import com.calvalin.illico.mobile.ui.viewbinder.HelpItemViewBinder;
import com.calvalin.illico.mobile.ui.viewholder.HelpItemViewHolder;

import java.util.List;

public class HelpListAdapter extends ArrayAdapter<HelpLink> {

    private Context context;
    private int layoutResourceId;
    private List<HelpLink> data = null;

    public HelpListAdapter(Context context, int layoutResourceId, List<HelpLink> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        if(row == null) {
            // Rows are inflated only when no convertView is offered, using the activity's
            // inflater, so the context must be an Activity.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
        }

        HelpLink helpLink = data.get(position);
        HelpItemViewHolder holder = new HelpItemViewHolder(row);
        HelpItemViewBinder binder = new HelpItemViewBinder(holder);
        binder.bind(helpLink);

        // The tag is replaced on every bind, so it always holds the link of the row's current
        // entry.
        row.setTag(helpLink.getLink());
        return row;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public HelpLink getItem(int position) {
        // Reads the same list that was given to the constructor.
        return data.get(position);
    }
}
