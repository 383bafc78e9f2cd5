/*
 * Runtime annotation holding several ContentUri entries for one provider class.
 * InterceptorAnnotationReader reads its array and treats a missing annotation as empty.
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
public @interface ContentUriSet {
	ContentUri[] value();
}
