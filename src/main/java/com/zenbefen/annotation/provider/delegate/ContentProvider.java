package com.zenbefen.annotation.provider.delegate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a content provider delegate and names the authority its host provider answers for.
 */
@Target(ElementType.TYPE)
public @interface ContentProvider {
	String authority();
}
