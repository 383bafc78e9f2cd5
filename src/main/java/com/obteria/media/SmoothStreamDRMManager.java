/*
 * Declares two static native entry points that set up and tear down a Smooth Streaming DRM
 * manager; each returns an int from native code.
 */
package com.obteria.media;

public class SmoothStreamDRMManager {


    private static final String TAG = "SmoothStreamDRMManager";

    public native static int initSmoothStreamDrmManager(String enginePath, String licensePath);
    public native static int uninitSmoothStreamDrmManager();

}
