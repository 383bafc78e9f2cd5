/*
 * Holds the description of one queued download (source URL and type, local file, subdirectory,
 * bitrate, cookie, base URL and base file name) as a serializable record with an integer state.
 * Its pause, resume, cancel and stop methods only overwrite that state number; they notify nothing
 * and start no work.
 */
package com.obteria.media;

import java.io.Serializable;

public class DownloadFileInfo implements DownloadElement, Serializable
{

    String subdirectory;
    String url;
    ActiveCloakUrlType urlType;
    String localFile;
    String cookie;
    long requiredBitrate;
    String baseUrl;
    int state = 0;          // 0 is active or unknown, 1 is paused, 2 is cancelled, 3 is completed
    String baseFileName;
    
 
    /**
     * Leaves every field null or zero with state 0; no setter exists for url or baseUrl, so those
     * stay null here.
     */
    public DownloadFileInfo()
    {
    }
    
    public DownloadFileInfo(String url, ActiveCloakUrlType urlType, String localFile)
    {
        this.url = url;
        this.urlType = urlType;
        // Only this constructor defaults a null type to HLS; the eight-argument one keeps a null
        // type as given.
        if ( this.urlType == null )
        	this.urlType = ActiveCloakUrlType.HLS;
        this.localFile = localFile;
    }
    
    public DownloadFileInfo(String url, ActiveCloakUrlType urlType, String localFile, String sub, long rb, String cookie, String base_url, String baseFileName) 
    {
    	this.url = url;
        this.urlType = urlType;
        this.localFile = localFile;
 	   	this.subdirectory = sub;
 	   	this.requiredBitrate = rb;
 	   	this.cookie = cookie;
 	   	this.baseUrl = base_url;
 	   	this.baseFileName = baseFileName;
    }
    
    
   
	@Override
	public void cancel() {		
		// Overwrites any prior state without a check, so even a completed entry (3) becomes
		// cancelled (2).
		this.state = 2;
	}

	@Override
	public String getBaseFileName() {
		return baseFileName;
	}

	@Override
	public String getBaseUrl() {
		return baseUrl;
	}

	public String getCookie() {
		return cookie;
	}

	public String getLocalFile() {
		return localFile;
	}

	public long getRequiredBitrate() {
		return requiredBitrate;
	}

	@Override
	public int getState() {
		return state;
	}

	public String getSubdirectory() {
		return subdirectory;
	}

	@Override
	public String getURL() {
		return url;
	}

	@Override
	public ActiveCloakUrlType getUrlType() {
		return urlType;
	}

	@Override
	public void pause() {
		this.state = 1;
		
	}

	@Override
	public void resume() {
		this.state = 0;
	}

	public void setBaseFileName(String baseFileName) {
		this.baseFileName = baseFileName;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public void setLocalFile(String localFile) {
		this.localFile = localFile;
	}

	public void setRequiredBitrate(long requiredBitrate) {
		this.requiredBitrate = requiredBitrate;
	}

	public void setSubdirectory(String subdirectory) {
		this.subdirectory = subdirectory;
	}

	public void setUrlType(ActiveCloakUrlType urlType) {
		this.urlType = urlType;
	}

	@Override
	public void stop() {
		// Marks the entry completed (3), the same code its state comment gives for completion.
		this.state = 3;
	}
}
