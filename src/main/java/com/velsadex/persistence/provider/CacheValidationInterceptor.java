package com.velsadex.persistence.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.velsadex.persistence.DataAccessException;
import com.velsadex.persistence.provider.CachingContext.PageType;
import com.velsadex.persistence.provider.annotation.CacheCursorReader;
import com.velsadex.persistence.provider.annotation.CacheExpirationStrategy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CacheValidationInterceptor implements CacheInterceptor {

	public static final Integer FIRST_PAGE = Integer.valueOf(1);
	
	private static final int GROUP_PAGE_NUMBER = 3;
	private static final int GROUP_QUERY_STRING = 4;
	
	private static String CONTENT_URI_PAGE_SEGMENT_REGEXP = "(.*)(/_PG/(\\w*))(/?[\\?|#].*)?$";
	private static String CONTENT_ONLY_REPLACEMENT_STRING = "$1";
	private static String CONTENT_AND_QUERY_STRING_REPLACEMENT_STRING = "$1$4";
	
	private CacheExpirationStrategy mCacheStrategy;
	private CacheInterceptor mNextInChain;

	/**
	 * Constructor
	 * 
	 * @param expirationStrategy
	 * 			The cache expiration strategy used to validate the content. This strategy does not provide any default implementation
	 * 			and <code>CacheValidationInterceptor</code> must be provided with one.
	 * @param nextInChain
	 * 			The one and only responsibility of this class is to estimate wheter or not the cache needs to be updated. It is not its job to actually
	 * 			do the cache update. You should provide here the right {@link CacheInterceptor} implemetations to take care of updating the cache if needed.
	 */
	public CacheValidationInterceptor(CacheExpirationStrategy expirationStrategy, CacheInterceptor nextInChain) {
		mCacheStrategy = expirationStrategy;
		mNextInChain = nextInChain;
	}

	@Override
	public CacheInterceptor execute(Context c, CachingContext cacheContext) {
		// Returning null ends the chain when the cache is still valid.
		return requiresCacheUpdate(c, cacheContext) ? mNextInChain : null;
	}

	protected boolean requiresCacheUpdate(Context c, CachingContext cacheContext) {
		// Must run first: it sets the request id and page that the strategy reads.
		reserveRequestCacheId(cacheContext);
		//
		return mCacheStrategy.requiresCacheUpdate(c, cacheContext);
	}
	
	//Finds or creates the cache request entry for the content uri. As a side effect, strips the paging
	//information from the context's content uri and sets the requested page.
	protected void reserveRequestCacheId(CachingContext ctx) {
		
		Cursor cacheInformation = null;
		
		PageType requestedPage = getRequestedPage(ctx.getContentUri());
		
		//Remove the paging information from the request so that only 
		//one cached URI is used whatever the requested page
		ctx.setContentUri(stripPagingInformation(ctx.getContentUri()));
		//
		ctx.getDatabase().beginTransaction();
		try {
			
			if(requestedPage == PageType.NONE){
				cacheInformation = RequestDao.queryNonPaginatedRequest(ctx.getDatabase(), ctx.getContentUri().toString());
			} else {
				cacheInformation = RequestDao.queryPaginatedRequest(ctx.getDatabase(), ctx.getContentUri().toString());
			}
			
			if(cacheInformation.moveToFirst()){
				ctx.setRequestCacheId(CursorReader.getId(cacheInformation));
				switch (requestedPage) {
				case ALL :
					ctx.setRequestedPage(FIRST_PAGE);
					break;
				
				case NEXT:
					// NEXT asks for the page after the one stored for this request.
					ctx.setRequestedPage(CacheCursorReader.getPage(cacheInformation) + 1);
					break;
					
				case NONE :
					//
					break;
				}
				
			}else{
				//Add a new request to the requests table
				ContentValues values = new ContentValues();
				values.put("content_uri", ctx.getContentUri().toString());
				//
				if(requestedPage != PageType.NONE){
					// A new paginated request always starts at page 1, whether ALL or NEXT was
					// asked for.
					values.put("cache_page", FIRST_PAGE);
					ctx.setRequestedPage(FIRST_PAGE);
				}
				//
				ctx.setRequestCacheId(
						RequestDao.insertOrUpdate(
								ctx.getDatabase(),
								values));
			}
			ctx.getDatabase().setTransactionSuccessful();
		} catch (SQLException sqle){
			throw new DataAccessException ("An error occurred while verifiying the cache state. Unable to fetch requested contents.", sqle);
		}
		finally {
			if(cacheInformation != null){
				cacheInformation.close();
			}
			if(ctx.getDatabase().inTransaction()){
				ctx.getDatabase().endTransaction();
			}
		}
	}
	
	protected PageType getRequestedPage(Uri uri) {
		//
		Pattern p = Pattern.compile(CONTENT_URI_PAGE_SEGMENT_REGEXP); 
		Matcher m = p.matcher(uri.toString());
		PageType pageType;
		if(m.find()){ 
			// A page word that is not ALL, NEXT or NONE makes valueOf throw
			// IllegalArgumentException.
			pageType = PageType.valueOf(m.group(GROUP_PAGE_NUMBER));
		}else{
			// The URI does not contain any page segment
			pageType = PageType.NONE;
		}
		return pageType;
	}
	
	/**
	 * A uri without a page segment is returned unchanged.
	 */
	public static Uri stripPagingInformation(Uri uri){
		Pattern p = Pattern.compile(CONTENT_URI_PAGE_SEGMENT_REGEXP); 
		Matcher m = p.matcher(uri.toString());
		//Drop the paging segment, keeping the query string if there is one
		if(m.find()){
			if(m.group(GROUP_QUERY_STRING) != null){
				uri = Uri.parse(m.replaceFirst(CONTENT_AND_QUERY_STRING_REPLACEMENT_STRING));
			}else{
				uri = Uri.parse(m.replaceFirst(CONTENT_ONLY_REPLACEMENT_STRING));
			}
		}
		//
		return uri;
	}
}
