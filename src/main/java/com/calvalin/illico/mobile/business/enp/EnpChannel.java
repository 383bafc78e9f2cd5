package com.calvalin.illico.mobile.business.enp;

import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.business.Persistable;

/**
 * A channel of the recorder's channel list, also the provider of a recording.
 */
public class EnpChannel extends EnpItem implements Persistable {

    /**
     * These fields are public, so they are read and written directly as well as through getId and
     * setId.
     */
    public Long id;
    public String name;
    public String smallLogo;
    public String image;

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Link getLink() {
        // Always null: a channel carries no link.
        return null;
    }
}
