/*
 * Holds one terminal record as public fields that Gson fills from JSON, with the JSON key
 * "default" mapped onto defaultTerminal. The getters and setters read and write those same fields.
 * As a Persistable it exposes the id through getId and setId, while getLink always returns null,
 * so callers never get a link for a terminal.
 */
package com.calvalin.illico.mobile.business.enp;

import com.google.gson.annotations.SerializedName;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.business.Persistable;

public class EnpTerminal extends EnpItem implements Persistable {

    /**
     * Every field is a boxed type or a String, so each stays null when its key is absent from the
     * JSON, and the getters hand that null back unchanged.
     */
    public Long id;
    /**
     * The JSON key is "default", which is a Java keyword, so this annotation binds it to the
     * field; changing the annotated name stops the key from filling this field.
     */
    @SerializedName("default")
    public Boolean defaultTerminal;
    public String image;
    public Boolean locked;
    public String macAddress;
    public String model;
    public String name;
    public Boolean quarantine;
    public Boolean recorder;
    public Long userProfileId;
    public String zoomImage;

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public Link getLink() {
        // A terminal carries no link; callers of Persistable.getLink must expect null here.
        return null;
    }

    /**
     * Returns the boxed value, so using it directly in a condition throws NullPointerException
     * when the key was missing.
     */
    public Boolean isDefaultTerminal() {
        return defaultTerminal;
    }

    public String getImage() {
        return image;
    }

    public Boolean getLocked() {
        return locked;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public Boolean getQuarantine() {
        return quarantine;
    }

    public Boolean getRecorder() {
        return recorder;
    }

    public Long getUserProfileId() {
        return userProfileId;
    }

    public String getZoomImage() {
        return zoomImage;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public void setDefaultTerminal(Boolean defaultTerminal) {
        this.defaultTerminal = defaultTerminal;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuarantine(Boolean quarantine) {
        this.quarantine = quarantine;
    }

    public void setRecorder(Boolean recorder) {
        this.recorder = recorder;
    }

    public void setUserProfileId(Long userProfileId) {
        this.userProfileId = userProfileId;
    }

    public void setZoomImage(String zoomImage) {
        this.zoomImage = zoomImage;
    }
}
