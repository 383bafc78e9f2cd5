/*
 * Fetches the full recording list from EnpService and rewrites the EnpRecordingDao table with it,
 * giving each recording a numeric id derived from its recordingId. The status and terminalId
 * placeholders set by the router are not read here. forwardServiceCall passes only the callback to
 * listRecordings, and the caching strategy reports every path as out of date.
 */
package com.calvalin.illico.mobile.provider.delegate.enp;

import com.zenbefen.provider.interceptor.ContentProviderContext;
import com.zenbefen.provider.interceptor.ProviderInterceptorPoint;
import com.zenbefen.provider.interceptor.cache.CachingStrategy;
import com.calvalin.illico.mobile.business.enp.EnpRecording;
import com.calvalin.illico.mobile.data.dao.EnpRecordingDao;
import com.calvalin.illico.mobile.provider.delegate.IllicoBaseCacheInterceptor;
import com.calvalin.illico.mobile.provider.delegate.service.EnpService;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;

import java.util.List;
import java.util.Map;

import retrofit.Callback;

public class EnpRecordingListCacheInterceptor extends IllicoBaseCacheInterceptor<EnpService,List<EnpRecording>> {
	private final EnpRecordingDao enpRecordingDao = new EnpRecordingDao();

	public EnpRecordingListCacheInterceptor(Interceptor annotation) {
		super(annotation.value(), null, EnpService.class);
	}

	@ProviderInterceptorPoint	
	public @interface Interceptor {
		String value();
	}

	@Override
	public CachingStrategy onCreateCachingStrategy(
			ContentProviderContext context) {
		return new CachingStrategy() {
			public boolean isUpToDate(ContentProviderContext context,
					String providerPath) {
				return false;
			}

			@Override
			public void cacheUpdateFinished(ContentProviderContext context,
					String dataUri, boolean mShouldOnFinishedBeCalled) {
			}

		};
	}

	@Override
	public void forwardServiceCall(ContentProviderContext context, EnpService service,
			Map<String, String> queryMap,
			Callback<JsonResponse<List<EnpRecording>>> callback) {
		service.listRecordings(callback);		
	}

	@Override
	public void updateCache(ContentProviderContext context,
			List<EnpRecording> entity) {
		enpRecordingDao.clear();
		for(EnpRecording enpRecording : entity){
			// Strip punctuation so the remaining hex digits can serve as a numeric id
			String recordingId = enpRecording.recordingId.replaceAll("[-!$%^&*#()_+|~=`{}\\[\\]:\";'<>?,.\\/]", "");
			// For example "1f-0a" becomes "1f0a" and then 7946. Letters outside a-f, spaces, or a
			// value above Long.MAX_VALUE make parseLong throw NumberFormatException, which ends
			// the loop after the table has already been cleared.
			enpRecording.id = Long.parseLong(recordingId,16);
			enpRecordingDao.insertOrUpdate(enpRecording);
		}
		
	}
}
