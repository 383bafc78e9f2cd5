package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

/**
 * Stand-in for the NexPlayer video engine (native in the delivery), with the members
 * PlayerEngine_External02 and NexDeviceManager call. It fetches, decodes and draws nothing: it
 * keeps the engine state (0 none, 1 closed, 2 stopped, 3 playing, 4 paused) and the position,
 * and reports through the listeners, by way of a NexEventForwarder, what the engine would:
 * every state change, and the completion of open (command 1 for a local file, 2 for a stream),
 * start (5 and 6 likewise), stop (8) and seek (11), with result 0, as External02 reads them.
 * A command in the wrong state returns -1 and changes nothing. Its product licence can't be had
 * here, so init refuses, as an unlicensed engine does.
 */
public final class NexPlayer
{

    public interface IListener
    {
        void onAsyncCmdComplete(NexPlayer player, int type, int resType, int arg1, int arg2);
        void onAudioRenderCreate(NexPlayer player, int sampleRate, int channels);
        void onAudioRenderDelete(NexPlayer player);
        void onAudioRenderPrepared(NexPlayer player);
        void onBuffering(NexPlayer player, int percent);
        void onBufferingBegin(NexPlayer player);
        void onBufferingEnd(NexPlayer player);
        void onDataInactivityTimeOut(NexPlayer player);
        void onDownloaderAsyncCmdComplete(NexPlayer player, int compCmd, int errCode, int param);
        void onDownloaderError(NexPlayer player, int error, int param);
        void onDownloaderEventBegin(NexPlayer player, int id, int msg);
        void onDownloaderEventComplete(NexPlayer player, int id);
        void onDownloaderEventProgress(NexPlayer player, int id, int msg, long total, long current);
        void onDownloaderEventState(NexPlayer player, int oldState, int newState);
        void onEndOfContent(NexPlayer player);
        void onError(NexPlayer player, NexErrorCode errCode);
        void onHTTPRequest(NexPlayer player, String request);
        void onHTTPResponse(NexPlayer player, String response);
        String onModifyHttpRequest(NexPlayer player, int type, Object requestParam);
        void onPauseSupervisionTimeOut(NexPlayer player);
        void onPictureTimingInfo(NexPlayer player, NexPictureTimingInfo[] pInfos);
        void onProgramTime(NexPlayer player, String ptsArray, int strLength);
        void onRTSPCommandTimeOut(NexPlayer player);
        void onRecording(NexPlayer player, int cmd, int param);
        void onRecordingEnd(NexPlayer player, int param);
        void onRecordingErr(NexPlayer player, int param);
        void onSignalStatusChanged(NexPlayer player, int signalID, int signalParam);
        void onStartAudioTask(NexPlayer player);
        void onStartVideoTask(NexPlayer player);
        void onStateChanged(NexPlayer player, int prevState, int curState);
        void onStatusReport(NexPlayer player, int report, int param);
        void onTextRenderInit(NexPlayer player, int nWidth);
        void onTextRenderRender(NexPlayer player, int nEventType, NexClosedCaption result);
        void onTime(NexPlayer player, int timeMs);
        void onTimedMetaRenderRender(NexPlayer player, NexID3TagInformation info);
        void onTimeshift(NexPlayer player, int cmd, int param);
        void onTimeshiftErr(NexPlayer player, int param);
        void onVideoRenderCapture(NexPlayer player, int nWidth, int nHeight, int nRotDegree, Object dstBuffer);
        void onVideoRenderCreate(NexPlayer player, int workingFormat, int sarMode, Object content);
        void onVideoRenderDelete(NexPlayer player);
        void onVideoRenderPrepared(NexPlayer player);
        void onVideoRenderRender(NexPlayer player);
    }

    public interface IReleaseListener
    {
        void onPlayerRelease(NexPlayer player);
    }

    /**
     * Error codes. Only the one its callers name is here; its number is this stand-in's own, and
     * as its downloader never runs nothing reports it. Other codes give null.
     */
    public enum NexErrorCode
    {
        HTTPDOWNLOADER_ERROR_ALREADY_DOWNLOADED(1);

        private final int code;

        private NexErrorCode(int code)
        {
            this.code = code;
        }

        public int getIntegerCode()
        {
            return code;
        }

        public static NexErrorCode fromIntegerValue(int code)
        {
            for (NexErrorCode errorCode : values())
            {
                if (errorCode.code == code)
                {
                    return errorCode;
                }
            }
            return null;
        }
    }

