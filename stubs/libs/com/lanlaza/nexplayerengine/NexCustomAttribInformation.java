package com.lanlaza.nexplayerengine;

/**
 * Stand-in for the NexPlayer engine's custom attribute of a stream, filled by the native engine.
 */
public class NexCustomAttribInformation
{
    public int mID;
    public NexID3TagText mName;
    public NexID3TagText mValue;
}
