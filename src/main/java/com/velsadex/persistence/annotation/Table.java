/*
 * Runtime-retained table name that TableUtils uses instead of the class's simple name.
 */
package com.velsadex.persistence.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	public String value();
}
