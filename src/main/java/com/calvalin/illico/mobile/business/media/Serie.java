/*
 * A Media of type SERIE whose seasons are appended through addSeason and exposed read-only, with
 * its uri kept in the inherited link.
 */
package com.calvalin.illico.mobile.business.media;

import com.calvalin.illico.mobile.business.Link;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Serie extends Media {

    // Meta
    private List<Season> seasons = new ArrayList<Season>();

    public Serie() {
        super(ObjectType.SERIE);
    }

    public List<Season> getSeasons() {
        return Collections.unmodifiableList(this.seasons);
    }

    public void addSeason(Season season) {
        this.seasons.add(season);
    }

    /**
     * Creates a LANDING link on first use, then sets the uri either way.
     */
    public void setUri(String serieUri) {
        if (this.link == null) {
            this.link = new Link(Link.Template.LANDING, serieUri, serieUri, null, null);
        }
        this.link.setUri(serieUri);
    }

    public String getUri() {
        return this.link == null ? null : this.link.getUri();
    }
}
