package com.lanlaza.nexplayerengine;

/**
 * Stand-in for the NexPlayer engine's EIA-708 caption data, which only the native engine fills.
 */
public class NexEIA708Struct
{
}
