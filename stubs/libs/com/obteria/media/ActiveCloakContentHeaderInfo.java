package com.obteria.media;

/**
 * Stand-in for the DRM SDK's content header information, which only the native library builds
 * (ActiveCloakNative.getHeaderInfo); no caller reads a member of it.
 */
public class ActiveCloakContentHeaderInfo {
}
