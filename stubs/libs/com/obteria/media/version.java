package com.obteria.media;

/**
 * Stand-in for the DRM SDK's jar version. ActiveCloakAgent refuses to start unless the native
 * library reports this same version after "CWS:"; the native library decides that, not this file.
 */
class version {
	static final String VERSION = "1.0";
}
