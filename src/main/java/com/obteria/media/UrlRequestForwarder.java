/*
 * Gives native URL requests to an ActiveCloakSendUrlRequestListener as LicenseAcquisition
 * requests, and passes any request the listener declines back through cloakCore.storeData.
 */
package com.obteria.media;

class UrlRequestForwarder extends RequestSender
{
	final ActiveCloakContentManager manager;
	final ActiveCloakSendUrlRequestListener listener;

	UrlRequestForwarder(ActiveCloakContentManager contentManager, ActiveCloakSendUrlRequestListener sendUrlRequestListener)
	{
		this.manager = contentManager;
		this.listener = sendUrlRequestListener;
	}

	@Override
	void onSendUrlRequest(long handle, Object caller, String url, String contentType, byte[] body) throws ActiveCloakException
	{
		boolean shouldHandle = listener.sendUrlRequest(ActiveCloakSendUrlRequestReason.LicenseAcquisition, url, contentType, body);

		// A false result sends the url, content type and body to storeData, which needs a non-null
		// body.
		if (!shouldHandle)
		{
			try
			{
				manager.cloakCore.storeData(handle, url, contentType, body);
			}
			catch (ActiveCloakException ex)
			{
				throw ex;
			}
		}
	}
}
