package com.lanlaza.nexplayerengine;

import android.util.Log;

/**
 * Stand-in for the NexPlayer engine's logger: writes to the Android log.
 */
class NexLog
{

    static void e(String tag, String message)
    {
        Log.e(tag, message);
    }
}
