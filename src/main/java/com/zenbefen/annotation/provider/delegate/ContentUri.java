package com.zenbefen.annotation.provider.delegate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Binds a delegate method parameter to the content URI of the query.
 */
@Target(ElementType.PARAMETER)
public @interface ContentUri {
}
