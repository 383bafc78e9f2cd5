package com.lanlaza.nexplayerengine;

import android.content.Context;

/**
 * Stand-in for the NexPlayer engine's audio/video layer factory (native in the delivery), which
 * picks the codecs and renderer for the device. The stand-in engine decodes nothing, so there is
 * nothing to pick or load.
 */
public class NexALFactory
{

    public boolean init(Context context, String model, String renderMode, int logLevel, int colorFormat)
    {
        return true;
    }

    public void release()
    {
    }
}
