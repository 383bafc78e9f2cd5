/*
 * Wraps an ActiveCloakContentManager so that downloads can be driven by local file path instead of
 * URL. Queueing takes the URL and the local path. Every query and control after that scans
 * getActiveDownloads for entries whose local file equals the given path, then reads that entry's
 * state or acts on its URL. Starting and stopping the downloader pass straight through to the
 * manager.
 */
package com.obteria.media;

import java.util.Collection;

public class TestDownloader {

    private ActiveCloakAgent agent;
    private ActiveCloakContentManager contentManager;
    public TestDownloader(ActiveCloakAgent agent) {

        try {

            this.agent = agent ;
            
            // If construction throws, the exception is only printed and contentManager stays null.
            contentManager = new ActiveCloakContentManager(this.agent);

        }catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void cancelAllDownloads() throws ActiveCloakException {

        this.contentManager.cancelAllDownloads();
    }

    public void cancelDownload(String localFile) throws ActiveCloakException {

        // Every active download whose local file matches is cancelled by its URL, not just the
        // first; if none match, nothing happens.
        Collection<ActiveCloakContentInfo> downloads = contentManager.getActiveDownloads();
        for (ActiveCloakContentInfo download : downloads)
            if (download.getLocalFile().equals(localFile))
                contentManager.cancelDownload(download.getUrl());
    }

    public float getPercentComplete(String localFile) {

        // Returns the progress of the first match; a path not in the active list gives 0.0f.
        Collection<ActiveCloakContentInfo> downloads = contentManager.getActiveDownloads();
        for (ActiveCloakContentInfo download : downloads)
            if (download.getLocalFile().equals(localFile))
                return download.getPercentComplete();

        return 0.0f;
    }

    public long getTotalFileSize(String localFile) {

        // the last matching download wins
        long totalSize = 0;
        Collection<ActiveCloakContentInfo> downloads = contentManager.getActiveDownloads();
        for (ActiveCloakContentInfo download : downloads)
            if (download.getLocalFile().equals(localFile))
                totalSize = download.getTotalSize();

        // Stays 0 when no active download matches the path.
        return totalSize;
    }

    public boolean isCompleted(String localFile) {

        // Only the first match's state is checked.
        Collection<ActiveCloakContentInfo> downloads = contentManager.getActiveDownloads();
        for (ActiveCloakContentInfo download : downloads)
            if (download.getLocalFile().equals(localFile))
                return (download.getDownloadState() == ActiveCloakContentInfo.ActiveCloakDownloadState.COMPLETED);

        // A path not in the active list counts as completed, including one that was never queued.
        return true;
    }

    public boolean isPaused(String localFile) {

        // Only the first match is checked; a path not in the active list reports false.
        Collection<ActiveCloakContentInfo> downloads = contentManager.getActiveDownloads();
        for (ActiveCloakContentInfo download : downloads)
            if (download.getLocalFile().equals(localFile))
                return (download.getDownloadState() == ActiveCloakContentInfo.ActiveCloakDownloadState.PAUSED);

        return false;
    }

    public void pauseDownload(String localFile) throws ActiveCloakException {

        Collection<ActiveCloakContentInfo> downloads = contentManager.getActiveDownloads();
        // Pauses every matching download by URL, as cancelDownload does.
        for (ActiveCloakContentInfo download : downloads)
            if (download.getLocalFile().equals(localFile))
                contentManager.pauseDownload(download.getUrl());
    }

    public boolean queueDownload(String url, ActiveCloakUrlType urlType, String localFile, long fileSize, String token) throws ActiveCloakException {
        // The only method keyed by URL; the localFile given here is the value the other methods
        // match on.
        return contentManager.queueDownload(url, urlType, localFile, fileSize, token);
    }

    public void resumeDownload(String localFile) throws ActiveCloakException {

        Collection<ActiveCloakContentInfo> downloads = contentManager.getActiveDownloads();
        // Resumes every matching download by URL.
        for (ActiveCloakContentInfo download : downloads)
            if (download.getLocalFile().equals(localFile))
                contentManager.resumeDownload(download.getUrl());
    }

    public void startDownloader(String locationHost) throws ActiveCloakException {
        this.contentManager.startDownloader(locationHost);
    }

    public void stopDownloader() throws ActiveCloakException {
        this.contentManager.stopDownloader();
    }
}
