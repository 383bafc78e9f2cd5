/*
 * Holds shared keys for data passed between screens, user status codes, the cookie header name and
 * a colour for each profile avatar. Nothing here has behaviour beyond static initialization.
 */
package com.calvalin.illico.mobile;

import java.util.HashMap;
import java.util.Map;

public class Constants {
	public static final String EXTRA_PROGRAM_ID = "EXTRA_PROGRAM_ID";
    
    public static final String EXTRA_CHANNEL_ID = "EXTRA_CHANNEL_ID";
		
	public static final String EXTRA_CHANNEL_NAME = "EXTRA_CHANNEL_NAME";
	
	public static final String EXTRA_CHANNEL_LOGO = "EXTRA_CHANNEL_LOGO";
	
	public static final String EXTRA_START_DATETIME = "EXTRA_START_DATETIME";
		
	public static final String EXTRA_END_DATETIME = "EXTRA_END_DATETIME";
		
	public static final String EXTRA_TITLE = "EXTRA_TITLE";	
	
	public static final String EXTRA_DETAILS = "EXTRA_DETAILS";
	
	public static final String EXTRA_RECORDING_ID = "EXTRA_RECORDING_ID";
	
	public static String EXTRA_NEED_REFRESH = "EXTRA_NEED_REFRESH";
	
	public static final String EXTRA_CHANNEL_IS_HD = "EXTRA_CHANNEL_IS_HD";
	
	public static final String EXTRA_CHANNEL_IS_SD = "EXTRA_CHANNEL_IS_SD";
	
	public static final String EXTRA_EDITION_MODE_FLAG = "EXTRA_EDITION_MODE_FLAG";
	
	public static final String EXTRA_MANUAL_RECORDING_FLAG = "EXTRA_MANUAL_RECORDING_FLAG";
			
	public static String OVERLAY_LAYOUT_TAG = "overlayLayout";
    
    public static final String SET_COOKIE = "Set-Cookie";

	/**
	 * These are status codes for user info. The values are 1, 2, 3 and 7, so they are not a
	 * contiguous range and must be compared by constant.
	 */
	public static int USER_INFO_STATUS_AUTHENTICATED = 1;
	public static int USER_INFO_STATUS_RECOGNIZED = 2;
	public static int USER_INFO_STATUS_NOT_AUTHENTICATED = 3;
    public static int USER_INFO_STATUS_AUTHENTICATED_SPECIAL_PROVIDER = 7;


    /**
     * Maps the names avatar1 to avatar8 to #RRGGBB colour strings. An instance initializer of an
     * anonymous HashMap subclass fills it, and a lookup of any other name returns null.
     */
    public static final Map<String,String> PROFILE_AVATAR_COLOR_MAP = new HashMap<String,String>(){{
        put("avatar1","#442918");
        put("avatar2","#21001E");
        put("avatar3","#C60012");
        put("avatar4","#F4781F");
        put("avatar5","#1A635C");
        put("avatar6","#2D6EBC");
        put("avatar7","#77C1FB");
        put("avatar8","#ED23D2");
    }};

    /**
     * Groups two more extra keys, one for a parameter bundle and one for a parameter object.
     */
    public static class enp {
        public static final String EXTRA_FRAGMENT_PARAMETER_BUNDLE = "EXTRA_FRAGMENT_PARAMETER_BUNDLE";
        public static final String EXTRA_FRAGMENT_PARAMETER_OBJECT = "EXTRA_FRAGMENT_PARAMETER_OBJECT";
    }

}
