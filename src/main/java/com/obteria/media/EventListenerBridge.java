/*
 * Adapts the native event callback to an ActiveCloakEventListener, passing on the event type
 * together with the three results and the string from the event data.
 */
package com.obteria.media;

class EventListenerBridge extends EventCallback
{
	final ActiveCloakContentManager manager;
	final ActiveCloakEventListener listener;

	EventListenerBridge(ActiveCloakContentManager contentManager, ActiveCloakEventListener eventListener)
	{
		this.manager = contentManager;
		this.listener = eventListener;
	}

	@Override
	void onEvent(long contentHandle, ActiveCloakEventType eventType, EventSession session, MediaEventData eventData)
	{
		// The listener receives only eventData's values; the content handle and session stay here.
		listener.onEvent(eventType, eventData.getResult1(), eventData.getResult2(), eventData.getResult3(), eventData.getString());
	}
}
