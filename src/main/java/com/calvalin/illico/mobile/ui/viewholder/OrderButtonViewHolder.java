/*
 * Wraps the order button found in a row or detail view, so other holders can share it.
 */
package com.calvalin.illico.mobile.ui.viewholder;

import android.view.View;
import android.widget.Button;

import com.calvalin.illico.mobile.R;

public class OrderButtonViewHolder {
    public Button orderButton;
    
    public OrderButtonViewHolder(View view){
        orderButton = (Button)view.findViewById(R.id.order_button);
    }
    
    

}
