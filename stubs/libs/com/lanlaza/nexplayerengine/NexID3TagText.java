package com.lanlaza.nexplayerengine;

/**
 * Stand-in for the NexPlayer engine's ID3 tag text (bytes and their encoding), filled by the
 * native engine.
 */
public class NexID3TagText
{

    private byte[] mTextData;
    private int mEncodingType;

    public byte[] getTextData()
    {
        return mTextData;
    }

    public int getEncodingType()
    {
        return mEncodingType;
    }
}
