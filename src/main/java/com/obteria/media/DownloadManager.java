package com.obteria.media;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description
 * 
 * The DownloadManager class manages a download queue to prevent too many content on the client device from downloading.
 * When created, the manager starts its download thread and loads the persisted queue state. As new content is
 * requested to be downloaded, the manager queues request elements or starts the download process.
 * 
 */
public class DownloadManager {
    
    /** Value to indicate that the result of the operation was a success or does not report success */
    public static final int CWS_RESULT_SUCCESS = 0;
    
    /** Value to indicate that the operation could not be executed due to an invalid parameter */
    public static final int CWS_RESULT_INVALID_PARAMETER = 0x1002;
    
    /** Value to indicate that the operation failed due to an generic failure */
    public static final int CWS_RESULT_GENERIC = 0x1005;
    
    /** Value to indicate that the operation failed due to a network error */
    public static final int CWS_RESULT_NETWORK_ERROR = 0x1006;
    
    /**
     * Value to indicate that the operation failed due to a network URL error; shares the 0x10xx
     * range with the other result codes.
     */
    public static final int CWS_RESULT_NETWORK_URL = 0x1007;
    
    /** Value to indicate that the operation failed due to an unexpected error */
    public static final int CWS_RESULT_UNEXPECTED = 0x1009;
    
    /** Value to indicate that the operation failed due a malformed download URL */
    public static final int CWS_RESULT_MALFORMED_URL = 0x1016;
    
    /** Value to indicate that the operation failed due to an invalid format */
    public static final int CWS_RESULT_INVALID_FORMAT = 0x101E;
    
    /** Returned when the download cannot be continued due to insufficient disk space */
    public static final int CWS_RESULT_OUT_OF_DISK_SPACE = 0x1031;
    
    /** Value to indicate that the download was started */
    public static final int CWS_DOWNLOADMANAGER_NOTIFY_STARTED = 100;
    
    /** Value to indicate that download progress was reported */
    public static final int CWS_DOWNLOADMANAGER_NOTIFY_PROGRESS = 101;
    
    /** Value to indicate that a file element completed the download process */
    public static final int CWS_DOWNLOADMANAGER_NOTIFY_COMPLETE = 102;
    
    /** Value to indicate that the start download operation failed */
    public static final int CWS_DOWNLOADMANAGER_NOTIFY_ERROR = 103;
    
    /** Value to indicate that the download request was aborted */
    public static final int CWS_DOWNLOADMANAGER_NOTIFY_ABORTED = 104;
    
    /** Value to indicate that a file download was paused */
    public static final int CWS_DOWNLOADMANAGER_NOTIFY_PAUSED = 105;
    
    /** Value to indicate that a file download was resumed */
    public static final int CWS_DOWNLOADMANAGER_NOTIFY_RESUMED = 106;
    
    /** Value to indicate that the download has been queued successfully */
    public static final int CWS_DOWNLOADMANAGER_NOTIFY_QUEUED = 107;
    
    /** Value to indicate that the aborting file element is in progress */
    public static final int CWS_DOWNLOADMANAGER_NOTIFY_ABORT_IN_PROGRESS = 108;
    
    /** Value to indicate that the pause operation is in progress */
    public static final int CWS_DOWNLOADMANAGER_NOTIFY_PAUSE_IN_PROGRESS = 109;
    
    /** Value to indicate that the resume operation is in progress */
    public static final int CWS_DOWNLOADMANAGER_NOTIFY_RESUME_IN_PROGRESS = 110;
    
    /** Value to indicate that the operation cannot be executed without access to a Wi-Fi connection */
    public static final int CWS_DOWNLOADMANAGER_NOTIFY_ABORT_DATA_CONNECTION_NOT_ALLOWED = 111;
    
    /** Value to indicate that the download request contained no elements */
    public static final int CWS_DOWNLOADMANAGER_NOTIFY_ABORT_ZERO_QUEUE_SIZE = 112;
    
    /** Value to indicate that the content request already exists in the download queue */
    public static final int CWS_DOWNLOADMANAGER_NOTIFY_ABORT_ALREADY_IN_QUEUE = 113;
    
    /** Value to indicate that the file element has been removed from an active download queue */
    public static final int CWS_DOWNLOADMANAGER_NOTIFY_ELEMENT_EXIT = 200;
    
    /** Value to indicate that an unexpected error occurred while attempting to download the file */
    public static final int CWS_DOWNLOADMANAGER_NOTIFY_ELEMENT_EXIT_WITH_ERROR = 201;
    
