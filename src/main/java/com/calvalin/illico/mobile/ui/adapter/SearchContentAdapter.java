/*
 * Adapts ContentAdapter for search results: every row gets a newly built view, and NETWORK and
 * CHANNEL items use a search-specific provider layout while other object types keep the parent's
 * choice.
 */
package com.calvalin.illico.mobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.media.Content;

public class SearchContentAdapter extends ContentAdapter {

    public SearchContentAdapter(Context context) {
        super(context, false);
    }

    /**
     * Any view the list offers back for reuse is ignored, so each call builds a new row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Disable views recycling
        View view = super.getView(position, null, parent);
        return view;
    }

    @Override
    protected View getViewByObjectType(Context context, Content.ObjectType objectType, ViewGroup parent) {
        View view;
        // NETWORK and CHANNEL share one layout; inflating with attachToRoot false lets the list
        // attach the row itself while parent still supplies layout params.
        switch (objectType) {
            case NETWORK:
            case CHANNEL:
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.provider_item_search, parent, false);
                break;
            default:
                view = super.getViewByObjectType(context, objectType, parent);
                break;
        }
        return view;
    }

}
