/*
 * Holds the catalogue, pricing and rental attributes shared by the media types built on Content,
 * such as Program, Season and Serie below. MediaFactory has Gson fill those subclasses, and the
 * setters cover everything else. Each attribute is a nullable wrapper, String or list, so an
 * absent value stays null rather than zero or false. getPreviewURI derives its value from the
 * actions Content holds and writes it into previewURI, a field that hashCode and equals both read,
 * so calling it can change their results. Equality and hashing first defer to Content, then take
 * in every field declared here.
 */
package com.calvalin.illico.mobile.business.media;

import com.calvalin.illico.mobile.business.ContentAction;

import java.util.Collections;
import java.util.List;

public abstract class Media extends Content {

    /**
     * Protected, like selection, actors, directors, expires, langOriginal, rating and
     * threePlatforms, so subclasses can read these directly; the private ones are reachable only
     * through the accessors.
     */
    protected String title;
    private Float price;
    protected Boolean selection;
    protected List<String> actors;
    private String channelName;
    protected List<String> directors;
    protected String expires;
    private String genre;
    protected String langOriginal;
    private Integer lengthInMinutes;
    private String publication;
    protected String rating;
    private Integer released;
    private String channelLogo;
    protected Boolean threePlatforms;
    private Integer rentalDuration;
    private Boolean rented;
    /**
     * Written by getPreviewURI whenever a matching action is found, and by setPreviewURI;
     * getPreviewURI itself never reads it.
     */
    private String previewURI;
    private String rentalExpiration;
    /**
     * Compared and hashed through Provider's own equals and hashCode, not by reference.
     */
    private Provider provider;

    public Media(ObjectType objectType) {
        super(objectType);
    }

    public String getLangOriginal() {
        return this.langOriginal;
    }