    /** Value to indicate that an a file element has been cancelled from an active download queue */
    public static final int CWS_DOWNLOADMANAGER_NOTIFY_ELEMENT_EXIT_WITH_CANCEL = 202;
    
    /** Minimum available memory, in MB, required to allow downloads to proceed */
    public static final long MINIMUM_RAM_MEMORY_ALLOWED_MB = 10;
    
    /** Maximum number of content request allowed in a download queue */
    public static final int MAXIMUM_WAITING_QUEUE_SIZE = 3;
    
    /** Maximum number of concurrent downloads to support */
    public static final int MAXIMUM_CONCURRENT_DOWNLOADS = 3;
    
    /**
     * Lowest notify code; every CWS_DOWNLOADMANAGER_NOTIFY value is at or above it, which keeps
     * notify codes apart from the 0x10xx result codes.
     */
    static final int NOTIFY_CODE_BASE = 100;
    
    /** Name of the class used to access the current application from the Android Activity Thread */
    String activityThreadClassName = "android.app.ActivityThread";
    
    /** Application that is using the download manager */
    Application application = null;
    
    /** Tag naming this class */
    static String LOG_TAG = "DownloadManager";
    
    /** Internal download listener used to communicate download events to the client application */
    DownloadListener notifier = null;
    
    /** Download thread observer used to update the state of download elements */
    DownloadThreadNotification threadNotification = null;
    
    /** Application file system location to place the downloaded content */
    String baseDirectory = null;
    
    /** Application file system location of the persisted queue state file */
    String queueFilePath = null;
    
    /** Name of the file in the base directory used to save the download queue state */
    static final String QUEUE_FILE_SUFFIX = ".cwsdm2";
    
    /** Thread used to process download elements in the typical background manner */
    Thread downloadThread = null;
    
    /** Flag to indicate that the download thread must stop processing tasks and exit */
    boolean stopRequested = false;
    
    /**
     * Holder for a session value; not read or written anywhere in this class.
     */
    IntHolder session = null;
    
    /** Signals accessing threads to lock for blocking queue related operations */
    protected static Object QUEUE_LOCK = new Object();
    
    /** Signals to lock for blocking queue persisting operations */
    protected static Object PERSIST_LOCK = new Object();
    
    /** Number of download elements currently active */
    static int activeDownloadCount = 0;
    
    /** Flag indicating the ability to download content over the cellular network or not */
    static boolean allowCellularDownload = true;
    
    /** Maximum number of concurrent downloads allowed */
    static int maxConcurrentDownloads = MAXIMUM_CONCURRENT_DOWNLOADS;
    
    /** List of content request elements holding facility download requests */
    Map queuedElements = Collections.synchronizedMap(new LinkedHashMap());
    
    /** List of content request elements currently processing a download request */
    Map activeElements = Collections.synchronizedMap(new HashMap());
    
    /** List of queued content request file elements to check state */
    Map pendingFileInfos = new HashMap();
    
    /** Simple counter of persisted completed download elements */
    Map progressCounts = Collections.synchronizedMap(new HashMap());

    /**
     * Build and constructs the download manager object
     */
    public DownloadManager() {
        // Resolved through reflection, so the field is null when the lookup fails; later calls
        // that need a Context will then fail.
        this.application = getApplication();
    } // end constructor

    @SuppressWarnings({ "unused" })
    DownloadElementImpl createElementImpl(DownloadElement element) {
        // The element takes the manager-wide cellular flag and listener as they stand at this
        // call, not as they change later.
        DownloadElementImpl downloadElementImpl = new DownloadElementImpl(baseDirectory, allowCellularDownload,
                notifier);
        
        DownloadFileInfo downloadFileInfo = (DownloadFileInfo) element;
        try {
            // Any failure in prepare is printed and swallowed, so the caller still receives an
            // element, possibly left unprepared.
            downloadElementImpl.prepare(application, downloadFileInfo.getURL(), downloadFileInfo.getUrlType(),
                    downloadFileInfo.getLocalFile(), downloadFileInfo.getSubdirectory(),
                    downloadFileInfo.getRequiredBitrate(), downloadFileInfo.getCookie(), 
                    downloadFileInfo.getBaseUrl(), downloadFileInfo.getBaseFileName(), threadNotification);
        } catch (Exception e) {
            e.printStackTrace();
        } // end try-catch
        
        return downloadElementImpl;
    } // end createElementImpl method

