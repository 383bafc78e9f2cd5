/*
 * A season numbered by seasonNo, linked to its series and holding either its own episodes or
 * bundles of episodes. getEpisodes flattens whichever is present into one ordered list and stamps
 * sortOrder on every entry, while getEpisodeCount counts the same source without bundle entries.
 * The series may be a stub from setSerieUri carrying only a uri, which is all equals and hashCode
 * use of it.
 */
package com.calvalin.illico.mobile.business.media;

import com.calvalin.illico.mobile.business.Link;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Season extends Media {

    // Properties
    protected Integer seasonNo;
    protected Serie serie;
    protected List<Episode> episodes;
    private List<Bundle> bundles = new ArrayList<Bundle>();

    public Season() {
        super(ObjectType.SEASON);
    }

    /**
     * Builds a fresh list on every call but writes sortOrder on the Episode objects themselves, so
     * repeated calls renumber shared episodes and recreate bundle entries. Example: bundles of 3
     * and 2 episodes give 7 entries, bundle A at 0, its episodes 1 to 3, bundle B at 4, its
     * episodes 5 and 6; with 4 own episodes those get 0 to 3 and bundles are ignored.
     */
    public List<Episode> getEpisodes() {
        List<Episode> episodes = new ArrayList<Episode>();
        if (this.episodes != null) {
            episodes.addAll(this.episodes);
        }
        // Without own episodes, each bundle is listed as an entry followed by its bundled episodes
        if (episodes.size() == 0)
        {
            int order = 0;
            for(Bundle bundle : bundles) {
                Episode episodeBundle = createEpisodeFromBundle(bundle);
                episodeBundle.setSortOrder(order++);
                episodes.add(episodeBundle);

                for(Episode e : bundle.getContents()) {
                    e.setEpisodeBundled(true);
                    e.setSortOrder(order++);
                }

                episodes.addAll(bundle.getContents());
            }
        } else {
            int order = 0;
            for(Episode e : episodes) {
                e.setSortOrder(order++);
            }
        }
        return Collections.unmodifiableList(episodes);
    }

    /**
     * Copies a bundle's title, price, ids, access and rental data onto a new Episode flagged as a
     * bundle; the episode number comes from the bundle's first content, so the bundle must not be
     * empty.
     */
    private Episode createEpisodeFromBundle(Bundle bundle) {
        Episode episodeBundle = new Episode();
        episodeBundle.setBundle(true);
        episodeBundle.setTitle(bundle.getTitle());
        episodeBundle.setPrice(bundle.getPrice());
        episodeBundle.setSeasonNo(seasonNo);
        episodeBundle.setEpisodeNo(bundle.getContents().get(0).getEpisodeNo());
        episodeBundle.setOrderURI(bundle.getOrderURI());
        episodeBundle.setId(bundle.getId());
        episodeBundle.setAccessInfo(bundle.getAccessInfo());
        episodeBundle.setRentalDuration(bundle.getRentalDuration());

        Link link = bundle.getLink();
        episodeBundle.setLink(link);
        return episodeBundle;
    }

    /**
     * Creates the list lazily; until the first call episodes stays null, which getEpisodes and
     * getEpisodeCount treat as no own episodes.
     */
    public void addEpisode(Episode episode) {
        if (this.episodes == null) {
            this.episodes = new ArrayList<Episode>();
        }
        this.episodes.add(episode);
    }

    public Integer getSeasonNo() {
        return this.seasonNo;
    }

    public void setSeasonNo(Integer seasonNo) {
        this.seasonNo = seasonNo;
    }

    /**
     * Hashes seasonNo and serie uri, the same fields that equals compares, so equal seasons
     * hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((this.seasonNo == null) ? 0 : this.seasonNo.hashCode());
        result = prime * result + ((this.getSerieUri() != null) ? this.getSerieUri().hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj)
            if (!super.equals(obj))
                return false;
            else if (!(obj instanceof Season))
                return false;
            else {
                Season other = (Season) obj;
                if (this.seasonNo == null) {
                    if (other.seasonNo != null)
                        return false;
                } else if (!this.seasonNo.equals(other.seasonNo))
                    return false;
                if (this.getSerieUri() == null) {
                    if (other.getSerieUri() != null)
                        return false;
                } else if (!this.getSerieUri().equals(other.getSerieUri()))
                    return false;
                return true;
            }
        return true;
    }

    /**
     * Creates a LANDING link that uses the uri for both of its first two arguments when none
     * exists, otherwise only updates the existing link's uri.
     */
    public void setUri(String seasonUri) {
        if (this.link == null) {
            this.link = new Link(Link.Template.LANDING, seasonUri, seasonUri, null, null);
        } else {
            this.link.setUri(seasonUri);
        }
    }

    public String getUri() {
        return this.link == null ? null : this.link.getUri();
    }

    public String getSerieUri() {
        return this.serie == null ? null : this.serie.getUri();
    }

    /**
     * With no series yet, creates a bare Serie holding only this uri, enough for getSerieUri,
     * equals and hashCode.
     */
    public void setSerieUri(String serieUri) {
        if (this.serie == null) {
            this.serie = new Serie();
        }
        this.serie.setUri(serieUri);
    }

    public List<Bundle> getBundles() {
        return bundles;
    }

    /**
     * Counts own episodes or, when there are none, the episodes inside all bundles, leaving out
     * the bundle entries getEpisodes adds: bundles of 3 and 2 give 5 here but 7 list entries.
     */
    public int getEpisodeCount() {
        int count = episodes != null ? episodes.size() : 0;
        if (count == 0) {
            for(Bundle b : bundles) {
                count += b.getContents().size();
            }
        }
        return count;
    }

    public void addBundle(Bundle bundle) {
        bundles.add(bundle);
    }
}
