package com.lanlaza.nexplayerengine;

/**
 * Stand-in for the NexPlayer engine's picture timing information, filled by the native engine.
 */
public class NexPictureTimingInfo
{
    public int mFullTimestampFlag;
    public int mHours;
    public int mMinutes;
    public int mSeconds;
}
