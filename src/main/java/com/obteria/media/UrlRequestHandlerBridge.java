/*
 * Sends native URL requests to an ActiveCloakSendUrlRequestListener as LicenseAcquisition
 * requests; any request the listener returns false for goes back through the manager's
 * cloakCore.storeData.
 */
package com.obteria.media;

class UrlRequestHandlerBridge extends RequestSender
{
	final ActiveCloakContentManager manager;
	final ActiveCloakSendUrlRequestListener listener;

	UrlRequestHandlerBridge(ActiveCloakContentManager contentManager, ActiveCloakSendUrlRequestListener sendUrlRequestListener)
	{
		this.manager = contentManager;
		this.listener = sendUrlRequestListener;
	}

	@Override
	void onSendUrlRequest(long handle, Object metadata, String url, String method, byte[] contentInfo) throws ActiveCloakException
	{
		boolean isSuccess = listener.sendUrlRequest(ActiveCloakSendUrlRequestReason.LicenseAcquisition, url, method, contentInfo);

		// On false, storeData receives the handle, url, method and body, and the body must not be
		// null.
		if (!isSuccess)
		{
			try
			{
				manager.cloakCore.storeData(handle, url, method, contentInfo);
			}
			catch (ActiveCloakException ex)
			{
				throw ex;
			}
		}
	}
}
