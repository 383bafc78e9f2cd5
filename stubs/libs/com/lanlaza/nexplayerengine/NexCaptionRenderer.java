package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the NexPlayer engine's CEA-608 caption view. Captions come only from the native
 * engine, so this view draws nothing.
 */
public class NexCaptionRenderer extends View
{

    public NexCaptionRenderer(Context context, int width, int height)
    {
        super(context);
    }

    public void SetData(NexClosedCaption caption)
    {
    }

    public void makeBlankData()
    {
    }

    public void setRenderArea(int x, int y, int width, int height)
    {
    }
}
