package com.obteria.media;

/**
 * Stand-in for the DRM SDK's public enum telling an ActiveCloakSendUrlRequestListener why a
 * request is sent; written from its callers.
 */
public enum ActiveCloakSendUrlRequestReason {
	LicenseAcquisition,
	TelemetryRequest
}
