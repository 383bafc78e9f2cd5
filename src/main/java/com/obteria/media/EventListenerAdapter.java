/*
 * Adapts the native event callback to an ActiveCloakEventListener, passing on the event type plus
 * the three results and the string read from the event data.
 */
package com.obteria.media;

class EventListenerAdapter extends EventCallback
{
	final ActiveCloakContentManager manager;
	final ActiveCloakEventListener listener;

	EventListenerAdapter(ActiveCloakContentManager contentManager, ActiveCloakEventListener eventListener)
	{
		this.manager = contentManager;
		this.listener = eventListener;
	}

	@Override
	void onEvent(long contentHandle, ActiveCloakEventType eventType, EventSession session, MediaEventData eventData)
	{
		// The content handle and session are not passed on; only values from eventData reach the
		// listener.
		listener.onEvent(eventType, eventData.getResult1(), eventData.getResult2(), eventData.getResult3(), eventData.getString());
	}
}
