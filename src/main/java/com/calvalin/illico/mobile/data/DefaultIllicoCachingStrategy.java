/*
 * Gives the persistence library's time-to-live strategy its cache lifetime, read from the
 * IllicoConfiguration singleton on every call.
 */
package com.calvalin.illico.mobile.data;

import com.velsadex.persistence.provider.annotation.TimeToLiveCacheStrategy;
import com.calvalin.illico.mobile.IllicoConfiguration;

/**
 * Default caching strategy for Illico application.
 */
public class DefaultIllicoCachingStrategy extends TimeToLiveCacheStrategy {
    @Override
    public long getCacheDurationInMillis() {
        return IllicoConfiguration.getInstance().getCacheDurationInMillis();
    }
}
