/*
 * Builds a ContentListCacheInterceptor.Interceptor annotation as an ordinary object holding one
 * string, so code can create one at runtime and pass it to ContentListCacheInterceptor's
 * constructor, which reads only value(). annotationType() ties the instance to that annotation
 * interface. equals, hashCode and toString each loop over the interface's declared methods through
 * reflection and invoke them on this object, following the java.lang.annotation.Annotation rules.
 * Since that interface declares just value(), each loop makes a single pass over a String.
 */
package com.calvalin.illico.mobile.provider.delegate;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Content List Cache Interceptor annotation implementation.
 */

public class ConcreteContentListCacheInterceptor$Interceptor implements Annotation, Serializable, ContentListCacheInterceptor.Interceptor {
	
    /**
     * Sole state and the only serialized field; set once by the constructor and not changed
     * afterwards.
     */
    private String mValue;
    
    public ConcreteContentListCacheInterceptor$Interceptor( String value ) {
        mValue = value;
    }
    
    @Override
    public String value() {
        return mValue;
    }
    
    @Override
    public Class<? extends Annotation> annotationType() {
        // Returning the annotation interface rather than getClass() lets the comparisons below
        // match this object against compiler-made annotations of the same type.
        return ContentListCacheInterceptor.Interceptor.class;
    }
    
    @Override
    public boolean equals( Object o ) {
        if( o == this ) return true;
        if( o == null ) return false;
        if( !( o instanceof Annotation ) ) return false;
        Annotation annotation = (Annotation) o;
        // Annotations of another type are unequal before any element is read.
        if( !( annotationType().equals(annotation.annotationType()) ) ) return false;
        for( Method m : annotationType().getDeclaredMethods()) {
            Object value1 = null;
            Object value2 = null;
            try {   
                // Both sides are read through reflection, so the other annotation may be a
                // platform proxy or another instance of this class.
                value1 = m.invoke( annotation );
                value2 = m.invoke( this );
            } catch( Exception ex) {
                // equals cannot declare checked reflection exceptions, so they are rethrown
                // unchecked.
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
                
                // Follows the Annotation hash rule of (127 * name hash) XOR value hash per
                // element; for value "home" this is ("value".hashCode() * 127) ^
                // "home".hashCode().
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
                        hashCode = Arrays.hashCode((Object[]) value);
                    }
                    
                } else {
                    hashCode = value.hashCode();
                }
                
                // Summing per-element terms makes the result independent of the order
                // getDeclaredMethods returns.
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
        
        // For value "home" the output is
        // "@com.calvalin.illico.mobile.provider.delegate.ContentListCacheInterceptor$Interceptor(value=home)".
        result.append( "@" ).append( annotationType().getName() ).append( "(" );
        Method[] methods = annotationType().getDeclaredMethods();
        
        try {
            
            for( int i = 0 ; i < methods.length ; i++ ) {
                result.append( methods[i].getName() ).append( "=" );
                result.append( methods[i].invoke( this ) );
                // The comma goes only between elements, so none comes before the closing
                // parenthesis.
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