    /**
     * Description
     * 
     * Initializes the download manager creating an instance of the class.
     * 
     * @param baseDirectory
     *            Application file system location to place the downloaded content
     * @param downloadOptions
     *            Collection of download option parameters to configure how the media support content download
     * @param eventListener
     *            Interface object used to accept notifications from the download process
     * @return the new download manager
     * @throws ActiveCloakException
     */
    public static DownloadManager createDownloader(String baseDirectory, ActiveCloakDownloadOptions downloadOptions,
            DownloadListener eventListener) 
                    throws ActiveCloakException {
        
        DownloadManager newDownloadManager = new DownloadManager();
        
        if (downloadOptions!=null) {
            // These settings are static, so they apply to every manager instance, not just the one
            // being created.
            allowCellularDownload = downloadOptions.allowDownloadOverCellular();
            // Zero or a negative value leaves the previous limit in place.
            if (downloadOptions.getMaxConcurrentDownloads()>0) 
                maxConcurrentDownloads = downloadOptions.getMaxConcurrentDownloads();
        } // end if
        
        // Initialize starts the download thread before the persisted queue is loaded, so the
        // thread may run against an empty queue at first.
        newDownloadManager.initialize(baseDirectory,eventListener);
        
        return newDownloadManager;
    } // end createDownloader method
    
    void stopAll() throws ActiveCloakException {
        
        // Queued requests are dropped but active ones are only told to stop; they are removed
        // later through removeActiveElement when they report exit.
        synchronized (QUEUE_LOCK) {
            queuedElements.clear();
            for (Object key : activeElements.keySet()) {
                DownloadElement el = (DownloadElement) activeElements.get(key);
                if (el!=null)
                    el.stop();
            } // end loop
        } // end synch
        
    } // end stopAll method
    
    void removeActiveElement(String baseUrl) {
        synchronized (QUEUE_LOCK) {
            // The count is decremented only when an entry was really present, so a repeated exit
            // notice for the same URL cannot push it below the real number.
            if (activeElements.get(baseUrl) != null) {
                activeElements.remove(baseUrl);
                activeDownloadCount--;
            } // end if
        } // end sync
    } // end removeActiveElement
    
    /**
     * Called internally to initialize manager with required objects.
     * 
     * @param baseDirectory
     *            Application file system location to place the downloaded content
     * @param eventListener
     *            Reference to download listener that will receive event notifications as a result of a download request
     * @return always true
     * @throws ActiveCloakException
     */
    boolean initialize(String baseDirectory, DownloadListener eventListener) throws ActiveCloakException {
        notifier = eventListener;
        this.baseDirectory = baseDirectory;
        // The state file lives inside the base directory; with base "/data/x" the path is
        // "/data/x/.cwsdm2".
        this.queueFilePath = baseDirectory + "/" + QUEUE_FILE_SUFFIX;
        
        threadNotification = new DownloadThreadNotification(this);
        
        downloadThread = new DownloadThread(this);
        downloadThread.start();
        
        loadQueue();
        return true;
    } // end initialize

    /**
     * Records the element list under its base URL and rewrites the whole state file; returns false
     * if writing fails, leaving only the in-memory map updated.
     */
    boolean putAndPersist(String baseUrl, List elements) {
        boolean saved = true;
        synchronized (PERSIST_LOCK) {
        
            try {
                pendingFileInfos.put(baseUrl, elements);
                FileOutputStream fileOut = new FileOutputStream(queueFilePath);
                ObjectOutputStream out = new ObjectOutputStream(fileOut);
                out.writeObject(pendingFileInfos);
                out.flush();
                out.close();
            } // end try
            catch (Exception e) {
                saved = false;
            } // end try-catch
            
        } // end synch

        return saved;
    } // end putAndPersist
    
