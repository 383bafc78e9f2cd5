/*
 * Serves as the base of the cache interceptors that refresh a local cache from a Retrofit service.
 * The synchronization strategy builds the service, collects query parameters from the request URI
 * and hands them to the subclass's forwardServiceCall with a JsonResponseCallback. That callback
 * checks the HTTP status and passes the entity to the subclass's updateCache. Three fields are
 * shared across calls on one instance: the strategy's onError stores the failure in mException,
 * after() reads and clears it, and on304() clears mModified between a request starting and its
 * callback running.
 */
package com.calvalin.illico.mobile.provider.delegate;

import android.database.Cursor;
import android.util.Log;

import com.zenbefen.provider.interceptor.ContentProviderContext;
import com.zenbefen.provider.interceptor.cache.CacheInterceptor;
import com.zenbefen.provider.interceptor.cache.SynchronizationStrategy;
import com.velsadex.persistence.DataAccessException;
import com.calvalin.illico.mobile.IllicoApplication;
import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.business.AppUpdate;
import com.calvalin.illico.mobile.http.ForcedUpdateException;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.provider.delegate.service.AppUpdateService;
import com.calvalin.illico.mobile.provider.parser.JsonError;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;
import com.calvalin.illico.mobile.util.RetrofitServiceBuilder;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Base class for query caching interceptor. 
 * 
 *
 * @param <T> Retrofit service type
 * @param <V> Type of the entity to save (without JsonResponse wrapper)
 */
public abstract class IllicoBaseCacheInterceptor<T,V> extends CacheInterceptor implements RetrofitServiceBuilder.ConditionalGetListener{
	/**
	 * The placeholders are filled in order: received status, expected status (always 200 here),
	 * request URL, and the server's error message or an empty string.
	 */
	private static final String UNEXPECTED_HTTP_CODE_ERROR_MESSAGE_TEMPLATE = "Unexpected HTTP status code received: {0}. Expected {1} for request {2}. Error detail {3}";
	
	/**
	 * Set by the strategy's onError and consumed by after(), so an error from one refresh is
	 * reported on the next cursor only.
	 */
	private Throwable mException;
	private final Class<T> mServiceEndpointClass;
	/**
	 * Starts true and is set false only by on304(); it is reset to true before each request, so a
	 * 304 only skips the cache write for the request it answers.
	 */
	private boolean mModified = true;
	/**
	 * Null until downloadPage runs; after that it holds the last page asked for, even if that
	 * request failed.
	 */
	private Integer mRequestedPage = null;
	
	/**
	 * remoteUrl and cacheId go to CacheInterceptor unchanged; serviceEndpointClass is the
	 * interface each RetrofitServiceBuilder is built from, so it must be a valid Retrofit service
	 * type.
	 */
	public IllicoBaseCacheInterceptor(String remoteUrl, String cacheId, Class<T> serviceEndpointClass) {
		super(remoteUrl, cacheId);
		mServiceEndpointClass = serviceEndpointClass;
	}

