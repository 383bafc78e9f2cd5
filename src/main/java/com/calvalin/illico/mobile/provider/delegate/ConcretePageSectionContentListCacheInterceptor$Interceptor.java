/*
 * Implements the PageSectionContentListCacheInterceptor.Interceptor annotation as an ordinary
 * serializable class built from one string, so an instance can be made with a chosen value at
 * runtime rather than read from a declaration. value() hands back that string, and
 * annotationType() names the annotation interface. equals, hashCode and toString list the
 * interface's declared methods and invoke each one on this object reflectively, matching the
 * java.lang.annotation.Annotation contract so that they agree with compiler-made annotations of
 * the same type.
 */
package com.calvalin.illico.mobile.provider.delegate;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Page Section Content List Cache Interceptor annotation implementation.
 */

public class ConcretePageSectionContentListCacheInterceptor$Interceptor implements Annotation, Serializable, PageSectionContentListCacheInterceptor.Interceptor {
	
    /**
     * Whole state of the instance; assigned once by the constructor.
     */
    private String mValue;
    
    public ConcretePageSectionContentListCacheInterceptor$Interceptor( String value ) {
        mValue = value;
    }
    
    @Override
    public String value() {
        return mValue;
    }
    
    @Override
    public Class<? extends Annotation> annotationType() {
        // The interface, not getClass(), is returned so comparisons treat this object as an
        // annotation of that type.
        return PageSectionContentListCacheInterceptor.Interceptor.class;
    }
    
    @Override
    public boolean equals( Object o ) {
        if( o == this ) return true;
        if( o == null ) return false;
        if( !( o instanceof Annotation ) ) return false;
        Annotation annotation = (Annotation) o;
        // Mismatched annotation types return false before any reflective call.
        if( !( annotationType().equals(annotation.annotationType()) ) ) return false;
        for( Method m : annotationType().getDeclaredMethods()) {
            Object value1 = null;
            Object value2 = null;
            try {   
                // Reflection reads the elements of both objects the same way, whatever their
                // implementing class.
                value1 = m.invoke( annotation );
                value2 = m.invoke( this );
            } catch( Exception ex) {
                // equals cannot throw checked reflection exceptions, so they are wrapped in
                // RuntimeException.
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
                
                // The Annotation hash rule gives each element (127 * name hash) XOR value hash;
                // for value "section" that is ("value".hashCode() * 127) ^ "section".hashCode().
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
                        // Arrays of objects hash by their elements, not by identity.
                        hashCode = Arrays.hashCode((Object[]) value);
                    }
                    
                } else {
                    hashCode = value.hashCode();
                }
                
                // Summing makes the result the same for any method order.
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
        
        // Example output for value "section":
        // "@com.calvalin.illico.mobile.provider.delegate.PageSectionContentListCacheInterceptor$Interceptor(value=section)".
        result.append( "@" ).append( annotationType().getName() ).append( "(" );
        Method[] methods = annotationType().getDeclaredMethods();
        
        try {
            
            for( int i = 0 ; i < methods.length ; i++ ) {
                result.append( methods[i].getName() ).append( "=" );
                result.append( methods[i].invoke( this ) );
                // A comma follows every element except the last.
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
