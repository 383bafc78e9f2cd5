/*
 * Declares static native entry points for HLS DRM handling: initialising and releasing the
 * manager, registering a remote file with a web header, and setting a read-cancel flag.
 */
package com.obteria.media;

public class HLSTsDRMManager {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = "HLSTsDrmManager";

    public static native int initHlsDrmManager(String assetId, String provider);

    public static native int uninitHlsDrmManager();
    
    public static native int registerRemoteFileIO(String fileUrl, String webHeader);

    public static native void setCancelRead(int cancelFlag);

} // end HLSTsDRMManager
