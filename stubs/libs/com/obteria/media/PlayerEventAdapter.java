package com.obteria.media;

/**
 * Stand-in for the DRM SDK's player event adapter: forwards the events of the player's session to
 * the app's event listener, and drops them while none is set.
 */
class PlayerEventAdapter extends EventCallback {

	final ActiveCloakMediaPlayer player;
	final ActiveCloakEventListener listener;

	PlayerEventAdapter(ActiveCloakMediaPlayer player, ActiveCloakEventListener listener) {
		this.player = player;
		this.listener = listener;
	}

	@Override
	void onEvent(long contentHandle, ActiveCloakEventType eventType, EventSession session, MediaEventData eventData) {
		if (listener != null) {
			listener.onEvent(eventType, eventData.getResult1(), eventData.getResult2(), eventData.getResult3(), eventData.getString());
		}
	}
}
