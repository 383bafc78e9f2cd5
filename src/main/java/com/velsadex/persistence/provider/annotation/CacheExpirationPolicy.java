/*
 * Type annotation kept at run time, whose single value names a CacheExpirationStrategy
 * implementation class for reflection to read.
 */
package com.velsadex.persistence.provider.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface CacheExpirationPolicy {
	Class<? extends CacheExpirationStrategy> value();
}
