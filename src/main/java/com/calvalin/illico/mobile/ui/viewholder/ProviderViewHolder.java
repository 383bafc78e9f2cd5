/*
 * Extends the action image holder with the view that marks an item as having a linear feed.
 */
package com.calvalin.illico.mobile.ui.viewholder;

import android.view.View;

import com.calvalin.illico.mobile.R;

public  class ProviderViewHolder extends ActionImageViewHolder  {
    
    public View hasLinearFeed;
    
    public ProviderViewHolder(View view) {
        super(view);
        hasLinearFeed = view.findViewById(R.id.haslinearfeed);
    }

}
