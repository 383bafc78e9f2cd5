/*
 * Builds a lookup of URI codes from the annotations on a content provider class. The constructor
 * reads them once: the authority from @Authority, or the class's fully qualified name if that is
 * absent, and each @ContentUri entry in @ContentUriSet. Each entry is stored by its code with its
 * path, interceptor class and a new strategy instance. If one entry fails it is logged and
 * skipped, and if two entries share a code the later one replaces the earlier. The getters take a
 * code from getUriIds; an unknown code gives a NullPointerException.
 */
package com.velsadex.persistence.provider;

import android.annotation.SuppressLint;
import android.util.Log;

import com.velsadex.persistence.provider.annotation.Authority;
import com.velsadex.persistence.provider.annotation.CacheExpirationStrategy;
import com.velsadex.persistence.provider.annotation.ContentUri;
import com.velsadex.persistence.provider.annotation.ContentUriSet;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class InterceptorAnnotationReader {

	private String authorityName;
	/**
	 * The map is keyed by boxed Integer, so the lint hint to use SparseArray is suppressed.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer,ContentUriDescription> contentUriIdMap = new HashMap<Integer,ContentUriDescription>();
	
	private static class ContentUriDescription{
		public String contentPath;
		public Class<? extends CacheInterceptor> cacheLoaderClass;
		public CacheExpirationStrategy cacheStrategy;
	}
	
	public InterceptorAnnotationReader(Class<? extends CachingContentProvider> providerClass){
		authorityName = getAuthorityName(providerClass);
		ContentUri[]  set= getContentUriSet(providerClass);
		for (ContentUri uri:set){
			try{
				ContentUriDescription description = new ContentUriDescription();
				description.contentPath = uri.contentPath();
				description.cacheLoaderClass = uri.cacheLoader();
				// newInstance needs a public no-argument constructor on a concrete class, so the
				// abstract TimeToLiveCacheStrategy must be named through a subclass; otherwise the
				// catch below drops this URI.
				description.cacheStrategy = uri.cacheStrategy().newInstance();
				contentUriIdMap.put(uri.code(),description);
			}catch(Exception e){
				Log.e(getClass().getSimpleName(), e.getMessage(),e);
			}
		}
	}
	
	public String getAuthorityName(){
		return this.authorityName;
	}
	
	public Set<Integer> getUriIds(){
		// This is the map's live key set, so a caller removing from it also removes descriptions.
		return contentUriIdMap.keySet();
	}
	
	public String getContentPath(int id){
		return contentUriIdMap.get(id).contentPath;
	}
	
	public Class<? extends CacheInterceptor> getCacheLoaderClass(int uriId){
		Class<? extends CacheInterceptor> cacheLoaderClass = contentUriIdMap.get(uriId).cacheLoaderClass;
		// CacheInterceptor.class is the annotation default and means no interceptor was chosen, so
		// it is returned as null.
		if(cacheLoaderClass.equals(CacheInterceptor.class)){
			cacheLoaderClass = null;
		}
		return cacheLoaderClass;
	}
	
	public CacheExpirationStrategy getCacheExpirationStrategy(int uriId){
		return contentUriIdMap.get(uriId).cacheStrategy;
	}
	
	private String getAuthorityName(Class<? extends CachingContentProvider> providerClass){
		
		Authority authority = providerClass.getAnnotation(Authority.class);
		return getAuthorityName(authority, providerClass);
	}
	
	private String getAuthorityName(Authority authority,Class<? extends CachingContentProvider> providerClass){
		
		return authority==null?providerClass.getName():authority.value();	
	}
	
	private ContentUri[] getContentUriSet(Class<? extends CachingContentProvider> providerClass){
		ContentUriSet uris = providerClass.getAnnotation(ContentUriSet.class);
		return uris!=null?uris.value():new ContentUri[0];
	}
}
