package com.obteria.media;

/**
 * Stand-in for the DRM SDK's content request, which the native library calls back when the
 * device ID changes.
 */
abstract class ContentRequest {

	abstract void onDeviceIdChanged(ContentIdentity contentId, String currentId, String previousId) throws ActiveCloakException;
}
