package com.obteria.media;

/**
 * This class represents the rights required to play the media asset.
 */
public class ActiveCloakEntitlementInfo {
    private boolean permitted = false;
    
    /**
     * Package-private, so outside the package only the no-argument constructor is available, and
     * it always gives permitted = false.
     */
    ActiveCloakEntitlementInfo (boolean permitted) {
        this.permitted = permitted;
    }
    
    public ActiveCloakEntitlementInfo () {       
    }
    
    /**
     * Indicates whether the media is permitted to play.
     * @return true if the media is permitted to play; otherwise, false.
     */
    public boolean isPermitted () {
        return this.permitted;
    }
}
