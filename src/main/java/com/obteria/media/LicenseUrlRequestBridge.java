/*
 * Routes native URL requests to an ActiveCloakSendUrlRequestListener with the reason
 * LicenseAcquisition. When the listener returns false, the request goes back to the native side
 * through the manager's cloakCore.storeData.
 */
package com.obteria.media;

class LicenseUrlRequestBridge extends RequestSender
{
	final ActiveCloakContentManager manager;
	final ActiveCloakSendUrlRequestListener listener;

	LicenseUrlRequestBridge(ActiveCloakContentManager contentManager, ActiveCloakSendUrlRequestListener sendUrlRequestListener)
	{
		this.manager = contentManager;
		this.listener = sendUrlRequestListener;
	}

	@Override
	void onSendUrlRequest(long handle, Object extra, String postData, String originator, byte[] payload) throws ActiveCloakException
	{
		boolean intercepted = listener.sendUrlRequest(ActiveCloakSendUrlRequestReason.LicenseAcquisition, postData, originator, payload);

		// storeData reads the payload's length, so a null payload on this path throws
		// NullPointerException.
		if (!intercepted)
		{
			try
			{
				manager.cloakCore.storeData(handle, postData, originator, payload);
			}
			catch (ActiveCloakException ex)
			{
				throw ex;
			}
		}
	}
}
