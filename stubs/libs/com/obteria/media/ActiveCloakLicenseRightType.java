package com.obteria.media;

/**
 * Stand-in for the DRM SDK's public licence right type, whose value is handed to the native
 * library by ActiveCloakContentManager.getLicenseState. The right types are the native library's
 * own numbering and no caller names one, so none is listed here.
 */
public enum ActiveCloakLicenseRightType {
	;

	private final int value;

	private ActiveCloakLicenseRightType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
