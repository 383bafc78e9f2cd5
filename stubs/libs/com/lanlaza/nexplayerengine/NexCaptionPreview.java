package com.lanlaza.nexplayerengine;

/**
 * Stand-in for the NexPlayer engine's caption preview; its callers only declare a field of it.
 */
public class NexCaptionPreview
{
}
