/*
 * A Provider of type SPONSORSHIP that adds nothing of its own.
 */
package com.calvalin.illico.mobile.business.media;

public class SponsorShip extends Provider {

    public SponsorShip() {
        super(ObjectType.SPONSORSHIP);
    }
}