    boolean queueElements(List elements, String baseUrl, String baseFileName, boolean persist) 
            throws ActiveCloakException {
        boolean queued = true;
        ActiveCloakUrlType type = ActiveCloakUrlType.HLS;
        
        // Checked before any state is touched, so an empty request leaves the queue and state file
        // unchanged.
        if (elements.size() == 0) {
            throw new ActiveCloakException("Zero queue size");
        } // end if
        
        // The duplicate check only looks at waiting requests; a base URL that is already active
        // passes this check.
        synchronized (QUEUE_LOCK) {
            if (queuedElements.get(baseUrl) != null) {
                throw new ActiveCloakException("Content already in the queue");
            } // end if
        } // end sync
        
        // Pending state and a zero progress count are recorded before the elements are built, so
        // the persisted list is the caller's input list, not the rebuilt copies.
        synchronized (PERSIST_LOCK) {
            pendingFileInfos.put(baseUrl, elements);
            progressCounts.put(baseUrl, new Integer(0));
        } // end synch
        
        List tmpElements = new ArrayList();
        boolean mobileNetworkDetected = false;
        for (Object object : elements) {
            DownloadFileInfo downloadFileInfo = (DownloadFileInfo) object;
            downloadFileInfo.setBaseFileName(baseFileName);
            String path = downloadFileInfo.getLocalFile();
            String localFile = downloadFileInfo.getLocalFile();
            // Only the last element's type is reported in the queued and paused events below.
            type = downloadFileInfo.getUrlType();
            String subdirectory = null;
            
            try {
                // Splits "a/b/file.ts" into subdirectory "a/b" and file "file.ts"; with no '/'
                // lastIndexOf gives -1 and substring throws, which is handled below.
                subdirectory = path.substring(0, path.lastIndexOf('/'));
                localFile = localFile.substring(localFile.lastIndexOf('/') + 1);
                
                // A configured subdirectory is put in front: "sub" and "a/b/file.ts" give
                // "sub/a/b".
                if (downloadFileInfo.getSubdirectory() != null) {
                    subdirectory = downloadFileInfo.getSubdirectory() + "/" +
                            subdirectory;
                } // end if
                
            } // end try
            catch (IndexOutOfBoundsException e) {
                // With no '/' in the path, only the configured subdirectory is used and localFile
                // keeps the whole name.
                subdirectory = downloadFileInfo.getSubdirectory() == null ? null : downloadFileInfo.
                        getSubdirectory();
            } // end try-catch

            DownloadElement downloadElement = new DownloadFileInfo(downloadFileInfo.getURL(), downloadFileInfo.
                    getUrlType(), localFile, subdirectory, downloadFileInfo.getRequiredBitrate(), 
                    downloadFileInfo.getCookie(), baseUrl, baseFileName);
            
            // When cellular downloads are not allowed and only mobile data is up, each new element
            // starts out paused instead of being refused.
            if (!allowCellularDownload) {
                NetworkOperator networkOperator = new NetworkOperator();
                if (networkOperator.isMobileConnected(application) && !networkOperator.isWifiConnected
                        (application)) {
                    
                    downloadElement.pause();
                    mobileNetworkDetected = true;
                } // end if
            } // end if
            
            tmpElements.add(downloadElement);
        } // end loop

        // Requests reloaded from disk pass false here, so loading does not rewrite the file it has
        // just read.
        if (persist) {
            saveQueue();
        } // end if

        // The request becomes visible to the download thread only after all its elements are built
        // and the state is saved.
        synchronized (QUEUE_LOCK) {
            queuedElements.put(baseUrl, tmpElements);
        } // end sync
        
        // Notifications are sent outside the lock, so a listener may call back into the manager
        // without blocking on QUEUE_LOCK.
        notifier.onDownloadEvent(baseUrl, type.getValue(),baseFileName, "", CWS_DOWNLOADMANAGER_NOTIFY_QUEUED,0, 0, elements.size(), 0, 0);
                
        if (mobileNetworkDetected)
            notifier.onDownloadEvent(baseUrl, type.getValue(),baseFileName, "", CWS_DOWNLOADMANAGER_NOTIFY_PAUSED,0, 0, elements.size(), 0, 0);
            
        return queued;
    } // end queueElements

    /**
     * Clears both maps under the persist lock, then writes the empty state so a restart loads
     * nothing.
     */
    protected void clearQueueState() {
        synchronized (PERSIST_LOCK) {
            pendingFileInfos.clear();
            progressCounts.clear();
        } // end synch
        saveQueue();
    } // end clearQueueState
    
    /**
     * Counts only requests that already have an entry; an unknown base URL is ignored, not added.
     */
    protected void incrementProgress(String baseUrl) {
        synchronized (PERSIST_LOCK) {
            Integer count = (Integer) progressCounts.get(baseUrl);
            if (count != null) {
                progressCounts.put(baseUrl, new Integer(count.intValue() + 1));
            } // end if
        } // end synch
    } // end incrementProgress
    
    protected int getProgress(String baseUrl) {
        synchronized (PERSIST_LOCK) {
            Integer count = (Integer) progressCounts.get(baseUrl);
            return count != null ? count.intValue() : 0;
        } // end synch
    } // end getProgress
    
