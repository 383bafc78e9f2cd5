package com.obteria.media;

/**
 * Stand-in for the DRM SDK's request sender, which the native library calls back to send a
 * licence request (onSendUrlRequest) or a telemetry report (sendTelemetry). Each subclass takes
 * the one kind it is given for; the other is left unanswered.
 */
abstract class RequestSender {

	void onSendUrlRequest(long handle, Object data, String headers, String url, byte[] body) throws ActiveCloakException {
	}

	void sendTelemetry(long requestId, Object data, String headers, String url, byte[] body) throws ActiveCloakException {
	}
}