	@Override
	public SynchronizationStrategy onCreateSynchronizationStrategy(ContentProviderContext context) {
		return new SynchronizationStrategy(){

			@Override
			public boolean synchronize(final ContentProviderContext context, final String remoteUrl) {
				// A new service is built on every refresh and registers this interceptor as its
				// conditional GET listener, which is how on304() gets called.
				T service = new RetrofitServiceBuilder<T>(mServiceEndpointClass)
				.context(context.context)
				.endpoint(IllicoConfiguration.getInstance().getBasePath())
				.displayLanguage(IllicoApplication.getDisplayLanguage())
				.conditionalGetListener(IllicoBaseCacheInterceptor.this)
				.build();

				//Forward optional query parameters
				Map<String, String> queryParameters = new HashMap<String, String>();
				// Every URI query parameter except the cache id and "criteria" is forwarded to the
				// remote call, so callers can pass extra service parameters through the content
				// URI.
				for(String paramName: context.uri.getQueryParameterNames()) {
					if(paramName.equals("com.zenbefen.provider.interceptor.cache.CacheInterceptor.cacheId")||paramName.equals("criteria")) {
						continue;
					}
					queryParameters.put(paramName, context.uri.getQueryParameter(paramName));
				}

				// Reset before the call so a 304 from an earlier request cannot suppress this
				// response's cache write.
				mModified = true;
				forwardServiceCall(context, service, queryParameters, new JsonResponseCallback(context));

				return true;
			}

			@Override
			public boolean downloadPage(final ContentProviderContext context, final String remoteUrl, final int page) {
				mRequestedPage = page;
				// Pagination values go in first and URI parameters are copied after them, so a URI
				// that carries its own "from" or "to" overrides the computed range.
				Map<String, String> paginationQueryParameters = calculatePagination(page,IllicoConfiguration.getInstance().getItemNbByPage());
				for(String paramName: context.uri.getQueryParameterNames()) {
					// Unlike synchronize, "criteria" is not filtered here and reaches the paged
					// request.
					if(paramName.equals("com.zenbefen.provider.interceptor.cache.CacheInterceptor.cacheId")) {
						continue;
					}
					paginationQueryParameters.put(paramName, context.uri.getQueryParameter(paramName));
				}

				T service = new RetrofitServiceBuilder<T>(mServiceEndpointClass)
				.context(context.context)
				.endpoint(IllicoConfiguration.getInstance().getBasePath())
				.displayLanguage(IllicoApplication.getDisplayLanguage())
				.conditionalGetListener(IllicoBaseCacheInterceptor.this)
				.build();

				mModified = true;
				forwardServiceCall(context, service, paginationQueryParameters, new JsonResponseCallback(context));
				return true;
			}

			@Override
			public void onError(ContentProviderContext context, Throwable cause) {
				Log.e("InitCacheInterceptor", "An error occurred while updating cache for url " + IllicoConfiguration.getInstance().getBasePath() + "/" + getRemoteUrl(context), cause);				
				// The strategy returns nothing to the caller about the failure; keeping it lets
				// after() flag the cursor instead.
				mException = cause;
			}
		};
	}
	
	/**
	 * Builds a one-based page window; for example page 3 with 20 items per page gives from 40 and
	 * to 60. Only page 0 is rejected.
	 */
	private Map<String, String> calculatePagination(int page, int itemNbByPage) {
		if (page == 0) {
			throw new IllegalArgumentException("0 is not a possible value for pagination.");
		}
		final String from = getFrom(page, itemNbByPage);
		final String to = getTo(page, itemNbByPage);

		Map<String, String> ret = new HashMap<String, String>();
		ret.put("from", from);
		ret.put("to", to);
		
		return ret;
	}

	private String getFrom(int page, int itemNbByPage) {
		// Start index of the page: (page - 1) * itemNbByPage, so page 1 always starts at 0.
		return Integer.toString(((page - 1) * itemNbByPage));
	}
	
	private String getTo(Integer page, int itemNbByPage) {
		// End index: page * itemNbByPage, which equals the next page's start.
		return Integer.toString(page * itemNbByPage);
	}
	

	@Override
	public void on304() {
		this.mModified = false;		
	}

	public Integer getRequestedPage() {
		return mRequestedPage;
	}
	
	@Override
	public <Data> Data after(ContentProviderContext contentProviderContext, Data data) {
		// Wraps the query cursor so readers can tell whether the last refresh failed without the
		// query itself throwing.
		CacheAwareCursorDecorator.CacheAwareCursorDecoratorBuilder cursorDecoratorBuilder = new CacheAwareCursorDecorator.CacheAwareCursorDecoratorBuilder();
		Throwable exception = mException;
		// Cleared before building the result so the same exception is not attached to later
		// cursors.
		mException = null;
		return (exception!=null)?(Data) cursorDecoratorBuilder.hasErrors(true).interceptorException(exception).build((Cursor)data):(Data) cursorDecoratorBuilder.hasErrors(false).build((Cursor)data);
	}

