package com.velsadex.persistence;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Bundle;

/**
 * 
 * This extension of <code>CursorWrapper</code> provides a way for a content provider to communicate information about 
 * the cursor it returns to its clients.
 * 
 * The client interrogates the cursor by using the <code>Bundle Cursor.respond(Bundle)</code> method. As long as the 
 * client and the provider share the same definition of the bundle keys and values, the information gets through.
 * This class tells the client:
 * <ul>
 * 	<li>Whether or not errors occurred while handling the cache or running the query.</li>
 * 	<li>The exceptions that caused those errors, if any.</li>
 * </ul> 
 * 
 * <p>To create instances, use the builder (<code>CacheAwareCursorDecorator.CacheAwareCursorDecoratorBuilder</code>) with its fluent API 
 * to define the information you want to communicate, passing the data cursor in the last method.</p>
 * 
 * On the client side, use <code>CacheAwareCursorHelper</code> to read that information:
 * 
 * <pre><code>
 * // Query the content provider
 * Cursor fetchedData = cp.query(...);
 * <br>
 * if(new CacheAwareCursorHelper(fetchedData).hasCacheErrors()){
 * 	// A cache handling error occurred
 * }
 * // Use the cursor
 * </code></pre>
 */
public class CacheAwareCursorDecorator extends CursorWrapper {

	public static final String HAS_ERRORS_KEY = "HAS_ERRORS_KEY";
	public static final String INTERCEPTOR_EXCEPTION_KEY = "INTERCEPTOR_EXCEPTION_KEY";
	public static final String EXECUTION_EXCEPTION_KEY = "EXECUTION_EXCEPTION_KEY";
	public static final String POST_INTERCEPTOR_EXCEPTION_KEY = "POST_INTERCEPTOR_EXCEPTION_KEY";
	public static final String REQUEST_ERROR_INFORMATION_KEY = "REQUEST_ERROR_INFORMATION_KEY";

	private CacheAwareCursorInformation mInformation;

	private CacheAwareCursorDecorator(Cursor wrappedCursor, CacheAwareCursorInformation information) {
		super(wrappedCursor);
		mInformation = information;
	}

	@Override
	public Bundle respond(Bundle extras) {
		// The wrapped cursor's own response is copied first so that the error keys added
		// afterwards win over any key of the same name.
		Bundle wrappedResponse = new Bundle();
		if(getWrappedCursor() != null){
			wrappedResponse.putAll(getWrappedCursor().respond(extras));
		}
		// Error information is added only when the caller sets REQUEST_ERROR_INFORMATION_KEY;
		// otherwise the response is just the wrapped cursor's.
		return CacheAwareCursorHelper.prepareResponseBundle(mInformation, extras, wrappedResponse);
	}

	/**
	 * This inner class contains all the information that will be made available to client code.
	 *
	 */
	private static class CacheAwareCursorInformation {
		/**
		 * Filled only by the builder's build method; the fields are never changed afterwards.
		 */
		Exception mCacheException;
		boolean mHasCacheErrors;
		Exception mQueryExecutionException;
		Exception mPostInterceptorException;

		private boolean hasCacheErrors() {
			return mHasCacheErrors;
		}

		private Exception getCacheException() {
			return mCacheException;
		}
		
		public Exception getQueryExecutionException() {
			return mQueryExecutionException;
		}
		
		public Exception getPostInterceptorException() {
			return mPostInterceptorException;
		}
		

	}

	/**
	 * <code>CacheAwareCursorHelper</code> provides an expressive way to obtain information from the source 
	 * <code>CacheAwareCursorDecorator</code>. 
	 *
	 */
	public static class CacheAwareCursorHelper {


		private Bundle mInformationBundle;
		
		/**
		 * Constructor. Requires that you provide the cursor you want to inspect
		 * 
		 * @param target Cursor from which you want to know things (It is probably the cursor you received from a <code>ContentProvider.query()</code> method.
		 */
		public CacheAwareCursorHelper(Cursor target){
			// Setting the request flag is what makes the decorator add its error keys, so a plain
			// respond call gets none of them.
			Bundle inputBundle = new Bundle();
			inputBundle.putBoolean(REQUEST_ERROR_INFORMATION_KEY, true);
			// With a cursor that is not a decorator the bundle lacks the keys, so hasCacheErrors
			// reads false and getCacheException reads null.
			mInformationBundle = target.respond(inputBundle);
		}

		
		/**
		 * Determines whether a content provider that opened a cursor noted errors during its execution.
		 * 
		 * @return <code>true</code> if the target query failed or if the cache can't guarantee a good 
		 * freshness state of contents, false otherwise.
		 */
		public boolean hasCacheErrors() {
			return mInformationBundle.getBoolean(HAS_ERRORS_KEY, false);
		}

