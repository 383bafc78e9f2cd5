/*
 * Entry point for licenses, entitlements and downloads, built on its own native core. License and
 * entitlement calls hand the caller's listeners to the core wrapped in small bridge objects that
 * carry this manager. Download calls need startDownloader first, which gets activeDownloadId from
 * the core and creates a DownloadManager. After that, HLS URLs are handled by the DownloadManager
 * and other URL types by core calls on the active id. contentInfos maps URLs to
 * ActiveCloakContentInfo; this class only reads and clears it. stopDownloader ends the session.
 */
package com.obteria.media;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActiveCloakContentManager {
	private static final int MAX_ENTRIES = 1000;
	/**
	 * Static, so one options object is shared by every manager, and setDownloadOptions replaces it
	 * for all of them.
	 */
	private static ActiveCloakDownloadOptions downloadOptions = new ActiveCloakDownloadOptions(); 

	private ActiveCloakAgent agent = null;
	/*package*/ActiveCloakNative cloakCore = new ActiveCloakNative();
	private DownloadManager downloader = null;
	private DownloadListener downloadListener = null;
	/**
	 * Zero means no downloader session; download calls need both this to be non-zero and
	 * downloader to be non-null.
	 */
	private int activeDownloadId = 0;
	/*package*/Map contentInfos = Collections.synchronizedMap(new HashMap());
	/**
	 * Null until startDownloader sets it; until then getDownloadDirectory falls back to the
	 * external storage "/Downloads" path.
	 */
	private String downloadDirectory= null;

	public ActiveCloakContentManager(ActiveCloakAgent agent) {
		this.agent = agent;
	}

	/**
	 * Throws when the url has no tracked entry.
	 */
	private ActiveCloakContentInfo getContentInfo(final String url, final String methodName) throws ActiveCloakException {
		// Checks for a running downloader before the lookup, so both a stopped downloader and an
		// unknown URL throw with methodName in the message.
		ensureDownloaderRunning(methodName);
		ActiveCloakContentInfo result= (ActiveCloakContentInfo)contentInfos.get(url);
		if (result == null) {
			throw new ActiveCloakException("Called " + methodName + " for a url with no tracked download.");
		}
		return result;
	}

	private ArrayList listLocalPlaylists() {
		ArrayList<String> playlists = new ArrayList<String>();
		String downloadPath = getDownloadDirectory();
		File downloadDir = new File(downloadPath);
		File [] files = downloadDir.listFiles();
		final String PLAYLIST_SUFFIX = ".m3u8";
		for (File file : files) {
			String filePath = file.getPath();
			if (filePath.endsWith(PLAYLIST_SUFFIX)) {
				playlists.add("file://" + filePath);
			}
		}
		return playlists;
	}

	private void deleteRecursively(File rootFile) {
		File[] files = rootFile.listFiles();
		// Children are removed before their parent because File.delete does not remove a non-empty
		// directory.
		for (File file : files) {
			if (file.isDirectory()) {
				deleteRecursively(file);
				file.delete();
			} else {
				file.delete();
			}
		}
		rootFile.delete();
	}

	private void ensureDownloaderRunning(final String methodName) throws ActiveCloakException {
		if (downloader == null || activeDownloadId == 0) {
			throw new ActiveCloakException("Called " + methodName + " without a running downloader.");
		}
	}
	
	private String getDownloadDirectory() {
		return downloadDirectory != null ? downloadDirectory :Environment.getExternalStorageDirectory() + "/Downloads";
	}

	private void deleteDownloadFiles(String localFilePath) throws ActiveCloakException {
		String downloadPath = getDownloadDirectory();
		// Only the last path segment is kept, with a leading slash. For example,
		// "movies/clip.m3u8" under "/sdcard/Downloads" gives "/sdcard/Downloads/clip.m3u8" and the
		// folder "/sdcard/Downloads/clip_files". The name must contain a dot for the folder name
		// to be cut.
		String localFileSlash = localFilePath;
		if (localFilePath.lastIndexOf("/") != -1)
			localFileSlash = localFilePath.substring(localFilePath.lastIndexOf("/"));
		else
			localFileSlash = "/" + localFilePath;
		String filePath = downloadPath + localFileSlash;
		String fileDirPath = downloadPath + localFileSlash.substring(0, localFileSlash.lastIndexOf(".")) + "_files";
		File downloadDir = new File(downloadPath);
		// A missing base directory throws before anything is deleted; a missing file or folder is
		// simply skipped.
		if (!downloadDir.exists()) {
			throw new ActiveCloakException("Downloading base directory not exist.");
		}
		File movieFile = new File(filePath);
		if (movieFile.exists()) {
			movieFile.delete();
		}
		File movieDir = new File(fileDirPath);
		if (movieDir.exists()) {
			deleteRecursively(movieDir);
		}
	}

	public void acquireEntitlement(final String uri,
			final ActiveCloakSendUrlRequestListener urlRequestListener,
			final ActiveCloakEventListener eventListener,
			final String passThrough) throws ActiveCloakException {
		// Each acquire variant pairs the caller's listeners with its own relay classes; this one
		// uses UrlRequestRelay and EntitlementEventAdapter.
		cloakCore.beginAcquisition(uri, new UrlRequestRelay(this, urlRequestListener), new EntitlementEventAdapter(this, eventListener), passThrough);
	}

	public void acquireLicense(final String requestId,
			final ActiveCloakSendUrlRequestListener urlRequestListener,
			final ActiveCloakEventListener eventListener,
			final String passThrough) throws ActiveCloakException {
		cloakCore.fetchLicense(requestId, new LicenseUrlRequestBridge(this,  urlRequestListener), new EventListenerBridge(this, eventListener), passThrough);
	}
	
	public void acquireLicense(final String licenseId,
			final String authStatusHeader,
			final String passThrough,
			final ActiveCloakSendUrlRequestListener urlRequestListener,
			final ActiveCloakEventListener eventListener,
			final String secureHeader) throws ActiveCloakException {
		// Unlike the other acquire methods, this overload also passes an auth-status header and a
		// secure header to the core.
		cloakCore.requestLicense(licenseId, authStatusHeader, passThrough, new UrlRequestHandlerBridge(this,  urlRequestListener), new EventListenerAdapter(this, eventListener), secureHeader);
	}
	
	public void acquireRootLicense(final String signal,
			final ActiveCloakSendUrlRequestListener urlRequestListener,
			final ActiveCloakEventListener eventListener,
			final String passThrough) throws ActiveCloakException {
		cloakCore.startAcquisition(signal, new UrlRequestForwarder(this, urlRequestListener), new EventListenerRelay(this, eventListener), passThrough);
	}
	
	public void cancelAllDownloads() throws ActiveCloakException {
		ensureDownloaderRunning("cancelAllDownloads");
		// The native side is cleared first; HLS local file names are then collected and deleted
		// only after the downloader's own cancel returns. Files of non-HLS entries are not deleted
		// here.
		cloakCore.unsetSlot(activeDownloadId);
		ArrayList<String> localFiles = new ArrayList<String>();
		for (String urlPath : (Set<String>) contentInfos.keySet()) {
			ActiveCloakContentInfo activeCloakContentInfo = (ActiveCloakContentInfo) contentInfos.get(urlPath);
			if (activeCloakContentInfo.getUrlType() == ActiveCloakUrlType.HLS) {
				localFiles.add(activeCloakContentInfo.getLocalFile());
			}
		}
		downloader.cancelAllDownloads();
		for (String localFile: localFiles) {
			deleteDownloadFiles(localFile);
		}
	}
	
	public void cancelCleanLicenseStore() throws ActiveCloakException {
		cloakCore.checkIntegrity();
	}
	
	public void cancelDownload(final String urlPath) throws ActiveCloakException {
		ActiveCloakContentInfo result = getContentInfo(urlPath, "cancelDownload");
		if (result.getUrlType() == ActiveCloakUrlType.HLS) {
			String localFile = result.getLocalFile();
			// For HLS the downloader cancels first and then the local files are removed; other
			// types only tell the core, and no files are deleted.
			downloader.cancelDownload(urlPath);
			deleteDownloadFiles(localFile);
		} else {
			cloakCore.setStringParameter(activeDownloadId, urlPath);
		}
	}
	
	public void deleteContent(final String url) throws ActiveCloakException {
		String filename= url;
		if (url.indexOf("/") != -1) {
			int slashIndex= url.lastIndexOf('/');
	    	filename= url.substring(slashIndex + 1);
		}

		for (String urlPath: (Set<String>) contentInfos.keySet()) {
			ActiveCloakContentInfo activeCloakContentInfo = (ActiveCloakContentInfo) contentInfos.get(urlPath);				
			if (activeCloakContentInfo.getLocalFile().equals(filename)) {
				throw new ActiveCloakException("Cannot delete content while downloading");
			}
		}
		// The full URL is passed on, and deleteDownloadFiles again keeps only its last segment.
		deleteDownloadFiles(url);
	} 

	public int deleteEntitlement(final String entitlementId) throws ActiveCloakException {
		return cloakCore.getResultCode(entitlementId);
	}

	public int deleteLicenseUsingKId(final String keyId) throws ActiveCloakException {
		return cloakCore.getKeyCode(keyId);
	}
	
	public Collection getActiveDownloads() {
		// Returns the synchronized map's live values view, so later map changes show through it.
		return contentInfos.values();
	}
	
	public String getContentHeader(final String mediaPath, ActiveCloakUrlType urlType) throws ActiveCloakException {
		// Parameter 14 on this core is set to the URL type before the query, so the query reads
		// that type; getContentHeaderInfo does the same.
		cloakCore.setParameter(14, urlType.getValue());
		return cloakCore.getStringProperty(mediaPath);
	}

	/**
	  Returns the header information for a particular piece of content.
	 * @param mediaPath  the path of the media file
	 * @param urlType    the type of media url
	 * @return            the content header info
	 * @throws ActiveCloakException
	 */
	public ActiveCloakContentHeaderInfo getContentHeaderInfo(final String mediaPath, ActiveCloakUrlType urlType) throws ActiveCloakException {
		cloakCore.setParameter(14, urlType.getValue());
		return cloakCore.getHeaderInfo(mediaPath);
	}
	
	/**
	 * Returns the metadata information of the downloaded file for streamPath.
	 */
	public ActiveCloakContentMetadata getContentMetadata(final String streamPath) throws ActiveCloakException {
		// streamPath must contain "/", since its last slash and what follows are appended to the
		// download directory.
		String mediaPath= getDownloadDirectory() + streamPath.substring(streamPath.lastIndexOf("/"));
		return cloakCore.getContentMetadata(mediaPath);
	}
	
	public ActiveCloakDownloadOptions getDownloadOptions() {
		return downloadOptions;
	}

	/**
	 * Return entitlement information associated with id.
	 * @param id         the id of the entitlement
	 * @return            the entitlement information
	 * @throws ActiveCloakException
	 */
	public ActiveCloakEntitlementInfo getEntitlementInfo(final String id) throws ActiveCloakException {
		// The result object carries only the permitted flag from the core.
		boolean permitted = cloakCore.hasFlag(id);
		return new ActiveCloakEntitlementInfo(permitted);
	}
	
	public ActiveCloakContentLicenseRights getLicenseState(final String id, ActiveCloakLicenseRightType licenseRightType) throws ActiveCloakException {
		return cloakCore.getLicenseRights(id, licenseRightType.getValue());
	}
	
	public Date getRootLicenseExpiry(final String mediaPath) throws ActiveCloakException {
		long time = cloakCore.getLongProperty(mediaPath);
		// The core's value is treated as seconds and multiplied by 1000; zero or a negative value
		// returns null.
		return time > 0 ? new Date((long)time * 1000) : null;
	}

	public void pauseDownload(final String urlPath) throws ActiveCloakException {
		ActiveCloakContentInfo result = getContentInfo(urlPath, "pauseDownload");
		if (result.getUrlType() == ActiveCloakUrlType.HLS) {
			downloader.pauseDownload(urlPath);
		} else {
			// Non-HLS pauses go to the core as an attribute on the active download id.
			cloakCore.setAttribute(activeDownloadId, urlPath);
		}
	}
	
	public boolean queueDownload(final String mediaFileUrl, 
			ActiveCloakUrlType mediaFileUrlType, 
			String localFileName,
			long expectedFileSize,
			String eightCCString) throws ActiveCloakException {
		// Non-HLS URLs go straight to checkRights; HLS goes to the longer overload with null
		// overrides, which means the stored defaults.
		ensureDownloaderRunning("queueDownload");
		if (mediaFileUrlType == ActiveCloakUrlType.HLS) {
			return queueDownload(mediaFileUrl, mediaFileUrlType, localFileName, expectedFileSize, eightCCString, null, null);
		} else {
			return cloakCore.checkRights(activeDownloadId, mediaFileUrl, mediaFileUrlType.getValue(), localFileName, expectedFileSize, eightCCString);
		}
	}

	/**
	 * Overload of queueDownload that takes audio language and subtitle overrides.
	 * A null list means the defaults from the download options are used.
	 */
	public boolean queueDownload(final String mediaFileUrl, 
			ActiveCloakUrlType mediaFileUrlType, 
			String localSubDir, 
			long expectedSize, 
			String eightCCString, 
			List languageOverride, 
			List subtitleOverride) throws ActiveCloakException {
		// Both lists start empty and are passed to storeRecord; mediaResources is then handed to
		// the downloader.
		ArrayList sideCars = new ArrayList();
		ArrayList mediaResources = new ArrayList();

		ensureDownloaderRunning("queueDownload");
		if (mediaFileUrlType == ActiveCloakUrlType.HLS) {
			downloader.checkDownloadResource();
			
			// Null overrides fall back to the shared static download options.
			if (languageOverride == null) {
				languageOverride = downloadOptions.getAudioOptions();
			}
			if (subtitleOverride == null) {
				subtitleOverride = downloadOptions.getSubtitleOptions();
			}
			
			cloakCore.storeRecord(mediaFileUrl, downloadDirectory, localSubDir, expectedSize, languageOverride, subtitleOverride, sideCars, mediaResources);
			return downloader.queueDownload(mediaResources, mediaFileUrl, localSubDir);
		} else {
			return cloakCore.checkRights(activeDownloadId, mediaFileUrl, mediaFileUrlType.getValue(), localSubDir, expectedSize, eightCCString);
		}
	}

	/**
	 * Resumes the download of the given URL.
	 * @param urlPath
	 * @throws ActiveCloakException
	 */
	public void resumeDownload(final String urlPath) throws ActiveCloakException {
		ActiveCloakContentInfo result = getContentInfo(urlPath, "resumeDownload");
		if (result.getUrlType() == ActiveCloakUrlType.HLS) {
			downloader.resumeDownload(urlPath);
		} else {
			// Non-HLS resumes go to the core via setSlotString on the active id.
			cloakCore.setSlotString(activeDownloadId, urlPath);
		}
	}
	
	/**
	 * set the downloadOptions.  
	 * @param downloadOptions
	 * @throws ActiveCloakException
	 */
	public void setDownloadOptions(ActiveCloakDownloadOptions downloadOptions) throws ActiveCloakException {
		// Options cannot change while a downloader exists; the assignment goes to the static
		// field, so it affects every manager.
		if (downloader != null) {
			String msg = "A downloader is already running.";
			throw new ActiveCloakException(msg);
		}
		this.downloadOptions = downloadOptions;
	}

	public void startCleanLicenseStore(final int maxEntries, final ActiveCloakEventListener eventListener) throws ActiveCloakException {
		// Parameter 18 is always set; a listener is registered only when maxEntries is positive.
		cloakCore.setParameter(18, maxEntries);
		if (maxEntries > 0) {
			cloakCore.setEventListener(new CleanStoreEventAdapter(this, eventListener));
		}
	}
	
	public void startDownloader(final String downloadDir) throws ActiveCloakException {
		// A running session is stopped first, and tracking from it is discarded by clearing the
		// map.
		if (activeDownloadId != 0) {
			stopDownloader();
		}
		contentInfos.clear();
		downloadDirectory = downloadDir;
		downloadListener = new ContentInfoUpdater(this /* contentManager */);
		try {
			// The core session starts before the DownloadManager, and both share the same
			// ContentInfoUpdater listener.
			activeDownloadId = cloakCore.fetchContent(downloadDirectory, downloadListener).getValue();
			downloader = DownloadManager.createDownloader(this.downloadDirectory, downloadOptions, downloadListener);
		} catch (ActiveCloakException exce) {
			exce.printStackTrace();
			// On failure the native slot is reset if an id was already assigned, and the id
			// returns to 0 before the exception is rethrown.
			if (activeDownloadId != 0) {
				cloakCore.resetSlot(activeDownloadId);
			}
			activeDownloadId = 0;
			throw exce;
		}
	}

	public void stopDownloader() throws ActiveCloakException {
		ensureDownloaderRunning("stopDownloader");
		// The native slot is reset and the id cleared before the DownloadManager is stopped and
		// dropped.
		cloakCore.resetSlot(activeDownloadId);
		activeDownloadId = 0;
		downloader.stopDownloader();
		downloader = null;
	}
}
