/*
 * Represents an episode with episode and season numbers, links to its season and series kept only
 * as URIs, and two flags. Marking the episode as a bundle switches its object type to BUNDLE. It
 * also makes getOrderURI return the stored orderURI instead of the value derived from actions.
 * equals and hashCode add the two numbers and both flags to the parent's comparison, leaving
 * season and serie out.
 */
package com.calvalin.illico.mobile.business.media;

public class Episode extends Media {
    private Integer   episodeNo;

    private Integer   seasonNo;

    /**
     * The Season and Serie objects only carry URIs; each is created by the first call to its URI
     * setter.
     */
    private Season    season;
    private Serie     serie;
    private boolean   bundle = false;
    private boolean   isEpisodeBundled = false;

    public Episode() {
        super(ObjectType.EPISODE);
    }

    public Integer getEpisodeNo() {
        return episodeNo;
    }

    public Integer getSeasonNo() {
        return seasonNo;
    }

    public void setSeasonNo(Integer seasonNo) {
        this.seasonNo = seasonNo;
    }

    public void setEpisodeNo(Integer episodeNo) {
        this.episodeNo = episodeNo;
    }

    public boolean isBundle() {
        return bundle;
    }

    /**
     * Passing true changes the object type to BUNDLE, while passing false leaves the type
     * untouched, so an episode once marked stays BUNDLE.
     */
    public void setBundle(boolean bundle) {
        this.bundle = bundle;
        if (bundle) {
            setObjectType(ObjectType.BUNDLE);
        }
    }

    public boolean isEpisodeBundled() {
        return isEpisodeBundled;
    }

    @Override
    public String getOrderURI() {
        // For a bundle the stored orderURI is returned even when it is null; otherwise the
        // parent's search through the actions runs.
        return isBundle() ? this.orderURI : super.getOrderURI();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
        result = prime * result + (bundle ? 1231 : 1237);
        result = prime * result + ((episodeNo == null) ? 0 : episodeNo.hashCode());
        result = prime * result + (isEpisodeBundled ? 1231 : 1237);
        result = prime * result + ((seasonNo == null) ? 0 : seasonNo.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof Episode)) {
            return false;
        }
        Episode other = (Episode) obj;
        if (bundle != other.bundle) {
            return false;
        }
        if (episodeNo == null) {
            if (other.episodeNo != null) {
                return false;
            }
        } else if (!episodeNo.equals(other.episodeNo)) {
            return false;
        }
        if (isEpisodeBundled != other.isEpisodeBundled) {
            return false;
        }
        if (seasonNo == null) {
            if (other.seasonNo != null) {
                return false;
            }
        } else if (!seasonNo.equals(other.seasonNo)) {
            return false;
        }
        return true;
    }

    public String getSeasonUri() {
        return season == null ? null : season.getUri();
    }

    public String getSerieUri() {
        return serie == null ? null : serie.getUri();
    }

    /**
     * Only the first call has an effect: once season exists, later URIs are ignored. setSerieUri
     * follows the same rule for serie.
     */
    public void setSeasonUri(String seasonUri) {
        if (season == null) {
            season = new Season();
            season.setUri(seasonUri);
        }
    }

    public void setSerieUri(String serieUri) {
        if (serie == null) {
            serie = new Serie();
            serie.setUri(serieUri);
        }
    }

    public void setEpisodeBundled(boolean isEpisodeBundled) {
        this.isEpisodeBundled = isEpisodeBundled;
    }

    @Override
    public String getExpires() {
        // Reads the inherited expires field directly.
        return this.expires;
    }
}
