/*
 * Holds the app's base configuration: server, image, menu, help, keep-alive and player paths.
 * toContentValues flattens these into a single database row. The class declares no setters. Three
 * getters are private because toContentValues is their only reader.
 */
package com.calvalin.illico.mobile.business;

import android.content.ContentValues;

public class Init  {

	//base initalisation	
	private String basePath;
    /**
     * The only non-string setting; toContentValues stores just its URI.
     */
    private Link homePagePath;
    private String largeThumbsImagePath;
    private String largeThumbsImagePath_16x9;
    private String menuPath;
    private String pvrPath;
    private String playerImagePath;
    private String providersLogoPath;
    private String menuImagePath;	
    private String baseImagePath;	
    private String customImagePath;    
    private String thumbsImagePath;	
    private String thumbsImagePath_16x9;	
    private String helpBasePathExt;	
    private String contentHelpUri;	
    private String mediaFxsServer;	
    private String keepAliveBasePath;	
    private String sdMaxBitRate;	
    private String loginHelpUri;
    
    
	public String getBasePath() {
		return basePath;
	}
	public String getBaseImagePath() {
		return baseImagePath;
	}	
	
	public String getCustomImagePath() {
		return customImagePath;
	}
	
	public Link getHomePagePath() {
		return homePagePath;
	}
	public String getLargeThumbsImagePath() {
		return largeThumbsImagePath;
	}
	public String getLargeThumbsImagePath16x9() {
		return largeThumbsImagePath_16x9;
	}
	
	public String getMenuPath() {
		return menuPath;
	}
	public String getMenuImagePath() {
		return menuImagePath;
	}
	
	public String getPlayerImagePath() {
		return playerImagePath;
	}
	
	public String getProvidersLogoPath() {
		return providersLogoPath;
	}
	
	public String getPvrPath() {
		return pvrPath;
	}
	public String getThumbsImagePath() {
		return thumbsImagePath;
	}
	
	public String getThumbsImagePath16x9() {
		return thumbsImagePath_16x9;
	}
	public String getHelpBasePathExt() {
		return helpBasePathExt;
	}
	
	
	public String getContentHelpUri() {
		return contentHelpUri;
	}
	
	public String getMediaFxsServer() {
		return mediaFxsServer;
	}
	
	
	/**
	 * Private like the two getters after it; toContentValues is its only reader.
	 */
	private String getKeepAliveBasePath() {
		return keepAliveBasePath;
	}
	
	private String getSdMaxBitRate() {
		return sdMaxBitRate;
	}
	
	private String getLoginHelpUri() {
		return loginHelpUri;
	}
	
	
	/**
	 * Builds a ContentValues map keyed by column name, with one entry per field plus an _id fixed
	 * at 1. Because of that fixed id, every map it builds refers to the same row.
	 */
	public ContentValues toContentValues(){

		ContentValues editedValues = new ContentValues();
		editedValues.put("_id", 1);
		editedValues.put("base_path", this.getBasePath());
		editedValues.put("base_image_path", this.getBaseImagePath());
		editedValues.put("custom_image_path", this.getCustomImagePath());
		// homePagePath must be non-null here, or the getUri call throws NullPointerException
		// before the map is returned.
		editedValues.put("home_page_path", this.getHomePagePath().getUri());
		editedValues.put("large_thumbs_image_path", this.getLargeThumbsImagePath());
		editedValues.put("large_thumbs_image_path_16x9", this.getLargeThumbsImagePath16x9());
		editedValues.put("menu_path", this.getMenuPath());
		editedValues.put("menu_image_path", this.getMenuImagePath());
		editedValues.put("player_image_path", this.getPlayerImagePath());
		editedValues.put("providers_logo_path", this.getProvidersLogoPath());
		editedValues.put("pvr_path", this.getPvrPath());
		editedValues.put("thumbs_image_path", this.getThumbsImagePath());		
		editedValues.put("thumbs_image_path_16x9", this.getThumbsImagePath16x9());		
		editedValues.put("help_base_path_ext", this.getHelpBasePathExt());
		// Column names differ from the getter names here: contentHelpUri goes to help_content_uri
		// and loginHelpUri goes to help_login_uri. Code that reads the row must use these column
		// names.
		editedValues.put("help_content_uri", this.getContentHelpUri());
		editedValues.put("media_fxs_server", this.getMediaFxsServer());
		editedValues.put("keep_alive_base_path", this.getKeepAliveBasePath());
		editedValues.put("sd_max_bit_rate", this.getSdMaxBitRate());
		editedValues.put("help_login_uri", this.getLoginHelpUri());
		
		return editedValues;			
	}

}
