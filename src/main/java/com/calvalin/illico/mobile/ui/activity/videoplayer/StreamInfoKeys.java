/*
 * Gathers the string keys used to read media-level, stream, track, tag and custom-attribute
 * information, each kept as a public static field whose value is the key text. The fields are not
 * final, so any code can reassign one, and every later reader sees the new value.
 */
package com.calvalin.illico.mobile.ui.activity.videoplayer;

public class StreamInfoKeys 
{
	/**
	 * Media-level keys: the type and duration of the whole media.
	 */
	public static String infoKey_MediaType = "MediaType";
	public static String infoKey_MediaDuration = "MediaDuration";
	
	/**
	 * Video keys: codec identity, profile and level, a codec error entry, frame size, frame rate
	 * and bit rate.
	 */
	public static String infoKey_VideoCodecClass = "VideoCodecClass";
	public static String infoKey_VideoCodec = "VideoCodec";
	public static String infoKey_VideoFourCC = "VideoFourCC";
	public static String infoKey_VideoProfile = "VideoProfile";
	public static String infoKey_VideoLevel = "VideoLevel";
	public static String infoKey_VideoCodecError = "VideoCodecError";
	public static String infoKey_VideoWidth = "VideoWidth";
	public static String infoKey_VideoHeight = "VideoHeight";
	public static String infoKey_VideoFrameRate = "VideoFrameRate";
	public static String infoKey_VideoBitRate = "VideoBitRate";
	
	/**
	 * Audio keys: codec, sampling rate, channel count and bit rate.
	 */
	public static String infoKey_AudioCodec = "AudioCodec";
	public static String infoKey_AudioFourCC = "AudioFourCC";
	public static String infoKey_AudioSamplingRate = "AudioSamplingRate";
	public static String infoKey_AudioNumOfChannel = "AudioNumOfChannel";
	public static String infoKey_AudioBitRate = "AudioBitRate";
	
	/**
	 * Flags telling whether the media can be sought or paused.
	 */
	public static String infoKey_IsSeekable = "IsSeekable";
	public static String infoKey_IsPausable = "IsPausable";
	

	public static String infoKey_ID3Tag = "ID3Tag";
	
	/**
	 * Ids of the current video, audio and text streams, the stream count, and the key of the array
	 * of per-stream entries read with the streamInfoKey_ fields.
	 */
	public static String infoKey_CurrVideoStreamID = "CurrVideoStreamID";
	public static String infoKey_CurrAudioStreamID = "CurrAudioStreamID";
	public static String infoKey_CurrTextStreamID = "CurrTextStreamID";
	public static String infoKey_StreamNum = "StreamNum";
	public static String infoKey_ArrStreamInformation = "ArrStreamInformation";
	
	public static String infoKey_CaptionLanguages = "CaptionLanguages";
	public static String infoKey_OriginalChannelCount = "OriginalChannelCount";
	public static String infoKey_AudioDownMixed = "AudioDownMixed";
	
	/**
	 * Keys inside a tag entry: text tags carry an encoding type and text data, and picture tags
	 * carry picture data and a MIME type.
	 */
	public static String tagTextInfoKey_EncodingType	= "EncodingType";
	public static String tagTextInfoKey_TextData	= "TextData";
	public static String tagPictureInfoKey_PictureData	= "PictureData";
	public static String tagPictureInfoKey_MimeType	= "MimeType";
	
	/**
	 * Individual tag names, from title and album through private frames and comments.
	 */
	public static String tagInfoKey_Title		= "Title";
	public static String tagInfoKey_Album		= "Album";
	public static String tagInfoKey_Artist		= "Artist";
	public static String tagInfoKey_Date		= "Date";
	public static String tagInfoKey_Genre		= "Genre";
	public static String tagInfoKey_SessionInfo = "SessionInfo";
	public static String tagInfoKey_TrackNum	= "TrackName";
	public static String tagInfoKey_Year		= "Year";
	public static String tagInfoKey_Picture		= "Picture";
	public static String tagInfoKey_Lyric		= "Lyric";
	public static String tagInfoKey_PrivateFrame	= "PrivateFrame";
	public static String tagInfoKey_Comment	    = "Comment";
	
	public static String tagInfoKey_Text		= "Text";
	
	/**
	 * Keys of one stream entry. "ID", "Name" and "Type" are also the values of customAttrInfoKey_
	 * and trackInfoKey_ fields, so within one map these pairs name the same entry.
	 */
	public static String streamInfoKey_ID = "ID";
	public static String streamInfoKey_Type = "Type";
	public static String streamInfoKey_Name = "Name";
	public static String streamInfoKey_Language = "Language";
	
	/**
	 * Counts, current selections and flags of a stream, plus the keys of its track and
	 * custom-attribute arrays.
	 */
	public static String streamInfoKey_AttrCount = "AttrCount";
	public static String streamInfoKey_TrackCount = "TrackCount";
	public static String streamInfoKey_CurrTrackID = "CurrTrackID";
	public static String streamInfoKey_CurrCustomAttrID = "CurrCustomAttrID";
	public static String streamInfoKey_IsIframeTrack = "IsIframeTrack";
	public static String streamInfoKey_IsDisabled = "IsDisabled";
	public static String streamInfoKey_ArrTrackInfo = "TrackInfo";
	public static String streamInfoKey_ArrCustomAttrInfo = "CustomAttrInfo";
	
	/**
	 * Keys of one track entry inside the array named by streamInfoKey_ArrTrackInfo.
	 */
	public static String trackInfoKey_TrackID = "TrackID";
	public static String trackInfoKey_CustomAttribID = "CustomAttribID";
	public static String trackInfoKey_BandWidth = "BandWidth";
	
	public static String trackInfoKey_Type = "Type";
	public static String trackInfoKey_CodecType = "CodecType";
	public static String trackInfoKey_Valid = "Valid";
	public static String trackInfoKey_Reason = "Reason";
	
	/**
	 * Keys of one custom-attribute entry inside the array named by
	 * streamInfoKey_ArrCustomAttrInfo.
	 */
	public static String customAttrInfoKey_ID = "ID";
	public static String customAttrInfoKey_Name = "Name";
	public static String customAttrInfoKey_Value = "Value";
}
