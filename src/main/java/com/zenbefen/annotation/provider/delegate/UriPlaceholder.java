package com.zenbefen.annotation.provider.delegate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Binds a delegate method parameter to the {value} placeholder of its @Query path.
 */
@Target(ElementType.PARAMETER)
public @interface UriPlaceholder {
	String value();
}
