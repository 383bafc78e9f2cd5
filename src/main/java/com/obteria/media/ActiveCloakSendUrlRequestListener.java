package com.obteria.media;

/**
 * Listener that is asked to send URL requests.
 */
public interface ActiveCloakSendUrlRequestListener { 

	/**
	 * Sends a URL request.
	 * @param requestType The reason for the URL request.
	 * @param url The URL to request.
	 * @param httpMethod The HTTP method to use.
	 * @param data A byte array to send as data.
	 * @return the result of the request
	 * @throws ActiveCloakException thrown if there is an exception.
	 */
	public boolean sendUrlRequest(ActiveCloakSendUrlRequestReason requestType, String url, String httpMethod, byte[] data) throws ActiveCloakException;
}
