/*
 * Describes one content action (type, allowed flag, reason, URI); both checks return false when
 * type is null.
 */
package com.calvalin.illico.mobile.business;

public class ContentAction {

	public ContentActionType type;
	public Boolean allowed;
	public String reason;
	public String uri;
	
	public boolean isOrderVodPlatform(){
		return type != null && type.equals(ContentActionType.ORDER_VOD_PLATFORM);
	}
	
	public boolean isOrderPreviewPlatform(){
		return type != null && type.equals(ContentActionType.ORDER_PREVIEW_PLATFORM);
	}
	
}