		/**
		 * If the target cursor noted errors during its cache handling, this method will return the exception that caused them.
		 * 
		 * @return The exception that caused the requested data to be outdated if <code>hasCacheErrors</code> returns <code>true</code>, null otherwise.
		 */
		public Exception getCacheException() {
			return (Exception) mInformationBundle.getSerializable(INTERCEPTOR_EXCEPTION_KEY);
		}

		/**
		 * The keys are written only on request; a null exception is stored as a null value under
		 * its key.
		 */
		private static Bundle prepareResponseBundle(
				CacheAwareCursorInformation cacheInformation,
				Bundle extras, Bundle response) {
			if(extras.getBoolean(REQUEST_ERROR_INFORMATION_KEY, false)){
				response.putBoolean(CacheAwareCursorDecorator.HAS_ERRORS_KEY, cacheInformation.hasCacheErrors());
				response.putSerializable(CacheAwareCursorDecorator.INTERCEPTOR_EXCEPTION_KEY, cacheInformation.getCacheException());
				response.putSerializable(CacheAwareCursorDecorator.EXECUTION_EXCEPTION_KEY, cacheInformation.getQueryExecutionException());
				response.putSerializable(CacheAwareCursorDecorator.POST_INTERCEPTOR_EXCEPTION_KEY, cacheInformation.getPostInterceptorException());
			}
			return response;
		}
	}

	/**
	 * <code>CacheAwareCursorDecoratorBuilder</code> is used to help you build <code>CacheAwareCursorDecorator</code> objects.
	 *
	 */
	public static class CacheAwareCursorDecoratorBuilder {
		/**
		 * Every field defaults to "no error", so an unused builder yields a decorator that reports
		 * no errors.
		 */
		private boolean mHasCacheErrors = false;
		private Exception mCacheValidationException = null;
		private Exception mQueryExecutionException = null;
		private Exception mPostInterceptorException = null;

		/**
		 * Call this method to signal that an error occured while handling the cache.
		 *
		 * @param hasCacheErrors Should be <code>true</code> if the query failed or if the cache can't guarantee a good 
		 * freshness state of contents, <code>false</code> otherwise.
		 * 
		 * @return This builder instance to allow method chaning
		 */
		public CacheAwareCursorDecoratorBuilder hasErrors(boolean hasCacheErrors){
			mHasCacheErrors = hasCacheErrors;
			return this;
		}
		
		/**
		 * Specify the exception that occured while validating the cache informations.
		 * This exception is meant to be used to known if the requested contents are guaranteed to be current.
		 * 
		 * @param interceptorException The interceptor exception that was raised. It should provide some explanation as to 
		 * why the update failed. Null if no error occured.
		 * 
		 * @return This builder instance to allow method chaning
		 */
		public CacheAwareCursorDecoratorBuilder interceptorException(Exception interceptorException){
			mCacheValidationException = interceptorException;
			return this;
		}
		
		/**
		 * Specify the exception that occured while executing the query.
		 * 
		 * @param executionException The exception that was raised by the query. Null if no error occured.
		 * 
		 * @return This builder instance to allow method chaning
		 */
		public CacheAwareCursorDecoratorBuilder executionException(Exception executionException){
			mQueryExecutionException = executionException;
			return this;
		}

		/**
		 * Specify exception that occured in a post-fetch interceptor, if any
		 * 
		 * @param postInterceptorException An exception that might have occured while invoking post-fetch interceptors.
		 *  
		 * @return This builder instance to allow method chaning
		 */
		public CacheAwareCursorDecoratorBuilder postInterceptorException(Exception postInterceptorException) {
			mPostInterceptorException = postInterceptorException;
			return this;
		}
		
		/**
		 * Constructs a <code>CacheAwareCursorDecorator</code> that will provide all the information you set using 
		 * this builder when <code>respond()</code> is called.
		 * If the provided data cursor is null, a new NullCursor instance will be wrapped (so that you can always 
		 * retrieve the information you set using this builder). 
		 * 
		 * @param dataCursor 
		 * @return A CacheAwareCursorDecorator that answers the error information through <code>respond()</code>
		 */
		public CacheAwareCursorDecorator build(Cursor dataCursor) {
			CacheAwareCursorInformation information = new CacheAwareCursorInformation();
			information.mHasCacheErrors = mHasCacheErrors;
			information.mCacheException = mCacheValidationException;
			information.mQueryExecutionException = mQueryExecutionException;
			information.mPostInterceptorException = mPostInterceptorException;
			// A null data cursor is swapped for a NullCursor so respond always has a cursor to
			// wrap and the error information stays readable.
			Cursor wrapped = dataCursor == null ? new NullCursor() : dataCursor;
			CacheAwareCursorDecorator cursor =  new CacheAwareCursorDecorator(wrapped, information);
			return cursor;
		}
	}
}
