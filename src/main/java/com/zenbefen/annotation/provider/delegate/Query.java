package com.zenbefen.annotation.provider.delegate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Maps a delegate method to a content URI path; {name} segments are URI placeholders.
 */
@Target(ElementType.METHOD)
public @interface Query {
	String value();
}
