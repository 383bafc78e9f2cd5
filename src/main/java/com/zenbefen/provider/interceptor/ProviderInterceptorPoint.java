package com.zenbefen.provider.interceptor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks an annotation type as an interceptor that a router runs around a delegate query.
 */
@Target(ElementType.ANNOTATION_TYPE)
public @interface ProviderInterceptorPoint {
}
