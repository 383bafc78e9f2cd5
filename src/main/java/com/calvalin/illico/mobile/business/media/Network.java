/*
 * A Provider of type NETWORK holding channels, exposed only as a read-only view of a list that
 * starts empty.
 */
package com.calvalin.illico.mobile.business.media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Network extends Provider {

    // Properties
    private List<Channel> channels = new ArrayList<Channel>();

    public Network() {
        super(ObjectType.NETWORK);
    }

    public List<Channel> getChannels() {
        return Collections.unmodifiableList(this.channels);
    }
}