    protected DownloadListener getNotifier() {
        return notifier;
    } // end getNotifier method
    
    /** Description 
     * 
     * Used to cancel all download requests that are currently in the download queue
     * @throws ActiveCloakException */
	public void cancelAllDownloads() throws ActiveCloakException {
        // Same pattern as stopAll, but elements are cancelled, and the persisted state is cleared
        // afterwards so cancelled requests are not reloaded.
        synchronized (QUEUE_LOCK) {
            queuedElements.clear();
            for (Object key : activeElements.keySet()) {
                DownloadElement el = (DownloadElement) activeElements.get(key);
                if (el!=null)
                    el.cancel();
            } // end loop
        } // end synch
        clearQueueState();
    } // end cancelAllDownloads method

    /**
     * Aborts a download from taking place associated with a download request that matches the base URL. Request is
     * identified by the original content request URL).
     * 
     * @param baseUrl
     *            Original URL used to indicate the feature or facility
     * @throws ActiveCloakException 
     */
    public void cancelDownload(String baseUrl) throws ActiveCloakException {
        synchronized (QUEUE_LOCK) {
            // A waiting request is dropped at once, while an active element is only told to cancel
            // and reports its own exit later.
            queuedElements.remove(baseUrl);

            DownloadElement el = (DownloadElement) activeElements.get(baseUrl);
            if (el != null) {
                el.cancel();
            } // end if
            
        } // end synch
        // Runs outside QUEUE_LOCK; persistence has its own lock, and the two locks are never held
        // together here.
        removeQueueState(baseUrl);
    } // end cancelDownload method
    
    /**
     * Description
     * 
     * Aborts a download from taking place associated with a download object that matches the URL action specified (
     * e.g., aborts a download request from taking place prior to having started ).
     * 
     * @param elementUrl
     *            Unique URL used to initiate the download of the file through an HTTP connection
     * @throws ActiveCloakException 
     */
    public void cancelDownloadElement(String elementUrl) throws ActiveCloakException {
        // The lookup takes QUEUE_LOCK on its own, so the element may have changed lists before it
        // is cancelled.
        DownloadElement el = (DownloadElement) getDownloadElement(elementUrl);
        synchronized (QUEUE_LOCK) {
            if (el != null) {
                el.cancel();
            } // end if
        } // end sync
    } // end cancelDownloadElement method

    /**
     * Description
     * 
     * Verifies that the download queue has room for another request and that the device has enough available
     * memory.
     * 
     * @throws ActiveCloakException
     */
	public void checkDownloadResource() 
			throws ActiveCloakException {

		// The limit counts base-URL requests, not file elements; with defaults 3 + 3 a seventh
		// waiting request is refused.
		if (queuedElements.size() >= MAXIMUM_WAITING_QUEUE_SIZE
				+ maxConcurrentDownloads) {
			throw new ActiveCloakException("Maximum queue size: " + 
					(MAXIMUM_WAITING_QUEUE_SIZE + maxConcurrentDownloads)
					+ " reached");
		} // end if
		// Checked after the size limit, so a full queue is reported before low memory.
		checkAvailableMemory();
       
	} // end checkDownloadResource method

    int getActiveDownloadCount() {
        return activeDownloadCount;
    } // end method
    
    /**
     * Drops the pending list and progress count for one request, then rewrites the state file.
     */
    protected void removeQueueState(String baseUrl) {
        synchronized (PERSIST_LOCK) {
            pendingFileInfos.remove(baseUrl);
            progressCounts.remove(baseUrl);
        } // end synch
        saveQueue();
    } // end removeQueueState
	
    /**
     * Counts elements in the persisted pending list, which is the base used for percentage
     * progress.
     */
    protected int getQueuedCount(String baseUrl) {
        synchronized (PERSIST_LOCK) {
            List list = (List) pendingFileInfos.get(baseUrl);
            return list != null ? list.size() : 0;
        } // end synch
    } // end getQueuedCount
    
    /**
     * Reads the current Application from ActivityThread without needing a Context; returns null on
     * any reflection failure.
     */
    Application getApplication() {
        // ActivityThread.currentApplication() is looked up by reflection
        try {
            Class<?> activityThread = Class.forName(activityThreadClassName);
            Method currentApplication = activityThread.getMethod("currentApplication");
            Application mainApplication = (Application) currentApplication.invoke(null, (Object[])null);
            return mainApplication;
        } catch (Exception e) {
        	e.printStackTrace();
            return null;
        } 
    } // end getApplication method
    
