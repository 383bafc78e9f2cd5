/*
 * Holds what is needed to start playing one media item: its URIs, title, type, rental terms,
 * price, analytics value, definition, language, channel and access. Tags are built from the
 * current row of a media Cursor, using either the full link or the preview URI, or from a
 * ProviderInfo for a channel. They travel between components as a Parcel. writeToParcel and the
 * Parcel constructor must keep the same order: two serializables, a seven-string array, an int,
 * then a float.
 */
package com.calvalin.illico.mobile.ui.view;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvalin.illico.mobile.business.AccessInfo;
import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.data.cursorreader.MediaCursorReader;
import com.calvalin.illico.mobile.ui.ProviderInfo;

/**
 * Parcelable tag describing a media to play.
 */
public class PlayMediaTag implements Parcelable {
	
	private final String uri;
	private final String orderUri;
	/**
	 * Unlike the other fields, title is public and not final, so callers can change it after
	 * construction.
	 */
	public String title;
	private final Content.ObjectType objectType;
	private final Integer rentalDuration;
	private final Float price;
	private final String analyticPageValue;
	private final String definition;
	private final String lang;
	private final String channel;
	private final AccessInfo.Access access;	
	
	public PlayMediaTag(String uri, String orderUri, String title, Content.ObjectType objectType, Integer rentalDuration, Float price, String analyticPageValue, String definition, String lang, String channel, AccessInfo.Access access) {
		this.uri = uri;
		this.orderUri = orderUri;
		this.title = title;
		this.objectType = objectType;
		this.rentalDuration = rentalDuration;
		this.price = price;
		this.analyticPageValue = analyticPageValue;
		this.definition = definition;
		this.lang = lang;
		this.channel = channel;
		this.access = access;
	}

	public String getUri() {
		return uri;
	}

	public String getOrderUri() {
		return orderUri;
	}

	public String getTitle() {
		return title;
	}

	public Content.ObjectType getObjecType() {
		return objectType;
	}
	
	public Integer getRentalDuration() {
		return rentalDuration;
	}

	public Float getPrice() {
		return price;
	}

	public String getAnalyticPageValue() {
		return analyticPageValue;
	}

	public String getDefinition() {
		return definition;
	}

	public String getLang() {
		return lang;
	}

	public String getChannel() {
		return channel;
	}

	public AccessInfo.Access getAccess() {
		return access;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// The order of these writes is the wire format that the Parcel constructor reads back step
    	// by step, so both must change together.
    	dest.writeSerializable(objectType);
    	dest.writeSerializable(access);
    	dest.writeStringArray(new String[] {
            this.uri,
            this.orderUri,
            this.title,
            this.analyticPageValue,
            this.definition,
            this.lang,
            this.channel});
    	// A null rental duration is written as 24, so a tag read back from a Parcel never has a
    	// null duration. For example, a tag from getChannelTag comes back with 24.
    	if (this.rentalDuration != null) {
    		dest.writeInt(this.rentalDuration);
    	} else {
    		dest.writeInt(24);
    	}
    	// A null price is written as 0, so after parceling, a missing price and a free item look
    	// the same.
    	dest.writeFloat(price == null ? 0 : price);
    }

    public PlayMediaTag(Parcel in) {
    	objectType = (Content.ObjectType) in.readSerializable();
    	access = (AccessInfo.Access) in.readSerializable();
    	// The array length must match the seven strings written in writeToParcel, because
    	// readStringArray fills a preallocated array of the same size.
    	String[] data = new String[7];

        in.readStringArray(data);
        this.uri = data[0];
        this.orderUri = data[1];
        this.title = data[2];
        this.analyticPageValue = data[3];
        this.definition = data[4];
        this.lang = data[5];
        this.channel = data[6];
        this.rentalDuration = in.readInt();
        this.price = in.readFloat();
    }

    /**
     * Android uses this creator to rebuild tags, or arrays of tags, from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public PlayMediaTag createFromParcel(Parcel in) {
            return new PlayMediaTag(in); 
        }
 
        public PlayMediaTag[] newArray(int size) {
            return new PlayMediaTag[size];
        }

    };

	/**
	 * Builds a tag for the item at the cursor's current row, using its link URI as the playback
	 * URI, so the cursor must already be positioned on a row.
	 */
	public static PlayMediaTag getTag(Cursor cursor) {
		return new PlayMediaTag(
				MediaCursorReader.getLinkUri(cursor),
				MediaCursorReader.getOrderUri(cursor),
				MediaCursorReader.getTitle(cursor),
				MediaCursorReader.getObjectType(cursor),
				MediaCursorReader.getRentalDuration(cursor),
				MediaCursorReader.getPrice(cursor), 
				MediaCursorReader.getLinkAnalyticPageValue(cursor), 
				MediaCursorReader.getDefinitions(cursor), 
				MediaCursorReader.getLang(cursor),
				MediaCursorReader.getChannelName(cursor),
				MediaCursorReader.getAccess(cursor)
				);
		
	}
	/**
	 * Same as getTag, but the playback URI is the preview URI, which gives a tag for the trailer
	 * of the row's item.
	 */
	public static PlayMediaTag getTrailerTag(Cursor cursor) {
		return new PlayMediaTag(
				MediaCursorReader.getPreviewUri(cursor),
				MediaCursorReader.getOrderUri(cursor),
				MediaCursorReader.getTitle(cursor),
				MediaCursorReader.getObjectType(cursor),
				MediaCursorReader.getRentalDuration(cursor),
				MediaCursorReader.getPrice(cursor), 
				MediaCursorReader.getLinkAnalyticPageValue(cursor), 
				MediaCursorReader.getDefinitions(cursor), 
				MediaCursorReader.getLang(cursor),
				MediaCursorReader.getChannelName(cursor),
				MediaCursorReader.getAccess(cursor)
				);
		
	}

	/**
	 * A channel tag has no playback URI, rental duration, price or analytics value, and it uses
	 * the provider title as both title and channel name.
	 */
	public static PlayMediaTag getChannelTag(ProviderInfo providerInfo) {
		return new PlayMediaTag(
				null,
				providerInfo.orderURI,
				providerInfo.title,
				providerInfo.providerObjectType,
				null,
				null, 
				null, 
				providerInfo.definitionGroup, 
				providerInfo.lang,
				providerInfo.title,
				providerInfo.access
				);
	}
	
}
