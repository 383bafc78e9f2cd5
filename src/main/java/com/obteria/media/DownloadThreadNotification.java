/*
 * Turns element-level codes from the download thread into DownloadListener events for one base
 * URL, and updates DownloadManager's active-element count, progress counter and persisted queue
 * along the way. Progress is the manager's count of completed elements divided by the number of
 * files recorded for that URL. A normal element exit counts the element and reports COMPLETE once
 * nothing is queued or active for the URL. Cancel and error exits report ABORTED instead.
 */
package com.obteria.media;

/**
 * Internal download listener used to proxy event notifications to the client interface DownloadListener.
 * 
 */

public class DownloadThreadNotification {

    DownloadManager manager = null;
    String LOG_TAG = "DownloadThreadNotification";
    
    protected DownloadThreadNotification(DownloadManager manager) {
        this.manager = manager;
    } // end constructor
    
    /**
     * Translates an internal element notification into a listener event for the given base URL.
     */
    protected void dispatchNotification(String requestId, int code, int progress, String baseUrl, 
            String baseFileName, ActiveCloakUrlType type) {
        // The fraction is taken before this event is applied. For example, 2 done of 4 queued
        // gives 0.5. With nothing queued it stays 0 rather than becoming NaN or infinity.
        float percentageProgress = 0;
        int totalQueued = manager.getQueuedCount(baseUrl);
        if (totalQueued != 0) {
            percentageProgress = (float) manager.getProgress(baseUrl) / totalQueued;
        } // end if
            
        switch (code) {
        
        case DownloadManager.CWS_DOWNLOADMANAGER_NOTIFY_ELEMENT_EXIT:

            manager.removeActiveElement(baseUrl);
            // The counter is incremented before isComplete and before the PROGRESS event reads it.
            // The fraction was computed earlier, so with 4 queued and 1 done the event carries
            // count 2 but fraction 0.25.
            manager.incrementProgress(baseUrl);
            
            if (manager.isComplete(baseUrl)) {
                manager.getNotifier().onDownloadEvent(baseUrl, type.getValue(),baseFileName, "", 
                        DownloadManager.CWS_DOWNLOADMANAGER_NOTIFY_COMPLETE,1, totalQueued, totalQueued, progress, 0);
                // Drops the URL's file list and counter and rewrites the queue file, so loadQueue
                // no longer requeues a finished request.
                manager.removeQueueState(baseUrl);
            } // end if
            else {
                manager.getNotifier().onDownloadEvent(baseUrl, type.getValue(),baseFileName, "", 
                        DownloadManager.CWS_DOWNLOADMANAGER_NOTIFY_PROGRESS,percentageProgress, manager.getProgress(baseUrl), totalQueued, progress, 0);
            } // end if
        break;
        
        case DownloadManager.CWS_DOWNLOADMANAGER_NOTIFY_ELEMENT_EXIT_WITH_CANCEL:

            manager.getNotifier().onDownloadEvent(baseUrl, type.getValue(),baseFileName, "", 
                    DownloadManager.CWS_DOWNLOADMANAGER_NOTIFY_ABORTED,percentageProgress, manager.getProgress(baseUrl), totalQueued, progress, 0);
            manager.removeActiveElement(baseUrl);
            
        break;
        
        case DownloadManager.CWS_DOWNLOADMANAGER_NOTIFY_ELEMENT_EXIT_WITH_ERROR:
        	
            manager.getNotifier().onDownloadEvent(baseUrl, type.getValue(),baseFileName, "", 
                    DownloadManager.CWS_DOWNLOADMANAGER_NOTIFY_ABORTED,percentageProgress, manager.getProgress(baseUrl), totalQueued, progress, 0);
            try {
                // Drops waiting files, cancels the active element and clears persisted state.
                // Exceptions are only printed, so removeActiveElement below still runs.
                manager.cancelDownload(baseUrl);
            } // end try
            catch (Exception e) {
                e.printStackTrace();
            } // end try-catch
            manager.removeActiveElement(baseUrl);
        break;
        
        // Other codes, such as paused or resumed, are forwarded unchanged together with the
        // precomputed fraction.
        default:
        	manager.getNotifier().onDownloadEvent(baseUrl, type.getValue(),baseFileName, "", code,percentageProgress, manager.getProgress(baseUrl), totalQueued, progress, 0);
        } // end switch
        
    } // end dispatchNotification method

    
} // end DownloadThreadNotification class