    /**
     * Returns the wrapper as stored, so it is null when never set; as with the other Boolean
     * getters here, unboxing the result in a condition would then throw NullPointerException.
     */
    public Boolean isSelection() {
        return this.selection;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns a read-only view over the stored list rather than a copy, or null when none was set.
     * Callers cannot add through it, yet they see later changes made to the list that was passed
     * to setActors.
     */
    public List<String> getActors() {
        return this.actors == null ? null : Collections.unmodifiableList(this.actors);
    }

    /**
     * Same contract as getActors: null when unset, otherwise a read-only view of the list given to
     * setDirectors.
     */
    public List<String> getDirectors() {
        return this.directors == null ? null : Collections.unmodifiableList(this.directors);
    }

    public String getExpires() {
        return this.expires;
    }

    public String getGenre() {
        return this.genre;
    }

    public Integer getLengthInMinutes() {
        return this.lengthInMinutes;
    }

    public Float getPrice() {
        return this.price;
    }

    public String getPublication() {
        return this.publication;
    }

    public String getRating() {
        return this.rating;
    }

    public Integer getReleased() {
        return this.released;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public Boolean isThreePlatforms() {
        return this.threePlatforms;
    }

    public String getChannelLogo() {
        return this.channelLogo;
    }

    public Integer getRentalDuration() {
        return this.rentalDuration;
    }

    public String getRentalExpiration() {
        return this.rentalExpiration;
    }

    public Boolean isRented() {
        return this.rented;
    }

    @Override
    public String getOrderURI() {
        return super.getOrderURI();
    }

    /**
     * Walks Content's actions in order and returns the uri of the first whose
     * isOrderPreviewPlatform is true, caching it in previewURI first; with actions [A, B, C] where
     * B and C both match, B's uri wins. With null actions or no match it returns null and leaves
     * previewURI as it was, so a value from setPreviewURI stays in the field, and in equals and
     * hashCode, without being returned here.
     */
    public String getPreviewURI() {
        if (this.getActions() != null) {
            for (ContentAction action : this.getActions()) {
                if (action.isOrderPreviewPlatform()) {
                    previewURI = action.uri;
                    return previewURI;
                }
            }
        }
        return null;
    }

    /**
     * Folds in each field as result = 31 * result + fieldHash, with null counting as 0; for
     * instance a Content hash of 1 and a first field hashing to 5 give 36 before the next step.
     * Any field compared in equals must also be folded in here, or equal objects could hash
     * differently; reordering the lines changes the value but not that contract.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        // Seeding with super.hashCode keeps Content's fields in the hash, matching the
        // super.equals check in equals.
        int result = super.hashCode();
        result = prime * result + ((this.actors == null) ? 0 : this.actors.hashCode());
        result = prime * result + ((this.channelLogo == null) ? 0 : this.channelLogo.hashCode());
        result = prime * result + ((this.channelName == null) ? 0 : this.channelName.hashCode());
        result = prime * result + ((this.directors == null) ? 0 : this.directors.hashCode());
        result = prime * result + ((this.expires == null) ? 0 : this.expires.hashCode());
        result = prime * result + ((this.genre == null) ? 0 : this.genre.hashCode());
        result = prime * result + ((this.langOriginal == null) ? 0 : this.langOriginal.hashCode());
        result = prime * result + ((this.lengthInMinutes == null) ? 0 : this.lengthInMinutes.hashCode());
        result = prime * result + ((this.rentalDuration == null) ? 0 : this.rentalDuration.hashCode());
        result = prime * result + ((this.rented == null) ? 0 : this.rented.hashCode());
        result = prime * result + ((this.price == null) ? 0 : this.price.hashCode());
        result = prime * result + ((this.provider == null) ? 0 : this.provider.hashCode());
        result = prime * result + ((this.publication == null) ? 0 : this.publication.hashCode());
        result = prime * result + ((this.rating == null) ? 0 : this.rating.hashCode());
        result = prime * result + ((this.released == null) ? 0 : this.released.hashCode());
        result = prime * result + ((this.selection == null) ? 0 : this.selection.hashCode());
        result = prime * result + ((this.threePlatforms == null) ? 0 : this.threePlatforms.hashCode());
        result = prime * result + ((this.title == null) ? 0 : this.title.hashCode());
        result = prime * result + ((this.previewURI == null) ? 0 : this.previewURI.hashCode());
        result = prime * result + ((this.rentalExpiration != null) ? this.rentalExpiration.hashCode() : 0) ;
        return result;
    }

    /**
     * The same reference is equal at once; otherwise Content's equals must pass, obj must be a
     * Media, and each field must match null-safely, where two nulls match and null against a value
     * fails. Season calls this through super before adding its own fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (this != obj)
            if (!super.equals(obj))
                return false;
            else if (!(obj instanceof Media))
                return false;
            else {
                // The instanceof check above guarantees this cast succeeds for any Media subclass.
                Media other = (Media) obj;
                if (this.actors == null) {
                    if (other.actors != null)
                        return false;
                } else if (!this.actors.equals(other.actors))
                    return false;
                if (this.channelLogo == null) {
                    if (other.channelLogo != null)
                        return false;
                } else if (!this.channelLogo.equals(other.channelLogo))
                    return false;
                if (this.channelName == null) {
                    if (other.channelName != null)
                        return false;
                } else if (!this.channelName.equals(other.channelName))
                    return false;
                if (this.directors == null) {
                    if (other.directors != null)
                        return false;
                } else if (!this.directors.equals(other.directors))
                    return false;
                if (this.expires == null) {
                    if (other.expires != null)
                        return false;
                } else if (!this.expires.equals(other.expires))
                    return false;
                if (this.genre == null) {
                    if (other.genre != null)
                        return false;
                } else if (!this.genre.equals(other.genre))
                    return false;
                if (this.langOriginal == null) {
                    if (other.langOriginal != null)
                        return false;
                } else if (!this.langOriginal.equals(other.langOriginal))
                    return false;
                if (this.lengthInMinutes == null) {
                    if (other.lengthInMinutes != null)
                        return false;
                } else if (!this.lengthInMinutes.equals(other.lengthInMinutes))
                    return false;
                if (this.rentalDuration == null) {
                    if (other.rentalDuration != null)
                        return false;
                } else if (!this.rentalDuration.equals(other.rentalDuration))
                    return false;
                if (this.rented == null) {
                    if (other.rented != null)
                        return false;
                } else if (!this.rented.equals(other.rented))
                    return false;
                // Float.equals compares bit patterns, so 0.0f and -0.0f count as different prices
                // while two NaN prices count as equal.
                if (this.price == null) {
                    if (other.price != null)
                        return false;
                } else if (!this.price.equals(other.price))
                    return false;
                // Uses Provider.equals, which after Content's checks compares only the feed flags,
                // name and logos.
                if (this.provider == null) {
                    if (other.provider != null)
                        return false;
                } else if (!this.provider.equals(other.provider))
                    return false;
                if (this.publication == null) {
                    if (other.publication != null)
                        return false;
                } else if (!this.publication.equals(other.publication))
                    return false;
                if (this.rating == null) {
                    if (other.rating != null)
                        return false;
                } else if (!this.rating.equals(other.rating))
                    return false;
                if (this.released == null) {
                    if (other.released != null)
                        return false;
                } else if (!this.released.equals(other.released))
                    return false;
                if (this.selection == null) {
                    if (other.selection != null)
                        return false;
                } else if (!this.selection.equals(other.selection))
                    return false;
                if (this.threePlatforms == null) {
                    if (other.threePlatforms != null)
                        return false;
                } else if (!this.threePlatforms.equals(other.threePlatforms))
                    return false;
                if (this.title == null) {
                    if (other.title != null)
                        return false;
                } else if (!this.title.equals(other.title))
                    return false;
                if (this.previewURI == null) {
                    if (other.previewURI != null)
                        return false;
                } else if (!this.previewURI.equals(other.previewURI))
                    return false;
                if (this.rentalExpiration == null) {
                    if (other.rentalExpiration != null)
                        return false;
                } else if (!this.rentalExpiration.equals(other.rentalExpiration))
                    return false;
                return true;
            }
        return true;
    }

    public void setSelection(Boolean selection) {
        this.selection = selection;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show through getActors.
     */
    public void setActors(List<String> actors) {
        this.actors = actors;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Stored without copying, like setActors.
     */
    public void setDirectors(List<String> directors) {
        this.directors = directors;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setLangOriginal(String langOriginal) {
        this.langOriginal = langOriginal;
    }

    public void setLengthInMinutes(Integer lengthInMinutes) {
        this.lengthInMinutes = lengthInMinutes;
    }

    public void setPublication(String publication) {
        this.publication = publication;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setReleased(Integer released) {
        this.released = released;
    }

    public void setThreePlatforms(Boolean threePlatforms) {
        this.threePlatforms = threePlatforms;
    }

    public void setChannelLogo(String channelLogo) {
        this.channelLogo = channelLogo;
    }

    public void setRentalDuration(Integer rentalDuration) {
        this.rentalDuration = rentalDuration;
    }

    public void setRented(Boolean rented) {
        this.rented = rented;
    }

    /**
     * getPreviewURI does not read this field: it returns a matching action's uri, overwriting the
     * field, or null.
     */
    public void setPreviewURI(String previewURI) {
        this.previewURI = previewURI;
    }

    public void setRentalExpiration(String rentalExpiration) {
        this.rentalExpiration = rentalExpiration;
    }

    public Provider getProvider() {
        return provider;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }
}
