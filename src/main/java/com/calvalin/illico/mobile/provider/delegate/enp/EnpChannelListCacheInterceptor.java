/*
 * Refreshes the local channel table from the remote service whenever the ENP channel query is
 * intercepted. The annotation's value is passed to the base interceptor along with
 * EnpService.class. forwardServiceCall fetches the channel list, and updateCache replaces the
 * stored rows with the list it receives. The caching strategy reports every uri as stale.
 */
package com.calvalin.illico.mobile.provider.delegate.enp;

import com.zenbefen.provider.interceptor.ContentProviderContext;
import com.zenbefen.provider.interceptor.ProviderInterceptorPoint;
import com.zenbefen.provider.interceptor.cache.AndroidTimeClock;
import com.zenbefen.provider.interceptor.cache.CachingStrategy;
import com.calvalin.illico.mobile.business.enp.EnpChannel;
import com.calvalin.illico.mobile.data.dao.EnpChannelDao;
import com.calvalin.illico.mobile.provider.delegate.IllicoBaseCacheInterceptor;
import com.calvalin.illico.mobile.provider.delegate.service.EnpService;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;

import java.util.List;
import java.util.Map;

import retrofit.Callback;

/**
 * Handles the cache for the list of channels.
 */
public class EnpChannelListCacheInterceptor extends IllicoBaseCacheInterceptor<EnpService, List<EnpChannel>> {

  private static final AndroidTimeClock SYSTEM_CLOCK_SINGLETON = new AndroidTimeClock();

  /**
   * DAO for the channel table; created once per interceptor.
   */
  private final EnpChannelDao enpChannelDao;

  /**
   * The annotation's value becomes the request path handed to the base class. For the channel
   * query it is "channels/user/tv?recordableOnly=true".
   */
  public EnpChannelListCacheInterceptor(Interceptor cacheInterceptorAnnotation) {
    super(cacheInterceptorAnnotation.value(), null, EnpService.class);
    this.enpChannelDao = new EnpChannelDao();
  }

  /**
   * Returns a new strategy each time, and the strategy keeps no state.
   */
  @Override
  public CachingStrategy onCreateCachingStrategy(ContentProviderContext contentProviderContext) {
    return new CachingStrategy() {
      @Override
      public boolean isUpToDate(ContentProviderContext contentProviderContext, String uri) {
        // The cache is never considered up to date, so the channels are always fetched again
        return false;
      }

      @Override
      public void cacheUpdateFinished(ContentProviderContext contentProviderContext, String uri, boolean success) {
      }
    };
  }

  @Override
  public void forwardServiceCall(ContentProviderContext ctx, EnpService enpService, Map<String, String> variables, Callback<JsonResponse<List<EnpChannel>>> listener) {
    enpService.listChannels(listener);
  }

  @Override
  public void updateCache(ContentProviderContext ctx, List<EnpChannel> channels) {
    enpChannelDao.clear();
    enpChannelDao.insertOrUpdate(channels);
  }

  /**
   * Marks a provider query for this interceptor. value() is the service path, and the
   * Concrete...$Interceptor class builds instances of it from code.
   */
  @ProviderInterceptorPoint
  public @interface Interceptor {
    String value();
  }
}
