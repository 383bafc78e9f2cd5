package com.lanlaza.nexplayerengine;

/**
 * Stand-in for the NexPlayer engine's ID3 tag picture, filled by the native engine.
 */
public class NexID3TagPicture
{

    private byte[] mPictureData;
    private NexID3TagText mMimeType;

    public byte[] getPictureData()
    {
        return mPictureData;
    }

    public NexID3TagText getMimeType()
    {
        return mMimeType;
    }
}
