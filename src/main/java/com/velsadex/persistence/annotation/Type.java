/*
 * Runtime-retained SQL column type read by TableUtils; non-key BOOLEAN or INTEGER becomes INTEGER
 * DEFAULT NULL.
 */
package com.velsadex.persistence.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Type {
	
	public String value();
}
