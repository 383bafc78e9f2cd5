package com.lanlaza.nexplayerengine;

/**
 * Stand-in for the NexPlayer engine's information on one track of a stream, filled by the native
 * engine.
 */
public class NexTrackInformation
{
    public int mTrackID;
    public int mCustomAttribID;
    public int mBandWidth;
    public int mType;
    public int mCodecType;
    public int mValid;
    public int mReason;
}