    /**
     * Determines if the Android device has enough available application memory to process download requests. If not
     * enough memory is available the call throws a ActiveCloakException informing that the device has low RAM
     * memory.
     * 
     * @throws ActiveCloakException
     */
    void checkAvailableMemory() throws ActiveCloakException {
        // Needs a live Application; if getApplication returned null this throws a
        // NullPointerException, not an ActiveCloakException.
        Application application = getApplication();
        ActivityManager.MemoryInfo memoryinfo = new ActivityManager.MemoryInfo();
        ActivityManager activitymanager = (ActivityManager) application.
                getSystemService(Activity.ACTIVITY_SERVICE);
        activitymanager.getMemoryInfo(memoryinfo);
        // Bytes to whole MB, rounded down: 10,485,759 bytes gives 9 and fails the 10 MB minimum.
        long availableRam = memoryinfo.availMem / (1024 * 1024);
        if (availableRam < MINIMUM_RAM_MEMORY_ALLOWED_MB) {
            throw new ActiveCloakException("Low RAM memory");
        } // end if
    } // end checkAvailableMemory method
    
    /**
     * A request is complete only when nothing is waiting under its base URL and no active element
     * still carries that base URL.
     */
    protected boolean isComplete(String baseUrl) {
        boolean complete;
        synchronized (QUEUE_LOCK) {
            ArrayList list = (ArrayList) queuedElements.get(baseUrl);
            complete = (list == null || list.size() == 0);
            if (complete) {
                for (Object key : activeElements.keySet()) {
                    DownloadElement el = (DownloadElement) activeElements.get(key);
                    // Active entries are matched by each element's own base URL, not by the map
                    // key.
                    if (el != null && el.getBaseUrl().equals(baseUrl)) {
                        complete = false;
                        break;
                    } // end if
                } // end loop
            } // end if
        } // end sync
        
        return complete;
    } // end isComplete

	protected String getFileName(String localFile) {
		return localFile.substring(localFile.lastIndexOf("/") + 1);
	} // end getFileName method

    /**
     * A missing or unreadable state file is treated as an empty queue rather than an error.
     */
    void loadQueue() {
        Map loadedElements = null;
        boolean loaded = true;
        synchronized (PERSIST_LOCK) {
        
            try {
                FileInputStream fileIn = new FileInputStream(queueFilePath);
                ObjectInputStream in = new ObjectInputStream(fileIn);
                loadedElements = (Map) in.readObject();
                in.close();
            } // end try
            catch (Exception e) {
                loaded = false;
            } // end try-catch
            
        } // end synch
        
        // Each saved request is queued again without re-saving; a duplicate or empty entry throws
        // and ends the loop, skipping the remaining entries.
        if (loaded) {
            try {
                Iterator pairs = loadedElements.entrySet().iterator();
                while (pairs.hasNext()) {
                    Map.Entry pair = (Map.Entry) pairs.next();
                    ArrayList list = (ArrayList) pair.getValue();
                    // The first element's base file name stands for the whole request, so an empty
                    // saved list fails here.
                    if (!queueElements(list, (String) pair.getKey(),((DownloadFileInfo) list.get(0)).getBaseFileName(), false)) {
                        break;
                    } // end if
                } // end while
            } // end try
            catch (Exception e) {
                e.printStackTrace();
            }
        } // end if
    } // end loadQueue

    /**
     * Description
     * 
     * Facility for accessing the active download list in order to get the element currently being downloaded.
     * 
     * @param elementUrl
     *            Key by which the active element is identified
     * @return Active DownloadElement, or null if none matches.
     */
    public DownloadElement getActiveDownloadElement(String elementUrl) {
        synchronized (QUEUE_LOCK) {
            return (DownloadElement) activeElements.get(elementUrl);
        } // end sync
    } // end getActiveDownloadElement

	/**
	 * Description
	 * 
	 * Facility for accessing the download queue in order to get the number of
	 * active requests.
	 * 
	 * @return number of active download elements
	 */

	public int getActiveDownloads() {
		int count = 0;
		synchronized (QUEUE_LOCK) {
			count += activeElements.size();
		} // end synch
		return count;
	} // end getActiveDownloads()

