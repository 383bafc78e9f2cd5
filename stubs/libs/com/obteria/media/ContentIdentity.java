package com.obteria.media;

/**
 * Stand-in for the DRM SDK's content identity, which the native library passes when the device
 * ID changes; no caller reads a member of it.
 */
class ContentIdentity {
}
