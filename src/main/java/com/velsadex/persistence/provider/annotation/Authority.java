package com.velsadex.persistence.provider.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>Indicates the Authority to be declared for this Provider. If you do not
 * set the Authority via this annotation, it will be set by default to the
 * fully qualified name of the class being implemented.</p>
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Authority {
	/**
	 * The authority string; when the annotation is absent the provider class name is used.
	 */
	String value();
}
