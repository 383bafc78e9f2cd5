/*
 * Runtime-retained marker; TableUtils appends autoincrement to the annotated static column field.
 */
package com.velsadex.persistence.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AutoIncrement {

}
