/*
 * A runtime instance of the ContentDetailsCacheInterceptor.Interceptor annotation that holds its
 * single value string, so code can build the annotation without reading it from a declaration.
 * equals, hashCode and toString do not hard-code the member list. They use reflection to get the
 * annotation interface's declared members and invoke each one on the objects involved, following
 * the rules of java.lang.annotation.Annotation. So equals accepts any Annotation of the same type,
 * including one read from a declaration, and compares it member by member.
 */
package com.calvalin.illico.mobile.provider.delegate;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ConcreteContentDetailsCacheInterceptor$Interceptor implements Annotation, Serializable, ContentDetailsCacheInterceptor.Interceptor {

	private String mValue;

	public ConcreteContentDetailsCacheInterceptor$Interceptor(String value) {
		mValue = value;
	}

	@Override
	public String value() {
		return mValue;
	}

	@Override
	public Class<? extends Annotation> annotationType() {
		// Returns the annotation interface rather than this class. equals relies on this, which
		// lets it match annotation objects of other classes that implement the same interface.
		return ContentDetailsCacheInterceptor.Interceptor.class;
	}

	@Override 
	public boolean equals(Object annotation) {
		Method[] methods = this.annotationType().getDeclaredMethods();
		if (annotation == this) {
			return true;
		}
		if (annotation == null) {
			return false;
		}

		if (annotation instanceof Annotation) {
			Annotation that = (Annotation) annotation;
			// Objects of other annotation types, and objects that are not annotations, are
			// unequal. Same-type objects are equal only if every member's values are equal.
			if (this.annotationType().equals(that.annotationType())) {
				for (Method member : methods) {
					try {
						Object thatValue = member.invoke(that);
						Object thisValue = member.invoke(this);
						if (!thisValue.equals(thatValue)) {
							return false;
						}
					} catch (Exception ex) {
						// Any reflection failure is wrapped in an unchecked exception.
						throw new RuntimeException(ex);
					}
				}
				return true;
			}
		}
		return false;
	}

	@Override 
	public int hashCode() {
		Method[] methods = this.annotationType().getDeclaredMethods();
		try {
			int hashCode = 0;
			for (Method member : methods) {
				// Each member contributes (127 × name hash) XOR value hash, and the contributions
				// are summed. With the single value member holding "x", the result is (127 ×
				// "value".hashCode()) ^ "x".hashCode().
				int memberNameHashCode = member.getName().hashCode() * 127;
				Object value = member.invoke(this);
				int memberValueHashCode = 0;
				// Array members are hashed by their contents through Arrays.hashCode. The String
				// value member takes the plain hashCode branch.
				if (value.getClass().isArray()) {
					Class<?> memberType = value.getClass().getComponentType();
					if (memberType.isPrimitive()) {
						if (long.class == memberType) {
							memberValueHashCode = Arrays.hashCode((Long[]) value);
						}
						else if (int.class == memberType) {
							memberValueHashCode = Arrays.hashCode((Integer[]) value);
						}
						else if (short.class == memberType) {
							memberValueHashCode = Arrays.hashCode((Short[]) value);
						}
						else if (double.class == memberType) {
							memberValueHashCode = Arrays.hashCode((Double[]) value);
						}
						else if (float.class == memberType) {
							memberValueHashCode = Arrays.hashCode((Float[]) value);
						}
						else if (boolean.class == memberType) {
							memberValueHashCode = Arrays.hashCode((Long[]) value);
						}
						else if (byte.class == memberType) {
							memberValueHashCode = Arrays.hashCode((Byte[]) value);
						}
						else if (char.class == memberType) {
							memberValueHashCode = Arrays.hashCode((Character[]) value);
						}
					} else {
						memberValueHashCode = Arrays.hashCode((Object[]) value);
					}
				} else {
					memberValueHashCode = value.hashCode();
				}
				// The int sum may overflow and wrap, which does not matter for a hash code.
				hashCode += memberNameHashCode ^ memberValueHashCode;
			}
			return hashCode;
		} catch(Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override 
	public String toString() {
		Method[] methods = this.annotationType().getDeclaredMethods();
		// Example: value "abc" gives
		// "@com.calvalin.illico.mobile.provider.delegate.ContentDetailsCacheInterceptor$Interceptor(value=abc)".
		StringBuilder sb = new StringBuilder("@" + this.annotationType().getName() + "(");
		try {
			for (int i = 0, length = methods.length; i < length; i++) {
				sb.append(methods[i].getName()).append("=");
				sb.append(methods[i].invoke(this));
				// A comma goes between members only, never after the last one.
				if (i < length - 1) {
					sb.append(",");
				}
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		sb.append(")");
		return sb.toString();
	}
}