	/**
	 * Asks the update service for the forced update details and always ends by throwing
	 * ForcedUpdateException with its message and download URL. It reads callback.getAppUpdates()
	 * straight after getAppUpdates returns, so the result must already be in the callback by then.
	 */
	public void getAppUpdate(ContentProviderContext mContext) {
		AppUpdateService.IAppUpdateService service = new RetrofitServiceBuilder<AppUpdateService.IAppUpdateService>(AppUpdateService.IAppUpdateService.class)
		.endpoint(IllicoConfiguration.getInstance().getBasePath())
		.displayLanguage(IllicoApplication.getDisplayLanguage())
		.contentType("charset=UTF-8")
		.build();
		AppUpdateService.AppUpdateServiceCallback callback = new AppUpdateService.AppUpdateServiceCallback(mContext);
		service.getAppUpdates(callback);
		AppUpdate appupdates = callback.getAppUpdates();
		throw new ForcedUpdateException(appupdates.getErrorMessage(),appupdates.getDownloadURL());
	}
	
	private class JsonResponseCallback implements Callback<JsonResponse<V>> {

		private final ContentProviderContext mContext;

		private JsonResponseCallback(ContentProviderContext context) {
			this.mContext = context;
		}

		@Override
		public void success(final JsonResponse<V> jsonResponse, final Response response) {
			// A 304 status or a 304 reported through on304() leaves the cache as it is and does
			// not update the saved authentication status.
			if(response.getStatus()!=304 && mModified) {
				validateHttpResponseCode(response.getStatus(), response.getUrl(),jsonResponse.getError());

				// Only runs when the status check passes; a non-200 status throws before the cache
				// or preferences are touched.
				updateCache(mContext, jsonResponse.getEntity());

				// The header's user status string is parsed with Integer.valueOf, so a non-numeric
				// value throws NumberFormatException after the cache has already been written.
				PreferencesHelper.saveUserAuthenticationStatus(mContext.context, Integer.valueOf(jsonResponse.getHeader().getUserInfo().getStatus()));
			}
		}

		@Override
		public void failure(RetrofitError retrofitError) {
			retrofitError.printStackTrace();
			if(retrofitError!= null && retrofitError.getResponse() != null){
				// The forced update status is handed to getAppUpdate, which throws
				// ForcedUpdateException, so the return below is reached only if that call returns
				// normally.
				if(retrofitError.getResponse().getStatus()==ForcedUpdateException.HTTP_ERROR_CODE)
				{
					getAppUpdate(mContext);
					return;
				} else {
					Log.e("IllicoBaseCacheIntercep", String.format("Retrofit error (%d): %s", retrofitError.getResponse().getStatus(), retrofitError.getResponse().getReason()));
				}
			} 
			// Every other failure, including one with no HTTP response, is rethrown wrapped in
			// DataAccessException.
			throw new DataAccessException(retrofitError);
		}
		/**
		 * Only 200 passes. The forced update code goes to getAppUpdate, and any other status
		 * throws DataAccessException with the status and server message; for example 500 becomes
		 * "Unexpected HTTP status code received: 500. Expected 200 …".
		 */
		private void validateHttpResponseCode(int status, String url, JsonError jsonError) {
			if(status != 200)
			{
				String reason="";
				if(jsonError.getMessage()!=null)
					reason = jsonError.getMessage();
				
				if(status == ForcedUpdateException.HTTP_ERROR_CODE)
					getAppUpdate(mContext);

				else
					throw new DataAccessException(MessageFormat.format(UNEXPECTED_HTTP_CODE_ERROR_MESSAGE_TEMPLATE, 
							status, 200, url,reason), status);
			}
		}
	}

	/**
	 * Subclasses choose which service method to call and which of the collected parameters or URI
	 * placeholders to pass; they must hand the given callback to that call so the response reaches
	 * updateCache.
	 */
	public abstract void forwardServiceCall(ContentProviderContext context, T service, 
			Map<String, String> queryParameters, Callback<JsonResponse<V>> callback);
	
	/**
	 * Gets the unwrapped entity from a successful, modified response and must write it into local
	 * storage.
	 */
	public abstract void updateCache(ContentProviderContext mContext, V entity);
}
