/*
 * Models a content of type BUNDLE that collects episodes added one at a time and exposes them as a
 * read-only view. Price and rental duration have getters only. The image is fixed at null.
 */
package com.calvalin.illico.mobile.business.media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A bundle is a collection of episodes.
 */
public class Bundle extends Content {

    private String                title;
    private List<Episode>         contents       = new ArrayList<Episode>();
    private Float                 price;
    private Integer               rentalDuration;

    public Bundle() {
        super(ObjectType.BUNDLE);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Wraps the live list rather than a snapshot, so episodes added later through addEpisode
     * appear in the returned view, and callers cannot modify it.
     */
    public List<Episode> getContents() {
        return Collections.unmodifiableList(contents);
    }

    public void addEpisode(Episode episode) {
        contents.add(episode);
    }

    public Float getPrice() {
        return this.price;
    }

    public Integer getRentalDuration() {
        return rentalDuration;
    }

    @Override
    public String getOrderURI() {
        // Returns the stored orderURI field directly, skipping Content's search through the action
        // list.
        return orderURI;
    }

    @Override
    public String getImage() {
        // A bundle has no image: getImage always returns null and setImage below discards its
        // argument.
        return null;
    }

    @Override
    public void setImage(String image) {
    }
}
