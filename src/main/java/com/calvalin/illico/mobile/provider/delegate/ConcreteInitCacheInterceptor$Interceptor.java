/*
 * Implements the InitCacheInterceptor.Interceptor annotation as a plain serializable object built
 * from one string, so an instance can be created at runtime instead of being read from a
 * declaration. value() returns the stored string. annotationType() reports the annotation
 * interface, and equals, hashCode and toString use it to find the interface's declared methods.
 * They invoke each of those methods on this object by reflection, so they follow the
 * java.lang.annotation.Annotation contract and can be compared with compiler-made annotations of
 * that type.
 */
package com.calvalin.illico.mobile.provider.delegate;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Init Cache Interceptor annotation implementation.
 */

public class ConcreteInitCacheInterceptor$Interceptor implements Annotation, Serializable, InitCacheInterceptor.Interceptor {
	
    /**
     * The one field, fixed by the constructor and serialized with the object.
     */
    private String mValue;
    
    public ConcreteInitCacheInterceptor$Interceptor( String value ) {
        mValue = value;
    }
    
    @Override
    public String value() {
        return mValue;
    }
    
    @Override
    public Class<? extends Annotation> annotationType() {
        // This, not getClass(), is what identifies the instance as an annotation of that interface
        // in the comparisons below.
        return InitCacheInterceptor.Interceptor.class;
    }
    
    @Override
    public boolean equals( Object o ) {
        if( o == this ) return true;
        if( o == null ) return false;
        if( !( o instanceof Annotation ) ) return false;
        Annotation annotation = (Annotation) o;
        // Type match comes first; a different annotation type is unequal without reading any
        // element.
        if( !( annotationType().equals(annotation.annotationType()) ) ) return false;
        for( Method m : annotationType().getDeclaredMethods()) {
            Object value1 = null;
            Object value2 = null;
            try {   
                // Reading each element by reflection works the same whether the other side is a
                // runtime proxy or this class.
                value1 = m.invoke( annotation );
                value2 = m.invoke( this );
            } catch( Exception ex) {
                // Checked reflection exceptions cannot pass through equals, so they are wrapped.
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
                
                // Per-element term is (127 * name hash) XOR value hash, as the Annotation contract
                // specifies; e.g. ("value".hashCode() * 127) ^ "init".hashCode() for value "init".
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
                        // Object arrays are hashed by content, so arrays with equal elements hash
                        // alike.
                        hashCode = Arrays.hashCode((Object[]) value);
                    }
                    
                } else {
                    hashCode = value.hashCode();
                }
                
                // Adding the terms keeps the total independent of method order.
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
        
        // Yields text like
        // "@com.calvalin.illico.mobile.provider.delegate.InitCacheInterceptor$Interceptor(value=init)".
        result.append( "@" ).append( annotationType().getName() ).append( "(" );
        Method[] methods = annotationType().getDeclaredMethods();
        
        try {
            
            for( int i = 0 ; i < methods.length ; i++ ) {
                result.append( methods[i].getName() ).append( "=" );
                result.append( methods[i].invoke( this ) );
                // Separators go only between elements.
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
