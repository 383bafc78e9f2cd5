package com.lanlaza.nexplayerengine;

/**
 * Stand-in for the NexPlayer engine's information on one stream of the content, filled by the
 * native engine.
 */
public class NexStreamInformation
{
    public int mID;
    public int mType;
    public int mAttrCount;
    public int mTrackCount;
    public int mCurrTrackID;
    public int mCurrCustomAttrID;
    public int mIsIframeTrack;
    public int mIsDisabled;
    public NexID3TagText mName;
    public NexID3TagText mLanguage;
    public NexTrackInformation[] mArrTrackInformation;
    public NexCustomAttribInformation[] mArrCustomAttribInformation;
}
