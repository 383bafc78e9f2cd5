package com.obteria.media;

/**
 * Stand-in for the DRM SDK's event session, which the native library passes with each event; no
 * caller reads a member of it.
 */
class EventSession {
}