	/**
	 * Description
	 * 
	 * Facility for accessing the download queue in order to get a download
	 * instance of a content request. The queued elements are searched first,
	 * then the active ones; null is returned if none matches.
	 * 
	 * @param elementUrl
	 *            URL used as the key by which to identify the element
	 * @return Returns an object of type DownloadElement
	 */
	public DownloadElement getDownloadElement(String elementUrl) {
        DownloadElement downloadInfo = (DownloadElement) getQueuedDownloadElement(elementUrl);
        if (downloadInfo == null) {
            downloadInfo = (DownloadElement) getActiveDownloadElement(elementUrl);
        } // end if
        
        return downloadInfo;
	} // end getDownloadElement method

	/**
	 * Scans every waiting request and returns the element whose own URL matches; the break leaves
	 * only the inner loop, so a later match in another request wins.
	 */
	public DownloadElement getQueuedDownloadElement(String elementUrl) {
		DownloadElement returnDownloadElement = null;
		synchronized (QUEUE_LOCK) {
			Set<?> set = queuedElements.entrySet();
			Iterator<?> pairs = set.iterator();
			while (pairs.hasNext()) {
				Map.Entry pair = (Map.Entry) pairs.next();
				ArrayList<?> list = (ArrayList) pair.getValue();
				Iterator<?> pairs2 = list.iterator();
				while (pairs2.hasNext()) {
					DownloadElement el = (DownloadElement) pairs2.next();
					if (el.getURL().equals(elementUrl)) {
						returnDownloadElement = el;
						break;
					}
				}
			}
		}
		return returnDownloadElement;
	} // end getQueuedDownloadElement

	/**
	 * Description
	 * 
	 * Facility for accessing the download queue in order to get the number of
	 * content pending/processed requests.
	 * 
	 * @return total number of downloading items
	 */

	public int getTotalDownloads() {
		// Active requests count once each, while waiting requests count every file element.
		int count = 0;
		synchronized (QUEUE_LOCK) {
			count += activeElements.size();
			Set<?> set = queuedElements.entrySet();
			Iterator<?> pairs = set.iterator();
			while (pairs.hasNext()) {
				Map.Entry pair = (Map.Entry) pairs.next();
				ArrayList<?> list = (ArrayList) pair.getValue();
				count += list.size();
			}
		} // end synch
		return count;

	} // end getTotalDownloads()

    /**
     * Writes the whole pending map as one serialized object; a failed write returns false and the
     * in-memory state is kept.
     */
    boolean saveQueue() {
        boolean saved = true;
        synchronized (PERSIST_LOCK) {
            try {
                FileOutputStream fileOut = new FileOutputStream(queueFilePath);
                ObjectOutputStream out = new ObjectOutputStream(fileOut);
                out.writeObject(pendingFileInfos);
                out.flush();
                out.close();
            } // end try
            catch (Exception e) {
                saved = false;
            } // end try-catch
        } // end synch
        return saved;
    } // end saveQueue method
        
    /**
     * Description
     * 
     * Pause a download instance on either the active or queued download lists. The driver uses the base URL to
     * identify a list of resources that are being processed under a specified content ID. In order to pause a
     * facility request, the identifier must match the base URL that was sent with a queue request.
     * 
     * @param baseUrl
     *            Base URL used as the key by which to identify the facility
     * @throws ActiveCloakException
     */
    public void pauseDownload(String baseUrl) throws ActiveCloakException {
        // Every waiting element with this base URL is paused, and also any active element keyed by
        // it; the last one seen supplies the file name.
        String baseFileName = null;
        synchronized (QUEUE_LOCK) {
            Iterator iter1 = queuedElements.entrySet().iterator();
            while (iter1.hasNext()) {
                Map.Entry pair = (Map.Entry) iter1.next();
                ArrayList<?> list = (ArrayList) pair.getValue();
                for (Object o : list) {
                    DownloadElement el = (DownloadElement) o;
                    if (el != null && el.getBaseUrl().equals(baseUrl)) {
                        el.pause();
                        baseFileName = el.getBaseFileName();
                    } // end if
                } // end loop
            } // end while

            DownloadElement el = (DownloadElement) activeElements.get(baseUrl);
            if (el != null) {
                el.pause();
                baseFileName = el.getBaseFileName();
            } // end if
        } // end sync
        // The paused event is sent even when nothing matched, with a null file name.
        threadNotification.dispatchNotification(baseUrl, DownloadManager.
                CWS_DOWNLOADMANAGER_NOTIFY_PAUSED, 0, baseUrl, baseFileName, ActiveCloakUrlType.HLS);

    } // end pauseDownload method

