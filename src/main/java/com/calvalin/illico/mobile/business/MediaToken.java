/*
 * Turns the playback parameters into the URL-encoded JSON string an external video player reads.
 * toExternalVideoPlayerVars wraps initRequiredVars, which does the following: splits mainToken
 * into a base URL and a stream name; reads server paths and player config from the
 * IllicoConfiguration singleton; derives media type, encryption and language from the order type
 * and locale; and writes each value under its key. The split reads mainToken directly, so a null
 * token throws, while an empty one gives an empty URL and stream. isValid returns false in both
 * cases.
 */
package com.calvalin.illico.mobile.business;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * Token containing all parameters required to play trailer, VSD or channel
 */
public class MediaToken implements Serializable{

	private static final long serialVersionUID = 6112403450535655387L;

	/**
	 * Keys of the JSON object handed to the player.
	 */
	protected static final String IS_USER_SESSION = "isUserSession";
	public static final String MEDIA_URL = "mediaURL";
	public static final String MEDIA_STREAM = "mediaStream";
	public static final String DRM_TICKET = "drmTicket";
	protected static final String MEDIA_CONTENT_ID = "mediaContentId";
	public static final String MEDIA_SECURE_ID = "mediaSecureId";
	protected static final String MEDIA_ENCRYPTION = "mediaEncryption";
	protected static final String MEDIA_TYPE = "mediaType";
	protected static final String CHANNELID = "channelId";
	protected static final String MEDIA_FXS_SERVER = "mediaFxsServer";
	protected static final String BASE_PATH = "basePath";
	protected static final String LANG_NAVIGATION = "langNavigation";
	public static final String MEDIA_BOOKMARK_VALUE = "bookmarkValue";
	public static final String DRM_SESSION_ID = "drmSessionId";
	protected static final String MEDIA_BOOKMARK = "mediaBookmark";
	protected static final String MEDIA_IMG_PATH_DEFAULT = "mediaImgPathDefault";
	protected static final String MEDIA_IMG_PATH = "mediaImgPath";
	protected static final String MEDIA_CONFIG = "mediaConfig";
	public static final String KEEP_ALIVE_TIME = "keepAliveTime";


	protected String mediaContentId;
	protected String mediaSecureId;
	protected boolean mediaEncryption;
	protected Integer bookmarkValue;
	protected String bookmarkUrl;
	protected String mainToken;
	protected Integer keepAliveTime;
	
	/**
	 * Background images for the player, sent under mediaImgPath and mediaImgPathDefault; both
	 * start with the same value.
	 */
	public String mediaImgPath = "http://static.tvportal.example/static/webtv/images/bg-player.jpg";
	public String mediaImgPathDefault = "http://static.tvportal.example/static/webtv/images/bg-player.jpg";
	
	protected Integer returnCode;
	
	public String drmTicket;
	public String drmSessionId;
	public String channelId;
	
	protected Boolean rented;
	
