package com.calvalin.illico.mobile.ui.viewholder;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;

import com.calvalin.illico.mobile.R;

/**
 * Wraps the selection checkbox of a row and gives it the my-selection icon, tinted yellow, as its
 * background.
 */
public class MySelectionViewHolder {
    public final CheckBox selectionCheck;
    
    public MySelectionViewHolder(View view){
        selectionCheck = (CheckBox) view.findViewById(R.id.selection_check);
        Drawable d = view.getResources().getDrawable(R.drawable.ic_my_selection_item);
        // SRC_IN keeps the icon's shape and replaces its colour with yellow. If the layout has no
        // selection_check view, the next line throws NullPointerException.
        d.setColorFilter(view.getResources().getColor(R.color.yellow), PorterDuff.Mode.SRC_IN);
        selectionCheck.setBackgroundDrawable(d);

    }

}
