package com.calvalin.illico.mobile.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;

/**
 * Caches every text field of an alphabetically indexed list row (title, season, duration, year,
 * genre, rating, channel, price and the two price-related labels) and its thumbnail, found once by
 * id so a reused row skips new lookups. The link comes from LinkViewHolder.
 */
public class AlphaIndexedItemViewHolder extends LinkViewHolder {
    public final TextView title;
    public final TextView seasonNo;
    public final TextView duration;
    public final TextView year;
    public final TextView genre;
    public final TextView rating;
    public final TextView channelName;
    public final TextView price;
    public final TextView clubPromo;
    public final TextView priceSeparator;
    /**
     * Unlike the other fields this one is not final, so callers may replace the thumbnail view
     * after construction.
     */
    public ImageView thumbnail;
    public final View parentView;
    
    public AlphaIndexedItemViewHolder(View view){
        title = (TextView) view.findViewById(R.id.title);
        seasonNo = (TextView) view.findViewById(R.id.seasonNo);
        duration = (TextView) view.findViewById(R.id.duration);
        year = (TextView) view.findViewById(R.id.year);
        genre = (TextView) view.findViewById(R.id.genre);
        rating = (TextView) view.findViewById(R.id.rating);
        channelName =  (TextView) view.findViewById(R.id.channel_name);
        price = (TextView) view.findViewById(R.id.price);
        clubPromo = (TextView) view.findViewById(R.id.club_indicator);
        priceSeparator = (TextView) view.findViewById(R.id.or_indicator);
        thumbnail = (ImageView) view.findViewById(R.id.content_item_thumbnail);
        parentView =  view;        
    }
    
    

}
