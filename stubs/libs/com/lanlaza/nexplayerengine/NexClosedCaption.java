package com.lanlaza.nexplayerengine;

/**
 * Stand-in for the NexPlayer engine's closed caption data, which only the native engine fills.
 */
public class NexClosedCaption
{

    private int mTextType;

    public int getTextType()
    {
        return mTextType;
    }
}
