package com.obteria.media;

/**
 * Stand-in for the DRM SDK's public event listener, written from its callers: the app receives
 * each player or content manager event with its three results and message.
 */
public interface ActiveCloakEventListener {
	public void onEvent(ActiveCloakEventType eventType, long result1, long result2, long result3, String message);
}
