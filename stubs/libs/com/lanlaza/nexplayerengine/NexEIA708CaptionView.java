package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the NexPlayer engine's EIA-708 caption view. Captions come only from the native
 * engine, so this view draws nothing.
 */
public class NexEIA708CaptionView extends View
{

    public NexEIA708CaptionView(Context context)
    {
        super(context);
    }

    public void setEIA708CC(NexEIA708Struct captions)
    {
    }

    public void setDisplayArea(int x, int y, int width, int height)
    {
    }
}
