/*
 * Adapts the device-ID-changed callback of a ContentRequest to an
 * ActiveCloakDeviceIdChangedListener, forwarding only the two IDs.
 */
package com.obteria.media;

class DeviceIdChangedForwarder extends ContentRequest {

    final ActiveCloakAgent agent;
    final ActiveCloakDeviceIdChangedListener listener;

    DeviceIdChangedForwarder(ActiveCloakAgent agent, ActiveCloakDeviceIdChangedListener listener) {

        this.agent = agent;
        this.listener = listener;
    }

    @Override
    void onDeviceIdChanged(ContentIdentity contentId, String currentId, String previousId) throws ActiveCloakException {
        // The listener gets the previous ID first and the current ID second, the reverse of the
        // callback's order, and contentId is dropped.
        this.listener.deviceIdChanged(previousId, currentId);
    }
}
