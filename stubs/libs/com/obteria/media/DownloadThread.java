package com.obteria.media;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the DRM SDK's download thread, the DownloadManager's queue worker. Until the
 * manager asks it to stop, it starts waiting elements while fewer than maxConcurrentDownloads
 * requests are active: one element per request at a time, in queue order, skipping paused ones
 * and dropping cancelled or stopped ones. An element leaves the active set when it reports its
 * exit (DownloadThreadNotification), which lets the next element of its request start.
 */
class DownloadThread extends Thread {

	private static final long POLL_MS = 100L;

	final DownloadManager manager;

	DownloadThread(DownloadManager manager) {
		super("DownloadThread");
		this.manager = manager;
	}

	@Override
	public void run() {
		while (true) {
			// Each element taken, and whether it is the first of its request.
			Map started = new LinkedHashMap();
			synchronized (DownloadManager.QUEUE_LOCK) {
				if (manager.stopRequested) {
					break;
				}
				takeWaitingElements(started);
			}
			for (Object object : started.keySet()) {
				DownloadElementImpl element = (DownloadElementImpl) object;
				if (((Boolean) started.get(element)).booleanValue()) {
					manager.threadNotification.dispatchNotification(element.getURL(), DownloadManager.CWS_DOWNLOADMANAGER_NOTIFY_STARTED, 0,
							element.getBaseUrl(), element.getBaseFileName(), element.getUrlType());
				}
				element.start();
			}
			try {
				Thread.sleep(POLL_MS);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	private void takeWaitingElements(Map started) {
		Iterator entries = manager.queuedElements.entrySet().iterator();
		while (entries.hasNext() && DownloadManager.activeDownloadCount < DownloadManager.maxConcurrentDownloads) {
			Map.Entry entry = (Map.Entry) entries.next();
			String baseUrl = (String) entry.getKey();
			List elements = (List) entry.getValue();
			if (manager.activeElements.get(baseUrl) != null) {
				continue;
			}
			// Nothing of the request has started while all its elements still wait.
			boolean first = elements.size() == manager.getQueuedCount(baseUrl);
			DownloadElement next = null;
			Iterator waiting = elements.iterator();
			while (waiting.hasNext() && next == null) {
				DownloadElement element = (DownloadElement) waiting.next();
				if (element.getState() == DownloadElement.STATE_CANCEL || element.getState() == DownloadElement.STATE_STOP) {
					waiting.remove();
				} else if (element.getState() == DownloadElement.STATE_RUN) {
					waiting.remove();
					next = element;
				}
			}
			if (elements.isEmpty()) {
				entries.remove();
			}
			if (next != null) {
				DownloadElementImpl element = manager.createElementImpl(next);
				manager.activeElements.put(baseUrl, element);
				DownloadManager.activeDownloadCount++;
				started.put(element, Boolean.valueOf(first));
			}
		}
	}
}
