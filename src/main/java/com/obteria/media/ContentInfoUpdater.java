/*
 * Keeps the manager's contentInfos map in step with download progress reported through
 * DownloadListener, creating an entry on the first report for an id and dropping it once the
 * download finishes.
 */
package com.obteria.media;

class ContentInfoUpdater extends DownloadListener
{
	final ActiveCloakContentManager contentManager;

	ContentInfoUpdater(ActiveCloakContentManager contentManager)
	{
		this.contentManager = contentManager;
	}

	@Override
	void onContentInfo(String id, int urlType, String url, String localPath, int state, float completion, long current, long total, int error, int detailedError)
	{
		// The first report creates the entry, taking the URL type by ordinal from
		// ActiveCloakUrlType, then applies the progress; only later reports can remove an entry.
		if (contentManager.contentInfos.get(id) == null)
		{
			contentManager.contentInfos.put(id, new ActiveCloakContentInfo(id, ActiveCloakUrlType.values()[urlType], url));
			((ActiveCloakContentInfo) contentManager.contentInfos.get(id)).update(localPath, state, completion, current, total, error, detailedError);
		}
		else
		{
			((ActiveCloakContentInfo) contentManager.contentInfos.get(id)).update(localPath, state, completion, current, total, error, detailedError);

			// Entries that reach COMPLETED or CANCELLED are removed, so a later report for the
			// same id starts a fresh entry.
			if ((((ActiveCloakContentInfo) contentManager.contentInfos.get(id)).getDownloadState() == ActiveCloakContentInfo.ActiveCloakDownloadState.COMPLETED) || (((ActiveCloakContentInfo) contentManager.contentInfos.get(id)).getDownloadState() == ActiveCloakContentInfo.ActiveCloakDownloadState.CANCELLED))
			{
				contentManager.contentInfos.remove(id);
			}
		}
	}
}
