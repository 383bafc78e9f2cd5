package com.obteria.media;

/**
 * Stand-in for the DRM SDK's entitlement acquisition event adapter: passes each native event to
 * the app's listener without the content handle or the session.
 */
class EntitlementEventAdapter extends EventCallback {

	final ActiveCloakContentManager manager;
	final ActiveCloakEventListener listener;

	EntitlementEventAdapter(ActiveCloakContentManager contentManager, ActiveCloakEventListener eventListener) {
		this.manager = contentManager;
		this.listener = eventListener;
	}

	@Override
	void onEvent(long contentHandle, ActiveCloakEventType eventType, EventSession session, MediaEventData eventData) {
		listener.onEvent(eventType, eventData.getResult1(), eventData.getResult2(), eventData.getResult3(), eventData.getString());
	}
}
