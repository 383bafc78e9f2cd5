/*
 * Forwards native URL requests to an ActiveCloakSendUrlRequestListener, tagged LicenseAcquisition,
 * and returns requests the listener declines to native code via cloakCore.storeData.
 */
package com.obteria.media;

class UrlRequestRelay extends RequestSender
{
	final ActiveCloakContentManager manager;
	final ActiveCloakSendUrlRequestListener listener;

	UrlRequestRelay(ActiveCloakContentManager contentManager, ActiveCloakSendUrlRequestListener sendUrlRequestListener)
	{
		this.manager = contentManager;
		this.listener = sendUrlRequestListener;
	}

	@Override
	void onSendUrlRequest(long handle, Object param, String method, String type, byte[] content) throws ActiveCloakException
	{
		boolean result = listener.sendUrlRequest(ActiveCloakSendUrlRequestReason.LicenseAcquisition, method, type, content);

		// storeData reads the content's length, so content must be non-null when the listener
		// returns false.
		if (!result)
		{
			try
			{
				manager.cloakCore.storeData(handle, method, type, content);
			}
			catch (ActiveCloakException ex)
			{
				throw ex;
			}
		}
	}
}