    /**
     * Description
     * 
     * Pause a download instance on either the active or queued download lists. The driver uses the unique resource URL
     * as identifier to control the specific resource that is being processed in the queue. In order to pause a
     * facility request, the identifier must match the unique resource URL that was sent with a queue request.
     * 
     * @param elementUrl
     *            Unique URL used to initiate the download of the file through an HTTP connection
     * @throws ActiveCloakException
     */
    public boolean pauseDownloadElement(String elementUrl) throws ActiveCloakException {
        // Always true, whether or not an element was found.
        boolean paused = true;
        DownloadElement el = (DownloadElement) getDownloadElement(elementUrl);
        synchronized (QUEUE_LOCK) {
            if (el != null) {
                el.pause();
            } // end if
        } // end sync
        
        return paused;
    } // end pauseDownloadElement method
    
    /**
     * Description
     * 
     * Resumes a paused content request that matches the base URL, on either the active or queued download lists.
     * 
     * @param baseUrl
     *            Base URL used as the key by which to identify the facility
     * @throws ActiveCloakException
     */
    public void resumeDownload(String baseUrl) throws ActiveCloakException {
        String baseFileName;
        synchronized (QUEUE_LOCK) {
            DownloadElement el = (DownloadElement) activeElements.get(baseUrl);
            if (el != null) {
                baseFileName = el.getBaseFileName();
            } // end if
            else {
                ArrayList<?> list = (ArrayList) queuedElements.get(baseUrl);
                // Throws when the base URL is neither active nor waiting.
                if (list == null) {
                    throw new ActiveCloakException("Content not in the queue");
                } // end if
                el = (DownloadElement) list.get(0);
                baseFileName = el.getBaseFileName();
            } // end else
        } // end synch
            
        // The resumed event is sent before elements are resumed, in a separate lock section.
        threadNotification.dispatchNotification(baseUrl, DownloadManager.
                CWS_DOWNLOADMANAGER_NOTIFY_RESUMED, 0, baseUrl, baseFileName, ActiveCloakUrlType.HLS);

        synchronized (QUEUE_LOCK) {

            
            Iterator iter1 = queuedElements.entrySet().iterator();
            while (iter1.hasNext()) {
                Map.Entry pair = (Map.Entry) iter1.next();
                ArrayList<?> list = (ArrayList) pair.getValue();
                for (Object o : list) {
                    DownloadElement el = (DownloadElement) o;
                    if (el != null && el.getBaseUrl().equals(baseUrl)) {
                        el.resume();
                        el.getBaseFileName();
                    } // end if
                } // end loop
            } // end while

            DownloadElement el = (DownloadElement) activeElements.get(baseUrl);
            if (el != null) {
                el.resume();
                el.getBaseFileName();
            } // end if
            
        } // end sync
    } // end resumeDownload method

    /**
     * Description
     * 
     * Resumes a paused download request instance on either the active or queued download lists. The driver uses the
     * unique resource URL as identifier to control the specific resource that is being processed in the queue. In
     * order to resume a facility request, the identifier must match the unique resource URL that was sent with a queue
     * request.
     * 
     * @param elementUrl
     *            Unique URL used to initiate the download of the file through an HTTP connection
     * @throws ActiveCloakException
     */
    public boolean resumeDownloadElement(String elementUrl) throws ActiveCloakException {
        // Always true, whether or not an element was found.
        boolean paused = true;
        DownloadElement el = (DownloadElement) getDownloadElement(elementUrl);
        synchronized (QUEUE_LOCK) {
            if (el != null) {
                el.resume();
            } // end if
        } // end sync

        return paused;
    } // end resumeDownloadElement method
    
    /**
     * Description
     * 
     * Method to queue a download request with list of facility file names to download.
     * 
     * @param elements
     *            List of file elements that will be downloaded to the device
     * @param baseUrl
     *            Base URL used as the key by which to identify the facility
     * @param baseFileName
     *            Base file name of the content request
     * @return true when the request was queued
     * @throws ActiveCloakException
     */
    public boolean queueDownload(List elements, String baseUrl,String baseFileName) throws ActiveCloakException {	
            return queueElements(elements, baseUrl, baseFileName,true); 
    } // end queueDownload method

	/**
	 * Elements are stopped first, then the thread is flagged to exit and joined, so this blocks
	 * until the download thread ends.
	 */
	public void stopDownloader() throws ActiveCloakException {
		stopAll();
		synchronized (QUEUE_LOCK) {
			this.stopRequested = true;
		} // end synch
		try {
			this.downloadThread.join();
		} catch (Exception e) {
			e.printStackTrace();
		} // end try-catch
	}

} // end DownloadManager class
