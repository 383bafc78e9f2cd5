/*
 * Forwards each NexPlayer callback to every listener registered with it, so several parties can
 * observe one player through a single registered listener. Ordinary callbacks go to one list, and
 * onPlayerRelease goes to a separate list of release listeners; each list is walked in the order
 * listeners were added. An optional IExtension is handed this forwarder when set, and sendEvent
 * routes Event objects to it, reporting whether it handled them. The lists are plain ArrayLists
 * with no duplicate check, so a listener added twice is notified twice, and changing a list from
 * inside a callback can make the running iteration throw ConcurrentModificationException.
 */
package com.lanlaza.nexplayerengine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

class NexEventForwarder implements NexPlayer.IListener, NexPlayer.IReleaseListener
{
    /**
     * Raw list of NexPlayer.IListener objects; every dispatch method except onPlayerRelease casts
     * each element back to that type.
     */
    private ArrayList mListenerList = new ArrayList();
    /**
     * Receives only onPlayerRelease; a listener registered through addListener alone never sees
     * it.
     */
    private ArrayList mReleaseListenerList = new ArrayList();
    /**
     * Set through setExtension; while it is null, sendEvent reports every event as unhandled.
     */
    private IExtension mExtension;

    protected NexEventForwarder()
    {
        
    }
    
    /**
     * Appends without checking for duplicates; returns true when added and false for a null
     * listener, which is never stored.
     */
    protected boolean addListener(NexPlayer.IListener listener)
    {
        if(listener != null)
        {
            return mListenerList.add(listener);
        }
        else
        {
            return false;
        }
    }

    protected boolean addReleaseListener(NexPlayer.IReleaseListener listener)
    {
        if(listener != null)
        {
            return mReleaseListenerList.add(listener);
        }
        else
        {
            return false;
        }        
    }
    
    /**
     * Compares the Class object passed in, so callers pass NexPlayer.IListener.class or
     * NexPlayer.IReleaseListener.class; any other value gives 0, and a null argument throws
     * NullPointerException.
     */
    protected int getCount(Object type)
    {
        if(type.equals(NexPlayer.IListener.class))
        {
            return mListenerList.size();
        }
        else if(type.equals(NexPlayer.IReleaseListener.class))
        {
            return mReleaseListenerList.size();
        }
        else
        {
            return 0;//Error...
        }
    }
    
    /**
     * The iterator runs over the live internal list, so remove, add or set through it changes
     * which listeners are registered.
     */
    protected ListIterator getListeners()
    {
        return mListenerList.listIterator();
    }

