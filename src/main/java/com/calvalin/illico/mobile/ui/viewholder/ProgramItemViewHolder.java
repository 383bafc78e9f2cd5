/*
 * Holds a program row's title and details views along with a uri, and stores itself as the view's
 * tag so the holder can be read back from the view.
 */
package com.calvalin.illico.mobile.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;

public class ProgramItemViewHolder {
    public TextView title;
    public TextView details;
    public final View parentView;
    public String uri;
    
    public ProgramItemViewHolder(View view, String uri) {
        title = (TextView) view.findViewById(R.id.program_item_title);
        details = (TextView) view.findViewById(R.id.program_item_details);
        parentView = view;
        this.uri=uri;
        // After this, view.getTag() returns this holder, so other code can recover the uri from
        // the row.
        view.setTag(this);
    }
}
