/*
 * Describes a content source, adding broadcast flags, logos, a default channel and HD/SD positions
 * to Content. Its name doubles as the title: getTitle and setTitle read and write name. Equality
 * and hashing chain to Content and then use only the two flags, name and both logos, so
 * defaultChannel and the positions play no part in either. Network and SponsorShip subclass it
 * with fixed object types.
 */
package com.calvalin.illico.mobile.business.media;

import com.calvalin.illico.mobile.business.Persistable;

public class Provider extends Content implements Persistable {

    private Boolean diffusionGrandPublic;
    private Boolean hasLinearFeed;
    private String name;
    private String largeLogo;
    private String smallLogo;
    /**
     * A primitive int, so it reads 0 until set, unlike the wrapper fields around it, which start
     * null.
     */
    private int defaultChannel;
    // Positions for HD & SD
    private Integer hdPosition;
    /**
     * Nullable like hdPosition; neither position has a setter in this class.
     */
    private Integer sdPosition;

    public Provider(ObjectType objectType) {
        super(objectType);
    }

    /**
     * Returns the wrapper, so null when unset; Boolean.TRUE.equals tests it without risking an
     * unboxing NullPointerException.
     */
    public Boolean hasLinearFeed() {
        return this.hasLinearFeed;
    }

    public Boolean isDiffusionGrandPublic() {
        return this.diffusionGrandPublic;
    }

    public void setDiffusionGrandPublic(Boolean diffusionGrandPublic) {
        this.diffusionGrandPublic = diffusionGrandPublic;
    }

    public void setHasLinearFeed(Boolean hasLinearFeed) {
        this.hasLinearFeed = hasLinearFeed;
    }

    public String getSmallLogo() {
        return smallLogo;
    }

    public String getLargeLogo() {
        return largeLogo;
    }

    public void setSmallLogo(String smallLogo) {
        this.smallLogo = smallLogo;
    }

    public void setLargeLogo(String largeLogo) {
        this.largeLogo = largeLogo;
    }

    @Override
    public String getOrderURI() {
        return orderURI;
    }

    /**
     * The title is stored in name, so a title change is seen by hashCode and equals through that
     * field.
     */
    @Override
    public String getTitle() {
        return this.name;
    }

    @Override
    public void setTitle(String name) {
        this.name = name;
    }

    /**
     * Folds Content's hash with the two flags, name and both logos using the 31-multiplier
     * pattern, null counting as 0; it must cover the same fields equals compares.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result
                + ((this.diffusionGrandPublic == null) ? 0 : this.diffusionGrandPublic.hashCode());
        result = prime * result
                + ((this.hasLinearFeed == null) ? 0 : this.hasLinearFeed.hashCode());
        result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
        result = prime * result + ((this.largeLogo == null) ? 0 : this.largeLogo.hashCode());
        result = prime * result + ((this.smallLogo != null) ? this.smallLogo.hashCode() : 0);
        return result;
    }

    /**
     * The same reference is equal at once; otherwise Content's equals, the Provider type check,
     * then a null-safe comparison of each of the five fields must all pass.
     */
    @Override
    public boolean equals(Object obj) {
        if (this != obj)
            if (!super.equals(obj))
                return false;
            else if (!(obj instanceof Provider))
                return false;
            else {
                Provider other = (Provider) obj;
                if (this.diffusionGrandPublic == null) {
                    if (other.diffusionGrandPublic != null)
                        return false;
                } else if (!this.diffusionGrandPublic.equals(other.diffusionGrandPublic))
                    return false;
                if (this.hasLinearFeed == null) {
                    if (other.hasLinearFeed != null)
                        return false;
                } else if (!this.hasLinearFeed.equals(other.hasLinearFeed))
                    return false;
                if (this.name == null) {
                    if (other.name != null)
                        return false;
                } else if (!this.name.equals(other.name))
                    return false;
                if (this.largeLogo == null) {
                    if (other.largeLogo != null)
                        return false;
                } else if (!this.largeLogo.equals(other.largeLogo))
                    return false;
                if (this.smallLogo == null) {
                    if (other.smallLogo != null)
                        return false;
                } else if (!this.smallLogo.equals(other.smallLogo))
                    return false;
                return true;
            }
        return true;
    }

    public int getDefaultChannel() {
        return defaultChannel;
    }

    public void setDefaultChannel(int defaultChannel) {
        this.defaultChannel = defaultChannel;
    }

    public Integer getHdPosition() {
        return hdPosition;
    }

    public Integer getSdPosition() {
        return sdPosition;
    }
}
