/*
 * Names the init table and its columns as string constants; apart from _id the columns are named
 * as paths, a media server, help URIs and a bit rate, and none carries a @Type annotation, so no
 * SQL type is declared for them here.
 */
package com.calvalin.illico.mobile.data.schema.table;

import com.velsadex.persistence.annotation.PrimaryKey;
import com.velsadex.persistence.annotation.Table;

/**
 * Contains data paths
 *
 */
@Table("init")
public final class InitTable {

    /**
     * Table name
     */
	public static final transient String TABLE_NAME = "init";

    /**
     * Table columns
     */
	@PrimaryKey
	public static final String ID = "_id";
	public static final String BASE_PATH = "base_path";
	public static final String MENU_PATH = "menu_path";
    public static final String BASE_IMAGE_PATH = "base_image_path";
    public static final String CUSTOM_IMAGE_PATH  = "custom_image_path";
    public static final String MENU_IMAGE_PATH = "menu_image_path";
    public static final String THUMBS_IMAGE_PATH  = "thumbs_image_path";
    /**
     * The _16x9 columns are stored separately from the plain thumbnail path columns, so each
     * variant has its own value.
     */
    public static final String THUMBS_IMAGE_PATH_16x9 = "thumbs_image_path_16x9";
    public static final String LARGE_THUMBS_IMAGE_PATH = "large_thumbs_image_path";
    public static final String LARGE_THUMBS_IMAGE_PATH_16x9 = "large_thumbs_image_path_16x9";
    public static final String PLAYER_IMAGE_PATH = "player_image_path";
    public static final String PROVIDERS_LOGO_PATH = "providers_logo_path";
    public static final String HOME_PAGE_PATH = "home_page_path";
    public static final String MEDIA_FXS_SERVER = "media_fxs_server";
    public static final String ENP_PATH = "enp_path";
    public static final String PVR_PATH = "pvr_path";
	public static final String SD_MAX_BIT_RATE = "sd_max_bit_rate";
	public static final String KEEP_ALIVE_BASE_PATH = "keep_alive_base_path";
	public static final String HELP_BASE_PATH_EXT = "help_base_path_ext";
	public static final String HELP_CONTENT_URI = "help_content_uri";
	public static final String HELP_LOGIN_URI = "help_login_uri";

}
