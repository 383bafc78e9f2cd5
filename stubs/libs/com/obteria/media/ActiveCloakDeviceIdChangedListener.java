package com.obteria.media;

/**
 * Stand-in for the DRM SDK's public listener told when the device ID changes (previous ID
 * first); written from its callers.
 */
public interface ActiveCloakDeviceIdChangedListener {
	public void deviceIdChanged(String oldId, String newId);
}
