package com.obteria.media;

/**
 * Stand-in for the DRM SDK's event callback, which the native library calls with each event of a
 * licence acquisition or playback session.
 */
abstract class EventCallback {

	abstract void onEvent(long contentHandle, ActiveCloakEventType eventType, EventSession session, MediaEventData eventData);
}
