package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the NexPlayer engine's OpenGL video view. A plain View here: it tells its listener
 * its size, as the GL surface does, and clears to black when asked; the stand-in engine has no
 * frames to draw.
 */
public class GLRenderer extends View
{

    public interface IListener
    {
        void onGLChangeSurfaceSize(int width, int height);
    }

    public boolean mClearScreen;
    public boolean mReInitRenderer;

    private final IListener listener;

    public GLRenderer(Context context, NexPlayer player, IListener listener, int mode)
    {
        super(context);
        this.listener = listener;
    }

    public void requestRender()
    {
        invalidate();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (listener != null)
        {
            listener.onGLChangeSurfaceSize(width, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        mReInitRenderer = false;
        if (mClearScreen)
        {
            canvas.drawColor(Color.BLACK);
            mClearScreen = false;
        }
    }
}
