/*
 * Wraps a query cursor so that a cache-error flag and up to three exceptions travel with it to
 * whoever reads the cursor. The builder collects those values, and build copies them into a
 * private holder and wraps the cursor, putting a NullCursor in place of null. Readers get the data
 * back through Cursor.respond. CacheAwareCursorHelper sends a bundle with
 * REQUEST_ERROR_INFORMATION_KEY set, and the decorator merges the wrapped cursor's own response
 * with the error fields. Without that flag, respond passes on only the wrapped cursor's answer.
 */
package com.calvalin.illico.mobile.provider.delegate;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Bundle;

public class CacheAwareCursorDecorator extends CursorWrapper {

	public static final String HAS_ERRORS_KEY = "HAS_ERRORS_KEY";
	public static final String INTERCEPTOR_EXCEPTION_KEY = "INTERCEPTOR_EXCEPTION_KEY";
	public static final String EXECUTION_EXCEPTION_KEY = "EXECUTION_EXCEPTION_KEY";
	public static final String POST_INTERCEPTOR_EXCEPTION_KEY = "POST_INTERCEPTOR_EXCEPTION_KEY";
	public static final String REQUEST_ERROR_INFORMATION_KEY = "REQUEST_ERROR_INFORMATION_KEY";

	/**
	 * Filled in once by build and afterwards only read, through prepareResponseBundle.
	 */
	private static class CacheAwareCursorInformation {

		boolean mHasCacheErrors;

		Throwable mCacheException;

		Throwable mQueryExecutionException;

		Throwable mPostInterceptorException;

		private boolean hasCacheErrors() {
			return mHasCacheErrors;
		}

		private Throwable getCacheException() {
			return mCacheException;
		}

		public Throwable getQueryExecutionException() {
			return mQueryExecutionException;
		}

		public Throwable getPostInterceptorException() {
			return mPostInterceptorException;
		}

	}

	public static class CacheAwareCursorDecoratorBuilder {

		private boolean mHasCacheErrors;
		private Throwable mCacheValidationException;
		private Exception mQueryExecutionException;
		private Exception mPostInterceptorException;

		public CacheAwareCursorDecoratorBuilder() {
			mHasCacheErrors = false;
			mCacheValidationException = null;
			mQueryExecutionException = null;
			mPostInterceptorException = null;
		}

		public CacheAwareCursorDecoratorBuilder hasErrors(boolean hasErrors) {
			mHasCacheErrors = hasErrors;
			return this;
		}

		public CacheAwareCursorDecoratorBuilder interceptorException(Throwable exception) {
			mCacheValidationException = exception;
			return this;
		}

		public CacheAwareCursorDecoratorBuilder executionException(Exception exception) {
			mQueryExecutionException = exception;
			return this;
		}

		public CacheAwareCursorDecoratorBuilder postInterceptorException(Exception exception) {
			mPostInterceptorException = exception;
			return this;
		}

		public CacheAwareCursorDecorator build(final Cursor wrappedCursor) {
			// The builder's current values are copied into a new holder, so later builder calls do
			// not change decorators that were already built.
			CacheAwareCursorInformation info = new CacheAwareCursorInformation();
			info.mHasCacheErrors = mHasCacheErrors;
			info.mCacheException = mCacheValidationException;
			info.mQueryExecutionException = mQueryExecutionException;
			info.mPostInterceptorException = mPostInterceptorException;

			Cursor cursor = wrappedCursor;
			// A null cursor is replaced so that the decorator always wraps a real Cursor and
			// respond can still answer.
			if (cursor == null) {
				cursor = new NullCursor();
			}

			CacheAwareCursorDecorator decorator = new CacheAwareCursorDecorator(cursor, info);
			return decorator;
		}
	}

	private CacheAwareCursorInformation mInformation;

	private CacheAwareCursorDecorator(final Cursor wrappedCursor, CacheAwareCursorInformation information) {
		super(wrappedCursor);
		mInformation = information;
	}

	@Override
	public Bundle respond(Bundle extras) {
		// The wrapped cursor's answer is copied into a fresh bundle, and the error keys are then
		// added to that copy.
		Bundle wrappedResponse = new Bundle();
		if (getWrappedCursor() != null) {
			wrappedResponse.putAll(getWrappedCursor().respond(extras));
		}
		return CacheAwareCursorHelper.prepareResponseBundle(mInformation, extras, wrappedResponse);
	}

	public static class CacheAwareCursorHelper {

		private Bundle mInformationBundle;

		/**
		 * The request is made once, at construction, and the answer is cached. For a cursor that
		 * supplies no error fields, hasCacheErrors returns false and getCacheException returns
		 * null.
		 */
		public CacheAwareCursorHelper(Cursor cursor) {
			Bundle inputBundle = new Bundle();
			inputBundle.putBoolean(REQUEST_ERROR_INFORMATION_KEY, true);
			mInformationBundle = cursor.respond(inputBundle);
		}

		public boolean hasCacheErrors() {
			return mInformationBundle.getBoolean(HAS_ERRORS_KEY, false);
		}

		public Exception getCacheException() {
			return (Exception)mInformationBundle.getSerializable(INTERCEPTOR_EXCEPTION_KEY);
		}

		private static Bundle prepareResponseBundle(CacheAwareCursorInformation mInformation, Bundle extras,
				Bundle wrappedResponse) {
			// The error fields are added only when the caller asks for them. Exceptions that were
			// never set are stored as null entries.
			if(extras.getBoolean(REQUEST_ERROR_INFORMATION_KEY, false)) {
				wrappedResponse.putBoolean(HAS_ERRORS_KEY, mInformation.hasCacheErrors());
				wrappedResponse.putSerializable(INTERCEPTOR_EXCEPTION_KEY, mInformation.getCacheException());
				wrappedResponse.putSerializable(EXECUTION_EXCEPTION_KEY, mInformation.getQueryExecutionException());
				wrappedResponse.putSerializable(POST_INTERCEPTOR_EXCEPTION_KEY, mInformation.getPostInterceptorException());
			}
			return wrappedResponse;
		}
	}

}
