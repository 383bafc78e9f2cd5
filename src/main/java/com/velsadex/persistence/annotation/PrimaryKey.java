/*
 * Runtime-retained marker; TableUtils makes the column the primary key, INTEGER unless Type
 * overrides.
 */
package com.velsadex.persistence.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PrimaryKey {
	
}
