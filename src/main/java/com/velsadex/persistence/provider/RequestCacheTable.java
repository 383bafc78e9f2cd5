package com.velsadex.persistence.provider;

import com.velsadex.persistence.annotation.PrimaryKey;
import com.velsadex.persistence.annotation.Table;
import com.velsadex.persistence.annotation.Type;

/**
 * Column name constants for the request cache table; each row tracks one cached content uri
 * request.
 */
@Table(RequestCacheTable.TABLE_NAME)
public final class RequestCacheTable {
	
	@PrimaryKey
	public static final String ID = "_id"; 
	@Type("INTEGER")
	public static final String CACHE_EXPIRATION_DATE = "cache_expiration_date"; //Unix time stamp
	public static final String CONTENT_URI = "content_uri"; //A content_uri identifying the resource that perfomed the request
	@Type("INTEGER") 
	public static final String CACHE_PAGE = "cache_page"; //An integer indicating the number of pages fetched to cache
	@Type("INTEGER") 
	public static final String UPDATED_DATE = "updated_date"; //Unix time stamp of the last cache update
	
	/**
	 * Transient marks this constant as the table name rather than a column.
	 */
	public static final transient String TABLE_NAME = "request_cache";

}
