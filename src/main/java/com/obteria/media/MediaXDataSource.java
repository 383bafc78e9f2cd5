package com.obteria.media;

import java.util.Map;

/*
 * The MediaXDataSource class contains all the MediaXDataSource APIs
 */
public final class MediaXDataSource {

    /**
     * Handles are filled in by native code; 0 means none was obtained.
     */
    private long mIDataSourceHandle = 0;
    private long mIDataURLSourceHandle = 0; // IDataSource handle for URL
    private MediaXDataSourceEventListener mEventListener;

    /**
    * construction method
    */	
    public MediaXDataSource() {
    }
    
/**
     * Get IDataSource instance's handle.
     */
    public long getIDataSourceHandle() {
        return mIDataSourceHandle;
    }
    	
/**
     * Open MediaXDataSource.
     * The url is url string;
     * urltype is DataSource type;
     * header is not used;
     * 
     * Throws ActiveCloakException if no data source handle was obtained
     * for a type other than hls and iisss.
     * 
     */	
    public void open(String url, String urltype, Map header) throws ActiveCloakException {
    	// hls and iisss return right after the native open without checking the handle; every
    	// other type throws when the handle is still 0.
    	if (urltype.equals("hls"))
    	{
    		native_open(url, urltype);
    		return;
    	}
    	
    	if (urltype.equals("iisss"))
    	{
    		native_open(url, urltype);
    		return;
    	}
    	
    	native_open(url, urltype);
    	if (mIDataSourceHandle == 0)
    	{
    		throw new ActiveCloakException(4101, "DRM open failed");
    	}
    }


    public void setEventListener(MediaXDataSourceEventListener listener) {
        mEventListener = listener;
    }

    private static native void native_initIDs();    
    private native void native_open(String url, String urltype);
    private native void native_close();
    private native void native_shutdown();

    /*
     * Static class initializer
     */
    static {
        // Runs once on class load, before any native open.
        native_initIDs();
    }

    /**
     * Close an open MediaXDataSource.
     */
    public void close() {
        native_close();
    }

    /**
     * Shut down MediaXDataSource
     */
    public void shutdown() {
        native_shutdown();
    }    

}
