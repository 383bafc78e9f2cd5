/*
 * Implements the PageCacheInterceptor.Interceptor annotation as a plain object that holds one
 * string, so a caller can build an instance with any value at runtime. value() returns that
 * string, and annotationType() reports the annotation interface. equals, hashCode and toString
 * take their element list from that interface's declared methods and invoke each one reflectively
 * on this object, which keeps them in line with the java.lang.annotation.Annotation contract.
 * Instances are Serializable, and the stored string is their whole state.
 */
package com.calvalin.illico.mobile.provider.delegate;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Page Cache Interceptor annotation implementation.
 */

public class ConcretePageCacheInterceptor$Interceptor implements Annotation, Serializable, PageCacheInterceptor.Interceptor {
	
    /**
     * Set by the constructor and never reassigned; it is the only data that equality, hashing and
     * printing read.
     */
    private String mValue;
    
    public ConcretePageCacheInterceptor$Interceptor( String value ) {
        mValue = value;
    }
    
    @Override
    public String value() {
        return mValue;
    }
    
    @Override
    public Class<? extends Annotation> annotationType() {
        // Reporting the interface instead of this class is what allows equality with declared
        // annotations of the same type.
        return PageCacheInterceptor.Interceptor.class;
    }
    
    @Override
    public boolean equals( Object o ) {
        if( o == this ) return true;
        if( o == null ) return false;
        if( !( o instanceof Annotation ) ) return false;
        Annotation annotation = (Annotation) o;
        // Different annotation types are rejected before any element is invoked.
        if( !( annotationType().equals(annotation.annotationType()) ) ) return false;
        for( Method m : annotationType().getDeclaredMethods()) {
            Object value1 = null;
            Object value2 = null;
            try {   
                // Element values are fetched by reflection on both sides, so the other object may
                // be any implementation of the annotation.
                value1 = m.invoke( annotation );
                value2 = m.invoke( this );
            } catch( Exception ex) {
                // Reflection's checked exceptions are rethrown unchecked because equals cannot
                // declare them.
                throw new RuntimeException(ex);
            }
            if( !( value2.equals(value1) ) )  return false;
        }
        
        return true;
    }
    
    @Override
    public int hashCode() {
        int result = 0;
        
        try {
            for( Method m : annotationType().getDeclaredMethods() ) {
                
                // Each element contributes (127 * name hash) XOR value hash; for value "page" the
                // term is ("value".hashCode() * 127) ^ "page".hashCode().
                int name = m.getName().hashCode() * 127;
                int hashCode = 0;
                Object value = m.invoke(this);
                
                if( value.getClass().isArray() ) {
                    
                    Class<?> clazz = value.getClass().getComponentType();
                    
                    if( clazz.isPrimitive() ) {
                        
                        if( long.class == clazz ) {
                            hashCode = Arrays.hashCode( (Long[]) value );
                        } else if( int.class == clazz ) {
                            hashCode = Arrays.hashCode( (Integer[]) value );
                        } else if( short.class == clazz ) {
                            hashCode = Arrays.hashCode( (Short[]) value );
                        } else if( double.class == clazz ) {
                            hashCode = Arrays.hashCode( (Double[]) value );
                        } else if( float.class == clazz ) {
                            hashCode = Arrays.hashCode( (Float[]) value );
                        } else if( boolean.class == clazz ) {
                            hashCode = Arrays.hashCode( (Long[]) value );
                        } else if( byte.class == clazz ) {
                            hashCode = Arrays.hashCode( (Byte[]) value );
                        } else if( char.class == clazz ) {
                            hashCode = Arrays.hashCode( (Character[]) value );
                        }
                        
                    } else {
                        // Content-based hashing makes equal Object arrays hash the same.
                        hashCode = Arrays.hashCode((Object[]) value);
                    }
                    
                } else {
                    hashCode = value.hashCode();
                }
                
                // A sum does not depend on the order of the declared methods.
                result += name ^ hashCode;
                
            }
        }
        catch( Exception ex ) {
            throw new RuntimeException(ex);
        }
        
        return result;
    }
    
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        
        // With value "page" this builds
        // "@com.calvalin.illico.mobile.provider.delegate.PageCacheInterceptor$Interceptor(value=page)".
        result.append( "@" ).append( annotationType().getName() ).append( "(" );
        Method[] methods = annotationType().getDeclaredMethods();
        
        try {
            
            for( int i = 0 ; i < methods.length ; i++ ) {
                result.append( methods[i].getName() ).append( "=" );
                result.append( methods[i].invoke( this ) );
                // No comma after the last element.
                if( i < methods.length - 1 ) {
                    result.append( ',' );
                }
            }
        } catch( Exception ex ) {
            throw new RuntimeException(ex);
        }
        
        result.append( ")" );
        
        return result.toString();
    }
    
    
}
