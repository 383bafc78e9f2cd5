package com.obteria.media;

/**
 * Stand-in for the DRM SDK's public URL type enum, written from its callers. The value is the
 * stream type number the engines use (PlayerEngine_Obteria's STREAM_TYPE_*), and it is also the
 * ordinal, since the native download callbacks index values() with it.
 */
public enum ActiveCloakUrlType {
	HLS(0),
	IIS(1),
	ENVELOPE(2);

	private final int value;

	private ActiveCloakUrlType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