	/**
	 * Returns the JSON from initRequiredVars, encoded for use in a URI. Any failure, such as a
	 * null mainToken or orderObjectType, is logged and rethrown as IllegalArgumentException.
	 */
	public String toExternalVideoPlayerVars(Context context, Content.ObjectType orderObjectType) {
		
		try {
			JSONObject jsonVideoConfig = initRequiredVars(context, orderObjectType);			
			Log.i(this.getClass().getSimpleName(), "ORG json created");
			return Uri.encode(jsonVideoConfig.toString());
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "addMediaUrlAndStream() error, mediaToken: " + this, e);
			throw new IllegalArgumentException("Error when creating Video token", e);
		}
	}

	public JSONObject initRequiredVars(Context context, Content.ObjectType orderObjectType) throws JSONException {
		JSONObject jsonVideoConfig = new JSONObject();
		
		String mediaType = getMediaType(orderObjectType);

		// addVar skips null values, so a field without a value leaves its key out of the JSON
		// instead of writing null.
		addVar(MEDIA_URL,getMediaUrl(), jsonVideoConfig);
		addVar(MEDIA_STREAM, getMediaStream(), jsonVideoConfig);
		addVar(MEDIA_BOOKMARK,bookmarkUrl, jsonVideoConfig);
		addVar(MEDIA_FXS_SERVER, getMediaFxsServer(), jsonVideoConfig);
		// The basePath key carries the keep-alive base path.
		addVar(BASE_PATH, getKeepAliveBasePath(), jsonVideoConfig);
		addVar(MEDIA_IMG_PATH_DEFAULT,mediaImgPathDefault, jsonVideoConfig);
		addVar(MEDIA_IMG_PATH,mediaImgPath, jsonVideoConfig);
		addVar(MEDIA_TYPE,mediaType, jsonVideoConfig);
		addVar(MEDIA_CONTENT_ID,mediaContentId, jsonVideoConfig);
		
		// Unlike the addVar entries, these two keys are always present: encryption as 0 or 1, and
		// the session flag as a boolean.
		jsonVideoConfig.put(MEDIA_ENCRYPTION,getMediaEncryption(orderObjectType));
		jsonVideoConfig.put(IS_USER_SESSION,isAuthenticated(context));
		String mediaConfig = IllicoConfiguration.getInstance().getMediaPlayerConfig();
		addVar(MEDIA_CONFIG,mediaConfig, jsonVideoConfig);
		addVar(CHANNELID,channelId, jsonVideoConfig);
		addVar(KEEP_ALIVE_TIME,keepAliveTime, jsonVideoConfig);
		addVar(MEDIA_SECURE_ID,mediaSecureId, jsonVideoConfig);
		addVar(LANG_NAVIGATION,getLang(), jsonVideoConfig);
		addVar(MEDIA_BOOKMARK_VALUE,bookmarkValue, jsonVideoConfig);
		addVar(DRM_SESSION_ID,drmSessionId, jsonVideoConfig);
		addVar(DRM_TICKET,drmTicket, jsonVideoConfig);
		
		return jsonVideoConfig;
	}
		
	private void addVar(String key, Object value, JSONObject jsonVideoConfig) throws JSONException {
		if(value != null){
			jsonVideoConfig.put(key,value);
		}
	}

	/**
	 * Trailers always send 0. Any other type sends 1 when mediaEncryption is set, and 0 otherwise.
	 */
	protected int getMediaEncryption(Content.ObjectType orderObjectType) {
		int mediaEncryption = 0;
		switch(orderObjectType){
			case TRAILER: mediaEncryption = 0; break;
			default: mediaEncryption = this.mediaEncryption?1:0; break;
		}
		return mediaEncryption;
	}
	
	protected String getLang() {
		// Takes the default locale's language name. "English" gives "en" and "français" gives
		// "fr"; any name not containing "en" falls back to "fr".
		String lang = Locale.getDefault().getDisplayLanguage();
		lang =lang.toLowerCase().contains("en")?"en":"fr";
		return lang;
	}

	protected boolean isAuthenticated(Context context) {
		return PreferencesHelper.isAuthenticated(context);
	}

	protected String getMediaStream() {
		// The stream name is whatever follows the last '/': "srv/app/clip1" gives "clip1". With no
		// '/', the index is 0 and the whole token is returned.
		int posAfterSeparator = mainToken.lastIndexOf('/')+1;
		return mainToken.substring(posAfterSeparator);
	}

	protected String getMediaUrl() {
		// Keeps everything up to and including the last '/', so "srv/app/clip1" gives "srv/app/".
		// With no '/', the result is empty.
		int posBeforeSeparator = mainToken.lastIndexOf('/'); //we want the / path
		return mainToken.substring(0, posBeforeSeparator+1);
	}

	protected String getMediaFxsServer() {
		return IllicoConfiguration.getInstance().getMediaFxsServer();
	}
	
	protected String getKeepAliveBasePath() {
		return IllicoConfiguration.getInstance().getKeepAliveBasePath();
	}

	/**
	 * CHANNEL, NETWORK and SPONSORSHIP all map to "channels". Every type other than TRAILER and
	 * those three maps to "vsd".
	 */
	protected String getMediaType(Content.ObjectType orderObjectType) {
		String mediaType;
		switch(orderObjectType){
			case TRAILER: mediaType = "trailer"; break;
			case CHANNEL:
			case NETWORK:
			case SPONSORSHIP: mediaType = "channels"; break;
			default: mediaType = "vsd"; break;
		}
		return mediaType;
	}

	/**
	 * False for a null or empty mainToken, which is the field the media URL and stream are derived
	 * from.
	 */
	public boolean isValid(){
		return !TextUtils.isEmpty(mainToken);
	}

	
}
