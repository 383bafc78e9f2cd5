package com.obteria.media;

/**
 * Stand-in for the DRM SDK's player request adapter: a licence request of the player's session
 * goes to the app's listener first, and to the session's own store when the listener does not
 * take it.
 */
class UrlRequestAdapter extends RequestSender {

	final ActiveCloakMediaPlayer player;
	final ActiveCloakSendUrlRequestListener listener;

	UrlRequestAdapter(ActiveCloakMediaPlayer player, ActiveCloakSendUrlRequestListener listener) {
		this.player = player;
		this.listener = listener;
	}

	@Override
	void onSendUrlRequest(long handle, Object data, String headers, String url, byte[] body) throws ActiveCloakException {
		if (!listener.sendUrlRequest(ActiveCloakSendUrlRequestReason.LicenseAcquisition, headers, url, body)) {
			player.session.storeData(handle, headers, url, body);
		}
	}
}
