/*
 * Names the request_content join table, linking requests to content rows, and holds an explicit
 * CREATE_TABLE statement for it.
 */
package com.calvalin.illico.mobile.data.schema.table;

import com.velsadex.persistence.annotation.Table;
import com.velsadex.persistence.annotation.Type;

/**
 * defines the relationship between a request (links) and a resultset (contents)
 * 
 */
@Table("request_content")
public class RequestContentTable {

	public static final transient String TABLE_NAME = "request_content";
	/**
	 * Concatenates to CREATE TABLE request_content ( request_fk_id TEXT NOT NULL, content_fk_id
	 * INTEGER NOT NULL,sort_order INTEGER,PRIMARY KEY (request_fk_id, content_fk_id)); the
	 * composite key lets each request and content pair occur once, and the column names are
	 * literals, so renaming a constant below leaves this string unchanged.
	 */
	public static final transient String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" 
			+ " request_fk_id TEXT NOT NULL,"
			+ " content_fk_id INTEGER NOT NULL,"
			+ "sort_order INTEGER," +
			"PRIMARY KEY (" + "request_fk_id" + ", " + "content_fk_id" + ")" +
			")";
	@Type("INTEGER")
	public static final String REQUEST_FK_ID = "request_fk_id";
	@Type("INTEGER")
	public static final String CONTENT_FK_ID = "content_fk_id";
	@Type("INTEGER")
	public static final String SORT_ORDER = "sort_order";
}
