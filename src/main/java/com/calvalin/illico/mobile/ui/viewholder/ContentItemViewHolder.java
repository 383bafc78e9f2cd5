/*
 * Adds three generic text slots, a price and the two price-related labels to a provider item. The
 * call to super binds the thumbnail, title, containers and linear-feed marker first, through
 * ProviderViewHolder and ActionImageViewHolder.
 */
package com.calvalin.illico.mobile.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;

public class ContentItemViewHolder extends ProviderViewHolder {
    public final TextView textPlaceHolder1;
    public final TextView textPlaceHolder2;
    public final TextView textPlaceHolder3;
    public final TextView price;
    public final TextView clubPromo;
    public final TextView priceSeparator;
    
    public ContentItemViewHolder(View view){
        super(view);
        textPlaceHolder1 = (TextView) view.findViewById(R.id.content_item_textholder_1);
        textPlaceHolder2 = (TextView) view.findViewById(R.id.content_item_textholder_2);
        textPlaceHolder3 = (TextView) view.findViewById(R.id.content_item_textholder_3);
        price = (TextView) view.findViewById(R.id.content_item_price);
        // club_indicator and or_indicator are the same ids AlphaIndexedItemViewHolder looks up for
        // its clubPromo and priceSeparator fields.
        clubPromo = (TextView) view.findViewById(R.id.club_indicator);
        priceSeparator = (TextView) view.findViewById(R.id.or_indicator);
    }
}
