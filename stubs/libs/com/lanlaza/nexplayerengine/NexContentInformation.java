package com.lanlaza.nexplayerengine;

/**
 * Stand-in for the NexPlayer engine's content information, which the native engine fills from
 * the stream; the stand-in engine reads no stream, so the values stay 0.
 */
public class NexContentInformation
{
    public int mMediaType;
    public int mMediaDuration;
    public int mVideoCodecClass;
    public int mVideoCodec;
    public int mVideoFourCC;
    public int mVideoProfile;
    public int mVideoLevel;
    public int mVideoCodecError;
    public int mVideoWidth;
    public int mVideoHeight;
    public int mVideoFrameRate;
    public int mVideoBitRate;
    public int mAudioCodec;
    public int mAudioFourCC;
    public int mAudioSamplingRate;
    public int mAudioNumOfChannel;
    public int mAudioBitRate;
    public int mIsSeekable;
    public int mIsPausable;
    public int mCurrVideoStreamID;
    public int mCurrAudioStreamID;
    public int mCurrTextStreamID;
    public int mStreamNum;
    public NexID3TagInformation mID3Tag;
    public NexStreamInformation[] mArrStreamInformation;
    public String[] mCaptionLanguages;
}