    @Override
    public void onAsyncCmdComplete(NexPlayer player, int type, int resType, int arg1, int arg2)
    {
        // Listeners are called one after another on the caller's thread; if one throws, the rest
        // are skipped and the exception reaches whoever raised the callback.
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onAsyncCmdComplete(player, type, resType, arg1, arg2);
        }        
    }

    @Override
    public void onAudioRenderCreate(NexPlayer player, int sampleRate, int channels)
    {
        // Same fan-out pattern as above, passing the renderer's sample rate and channel count
        // unchanged to each listener.
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onAudioRenderCreate(player, sampleRate, channels);
        }        
    }

    @Override
    public void onAudioRenderDelete(NexPlayer player)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onAudioRenderDelete(player);
        }        
    }

    @Override
    public void onAudioRenderPrepared(NexPlayer player)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onAudioRenderPrepared(player);
        }        
    }

    @Override
    public void onBuffering(NexPlayer player, int percent)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            // The same percent value reaches every listener; no listener can change what the next
            // one receives.
            listener.onBuffering(player, percent);
        }    
    }

    @Override
    public void onBufferingBegin(NexPlayer player)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onBufferingBegin(player);
        }    
    }

    @Override
    public void onBufferingEnd(NexPlayer player)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onBufferingEnd(player);
        }    
    }

    @Override
    public void onDataInactivityTimeOut(NexPlayer player)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onDataInactivityTimeOut(player);
        }    
    }

    @Override
    public void onDownloaderAsyncCmdComplete(NexPlayer player, int compCmd, int errCode, int param)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onDownloaderAsyncCmdComplete(player, compCmd, errCode, param);
        }    
    }

    @Override
    public void onDownloaderError(NexPlayer player, int error, int param)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onDownloaderError(player, error, param);
        }    
    }

    @Override
    public void onDownloaderEventBegin(NexPlayer player, int id, int msg)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onDownloaderEventBegin(player, id, msg);
        }    
    }

    @Override
    public void onDownloaderEventComplete(NexPlayer player, int id)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onDownloaderEventComplete(player, id);
        }     
    }

    @Override
    public void onDownloaderEventProgress(NexPlayer player, int id, int msg, long total, long current)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            // The long total and current byte counts are passed through unchanged, with no range
            // checks.
            listener.onDownloaderEventProgress(player, id, msg, total, current);
        }    
    }

    @Override
    public void onDownloaderEventState(NexPlayer player, int oldState, int newState)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onDownloaderEventState(player, oldState, newState);
        }    
    }

    @Override
    public void onEndOfContent(NexPlayer player)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onEndOfContent(player);
        }    
    }

    @Override
    public void onError(NexPlayer player, NexPlayer.NexErrorCode errCode)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            // The same error code object is passed to every listener in turn.
            listener.onError(player, errCode);
        }    
    }

    @Override
    public void onHTTPRequest(NexPlayer player, String request)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            // The request string is only reported here; rewriting a request goes through
            // onModifyHttpRequest instead.
            listener.onHTTPRequest(player, request);
        }    
    }

    @Override
    public void onHTTPResponse(NexPlayer player, String response)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onHTTPResponse(player, response);
        }    
    }

    @Override
    public String onModifyHttpRequest(NexPlayer player, int type, Object requestParam)
    {
        // Every listener is called; the first non-null returned string is passed back to the
        // caller, or null if no listener returns one.
        String result = null;
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            String modified = listener.onModifyHttpRequest(player, type, requestParam);
            // Once a result is held, later non-null strings are discarded, but those listeners are
            // still invoked.
            if(result == null)
                result = modified;
        }    
        return result;
    }

    @Override
    public void onPauseSupervisionTimeOut(NexPlayer player)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onPauseSupervisionTimeOut(player);
        }    
    }

    @Override
    public void onPictureTimingInfo(NexPlayer player, NexPictureTimingInfo[] pInfos)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            // Every listener receives the same array reference, so a change one listener makes to
            // it is seen by the listeners after it.
            listener.onPictureTimingInfo(player, pInfos);
        }
    
    }

    @Override
    public void onPlayerRelease(NexPlayer player)
    {
        // Walks the release list only, which is why release listeners need their own registration
        // method.
        for(Iterator i = mReleaseListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IReleaseListener listener = (NexPlayer.IReleaseListener)i.next();
            listener.onPlayerRelease(player);
        }  
    }

    @Override
    public void onProgramTime(NexPlayer player, String ptsArray, int strLength)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            // The string and its length are forwarded as given; the length is not checked against
            // the string.
            listener.onProgramTime(player, ptsArray, strLength);
        }  
    }

    @Override
    public void onRTSPCommandTimeOut(NexPlayer player)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onRTSPCommandTimeOut(player);
        }  
    }

    @Override
    public void onRecording(NexPlayer player, int cmd, int param)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onRecording(player, cmd, param);
        }
        
    }

    @Override
    public void onRecordingEnd(NexPlayer player, int param)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onRecordingEnd(player, param);
        }
    }

    @Override
    public void onRecordingErr(NexPlayer player, int param)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onRecordingErr(player, param);
        }
    }

    @Override
    public void onSignalStatusChanged(NexPlayer player, int signalID, int signalParam)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onSignalStatusChanged(player, signalID, signalParam);
        }    
    }

    @Override
    public void onStartAudioTask(NexPlayer player)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onStartAudioTask(player);
        }    
    }

    @Override
    public void onStartVideoTask(NexPlayer player)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onStartVideoTask(player);
        }    
    }

    @Override
    public void onStateChanged(NexPlayer player, int prevState, int curState)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            // State changes reach listeners in registration order, so a later listener sees the
            // change only after earlier ones have returned.
            listener.onStateChanged(player, prevState, curState);
        }
        
    }

    @Override
    public void onStatusReport(NexPlayer player, int report, int param)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onStatusReport(player, report, param);
        }    
    }

    @Override
    public void onTextRenderInit(NexPlayer player, int nWidth)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onTextRenderInit(player, nWidth);
        }    
    }

    @Override
    public void onTextRenderRender(NexPlayer player, int nEventType, NexClosedCaption result)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            // The same caption object is shared among all listeners rather than handed to each
            // separately.
            listener.onTextRenderRender(player, nEventType, result);
        }
        
    }

    @Override
    public void onTime(NexPlayer player, int timeMs)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onTime(player, timeMs);
        }    
    }

    @Override
    public void onTimedMetaRenderRender(NexPlayer player, NexID3TagInformation info)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onTimedMetaRenderRender(player, info);
        }        
    }

    @Override
    public void onTimeshift(NexPlayer player, int cmd, int param)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onTimeshift(player, cmd, param);
        }    
    }

    @Override
    public void onTimeshiftErr(NexPlayer player, int param)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onTimeshiftErr(player, param);
        }    
       
    }

    @Override
    public void onVideoRenderCapture(NexPlayer player, int nWidth, int nHeight, int nRotDegree, Object dstBuffer)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            // The destination buffer is passed by reference to every listener, so they all see the
            // same capture data.
            listener.onVideoRenderCapture(player, nWidth, nHeight, nRotDegree, dstBuffer);
        }
        
    }

    @Override
    public void onVideoRenderCreate(NexPlayer player, int workingFormat, int sarMode, Object content)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            // The content object and format values are passed through untouched, and every
            // listener receives the same content reference.
            listener.onVideoRenderCreate(player, workingFormat, sarMode, content);
        }    
    }

    @Override
    public void onVideoRenderDelete(NexPlayer player)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onVideoRenderDelete(player);
        }
        
    }

    @Override
    public void onVideoRenderPrepared(NexPlayer player)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onVideoRenderPrepared(player);
        }
        
    }

    @Override
    public void onVideoRenderRender(NexPlayer player)
    {
        for(Iterator i = mListenerList.iterator(); i.hasNext();)
        {
            NexPlayer.IListener listener = (NexPlayer.IListener)i.next();
            listener.onVideoRenderRender(player);
        }
        
    }

    /**
     * Uses ArrayList.remove(Object), which removes only the first match and returns a boxed true
     * or false; a null argument returns null instead, without touching the list.
     */
    protected Object removeListener(NexPlayer.IListener listener)
    {
        if(listener != null)
        {
            return mListenerList.remove(listener);
        }
        else
        {
            return null;
        }
    }

    protected Object removeReleaseListener(NexPlayer.IReleaseListener listener)
    {
        if(listener != null)
        {
            return mReleaseListenerList.remove(listener);
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns the extension's answer, or false when no extension is set; no listener in either
     * list is involved.
     */
    protected boolean sendEvent(Event event)
    {
        boolean isHandle = false;
        if(mExtension != null)
            isHandle = mExtension.sendEvent(event);
        
        return isHandle;
    }
    
    /**
     * Passing null clears the extension, so later sendEvent calls return false; a non-null
     * extension gets a reference back to this forwarder so it can reach the listeners.
     */
    protected void setExtension(IExtension extension)
    {
        mExtension = extension;
        if(mExtension != null)
        {
            mExtension.setForwarder(this);
        }
    }

    /**
     * Contract for an extension: setForwarder is called once from setExtension, and sendEvent
     * returns whether the event was handled.
     */
    protected interface IExtension
    {
        public void setForwarder(NexEventForwarder forwarder);
        public boolean sendEvent(NexEventForwarder.Event event);
    }
    
    /**
     * An inner class, so each Event needs an enclosing forwarder instance to be created; its
     * fields have package access so an extension can read them.
     */
    protected class Event
    {
        NexPlayer nexplayer;
        int what;
        int[] args;
        Object obj;
        
        protected Event(NexPlayer nexplayer, int what, int arg0, int arg1, int arg2, int arg3, Object obj)
        {
            this.nexplayer = nexplayer;
            this.what = what;
            this.obj = obj;
            // The four int arguments are always stored in a new array of length 4, at indices 0 to
            // 3 in parameter order.
            args = new int[4];
            args[0] = arg0;
            args[1] = arg1;
            args[2] = arg2;
            args[3] = arg3;
        }
    }
}
