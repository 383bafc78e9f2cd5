/*
 * Runtime object for the EnpRecordingListCacheInterceptor.Interceptor annotation, carrying the
 * single string that value() reports. It builds equality, hash and text form by reflection:
 * annotationType() names the interface, and each method declared there is invoked on this
 * instance. For equals, each method is also invoked on the other object. An instance therefore
 * compares equal to any annotation of that type whose elements hold the same values.
 */
package com.calvalin.illico.mobile.provider.delegate.enp;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Runtime implementation of the {@link EnpRecordingListCacheInterceptor.Interceptor} annotation.
 */
public class ConcreteEnpRecordingListCacheInterceptor$Interceptor implements Annotation, Serializable, EnpRecordingListCacheInterceptor.Interceptor {
  /**
   * String returned by value(); written once in the constructor.
   */
  private String mValue;
  public ConcreteEnpRecordingListCacheInterceptor$Interceptor(String value) {
    mValue = value;
  }

  public String value() {
    return mValue;
  }

  public Class<? extends Annotation> annotationType() {
    return EnpRecordingListCacheInterceptor.Interceptor.class;
  }

  /**
   * Equality follows annotationType(), so a JVM-made annotation of the same interface can equal
   * this object.
   */
  public boolean equals(Object obj) {
    boolean result = true;
    Method[] methods = annotationType().getDeclaredMethods();
    if (obj == this) {
      return result;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof Annotation)) {
      return false;
    }
    Annotation ann = (Annotation)obj;
    if (!annotationType().equals(ann.annotationType())) {
      return false;
    }
    // Compares element by element and returns false as soon as one pair differs.
    for (Method method:methods) {
      try {
        Object myval = method.invoke(ann);
        Object otherval = method.invoke(this);
        result = otherval.equals(myval);
      } catch (Exception e) {
        // Any failure while invoking an accessor is wrapped and thrown, never reported as
        // inequality.
        throw new RuntimeException(e);
      }
      if (!result) {
        return false;
      }
    }
    return result;
  }

  /**
   * Adds one term per element: the element name's hash times 127, XORed with the hash of its
   * value. One element named "value" holding "r" contributes ("value".hashCode() * 127) ^
   * "r".hashCode().
   */
  public int hashCode() {
    Method[] methods = annotationType().getDeclaredMethods();
    int result = 0;
    try {
      for (Method method:methods) {
        int x = method.getName().hashCode() * 127;
        Object g = method.invoke(this);
        int y = 0;
        // Array values take the Arrays.hashCode path so equal contents give equal hashes.
        // Non-array values use their own hashCode.
        if (g.getClass().isArray()) {
          Class<?> type = g.getClass().getComponentType();
          if (type.isPrimitive()) {
            if (long.class == type) {
              y = Arrays.hashCode((Long[])g);
            } else if (int.class == type) {
              y = Arrays.hashCode((Integer[])g);
            } else if (short.class == type) {
              y = Arrays.hashCode((Short[])g);
            } else if (double.class == type) {
              y = Arrays.hashCode((Double[])g);
            } else if (float.class == type) {
              y = Arrays.hashCode((Float[])g);
            } else if (boolean.class == type) {
              y = Arrays.hashCode((Long[])g);
            } else if (byte.class == type) {
              y = Arrays.hashCode((Byte[])g);
            } else if (char.class == type) {
              y = Arrays.hashCode((Character[])g);
            }
          } else {
            y = Arrays.hashCode((Object[])g);
          }
        } else {
          y = g.hashCode();
        }
        result += x ^ y;
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    return result;
  }

  public String toString() {
    Method[] methods = annotationType().getDeclaredMethods();
    // The text opens with "@" and the interface's binary name, for example "...$Interceptor(", and
    // closes with ")" after the last name=value pair.
    StringBuilder result = new StringBuilder("@"+annotationType().getName()+"(");
    try {
      for (int i=0, l = methods.length;i<l;i++) {
        result.append(methods[i].getName()).append("=");
        result.append(methods[i].invoke(this));
        if (i<l-1) {
          result.append(",");
        }
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    result.append(")");
    return result.toString();
  }
}
