/*
 * Kinds of content action: ordering on a platform or sending to TV.
 */
package com.calvalin.illico.mobile.business;

public enum ContentActionType{
	
	ORDER_VOD_PLATFORM,
	ORDER_PREVIEW_PLATFORM,
	SEND_TO_TV_VOD,
	SEND_TO_TV_CHANNEL;

}
