package com.velsadex.persistence.provider.annotation;

import com.velsadex.persistence.provider.CacheInterceptor;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>Describes a {@link ContentProvider} uri that can be addressed by the this annotated provider </p>
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ContentUri {
	/**
	 * The value cacheLoader defaults to, CacheInterceptor itself, is read as no loader.
	 */
	public String contentPath();
	/**
	 * The code keys the uri in the reader; codes must be unique within a provider.
	 */
	public int code();
	public Class<? extends CacheInterceptor> cacheLoader() default CacheInterceptor.class;
	public Class<? extends CacheExpirationStrategy> cacheStrategy() default NoCacheStrategy.class;
}