    public enum NexProperty
    {
        PREFER_BANDWIDTH,
        PREFER_AV,
        ENABLE_AUDIOONLY_TRACK,
        SEGMENT_TS_RELIABLE,
        LOG_LEVEL,
        USERAGENT_STRING,
        ENABLE_CEA708
    }

    // Frames (none here) would be drawn on the app's surface.
    private static final int RENDER_MODE = 2;

    private final NexEventForwarder forwarder = new NexEventForwarder();
    private final NexContentInformation contentInfo = new NexContentInformation();
    private IListener listener;
    private boolean initialized;
    private boolean streaming;
    private int state;
    private int position;

    /**
     * The engine runs only with its product licence (the file given to setLicenseFile), which
     * can't be had here: like an unlicensed engine, it refuses to initialise.
     */
    public boolean init(Context context, int logLevel)
    {
        return false;
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public int getState()
    {
        return state;
    }

    public void setListener(IListener listener)
    {
        forwarder.removeListener(this.listener);
        this.listener = listener;
        forwarder.addListener(listener);
    }

    public int open(String url, String subtitle, String dlsPath, int type, int transport, int bufferingTime)
    {
        if (state != 1)
        {
            return -1;
        }
        streaming = type != 0;
        position = 0;
        changeState(2);
        forwarder.onAsyncCmdComplete(this, streaming ? 2 : 1, 0, 0, 0);
        return 0;
    }

    public int start(int msec)
    {
        if (state != 2)
        {
            return -1;
        }
        position = msec;
        changeState(3);
        forwarder.onAsyncCmdComplete(this, streaming ? 6 : 5, 0, 0, 0);
        forwarder.onStartVideoTask(this);
        forwarder.onTime(this, position);
        return 0;
    }

    public int pause()
    {
        if (state != 3)
        {
            return -1;
        }
        changeState(4);
        return 0;
    }

    public int resume()
    {
        if (state != 4)
        {
            return -1;
        }
        changeState(3);
        return 0;
    }

    public int seek(int msec)
    {
        if (state != 3 && state != 4)
        {
            return -1;
        }
        position = msec;
        forwarder.onAsyncCmdComplete(this, 11, 0, 0, 0);
        forwarder.onTime(this, position);
        return 0;
    }

    public int stop()
    {
        if (state != 3 && state != 4)
        {
            return -1;
        }
        changeState(2);
        forwarder.onAsyncCmdComplete(this, 8, 0, 0, 0);
        return 0;
    }

    public int close()
    {
        if (state != 2)
        {
            return -1;
        }
        changeState(1);
        return 0;
    }

    public void release()
    {
        initialized = false;
        changeState(0);
        forwarder.onPlayerRelease(this);
    }

    private void changeState(int newState)
    {
        int oldState = state;
        state = newState;
        if (oldState != newState)
        {
            forwarder.onStateChanged(this, oldState, newState);
        }
    }

    public int GetRenderMode()
    {
        return RENDER_MODE;
    }

    public NexContentInformation getContentInfo()
    {
        return contentInfo;
    }

    /**
     * Always 0 here, where the engine gives the opened content's value.
     */
    public int getContentInfoInt(int infoIndex)
    {
        return 0;
    }

    /**
     * Always an empty range at 0, whatever was opened.
     */
    public long[] getSeekableRangeInfo()
    {
        return new long[] { 0, 0 };
    }

    public int getBufferStatus()
    {
        return 0;
    }

    /**
     * Every part reads 0 here; the engine gives its version numbers.
     */
    public int getVersion(int part)
    {
        return 0;
    }

    /**
     * Places nothing and reports success; there are no frames to position.
     */
    public int setOutputPos(int left, int top, int width, int height)
    {
        return 0;
    }

    // Nothing is fetched, decoded or drawn, so the settings below have nothing to act on.

    public void setDisplay(SurfaceHolder holder, int surfaceNumber)
    {
    }

    public void setRenderOption(int option)
    {
    }

    public void SetBitmap(Bitmap bitmap)
    {
    }

    public void setLicenseFile(String path)
    {
    }

    public void setNexALFactory(NexALFactory factory)
    {
    }

    public void setDebugLogs(int codecLog, int rendererLog, int protocolLog)
    {
    }

    public void setProperty(NexProperty property, int value)
    {
    }

    public void setProperty(NexProperty property, String value)
    {
    }

    public void setCEA608CaptionChannel(int channel)
    {
    }

    public void addHTTPHeaderFields(String header)
    {
    }

    public void timePause()
    {
    }

    public void timeResume()
    {
    }

    public void DownloaderStart()
    {
    }

    public void DownloaderClose()
    {
    }

    public void SetExternalPDFileDownloadSize(long downloadedSize, long totalSize)
    {
    }
}
