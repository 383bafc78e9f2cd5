/*
 * Relays native events to an ActiveCloakEventListener as the event type plus the three results and
 * the string taken from the event data.
 */
package com.obteria.media;

class EventListenerRelay extends EventCallback
{
	final ActiveCloakContentManager manager;
	final ActiveCloakEventListener listener;

	EventListenerRelay(ActiveCloakContentManager contentManager, ActiveCloakEventListener eventListener)
	{
		this.manager = contentManager;
		this.listener = eventListener;
	}

	@Override
	void onEvent(long contentHandle, ActiveCloakEventType eventType, EventSession session, MediaEventData eventData)
	{
		// Neither the content handle nor the session is forwarded to the listener.
		listener.onEvent(eventType, eventData.getResult1(), eventData.getResult2(), eventData.getResult3(), eventData.getString());
	}
}
