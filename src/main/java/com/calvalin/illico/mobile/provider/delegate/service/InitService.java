/*
 * Retrofit interface that asynchronously fetches the startup configuration. It sends the device id
 * and device hint as query parameters and returns an Init entity through the callback.
 */
package com.calvalin.illico.mobile.provider.delegate.service;

import com.calvalin.illico.mobile.business.Init;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface InitService {

    @GET("/init")
    void getInitConfiguration(@Query("deviceId") String deviceId,
                              @Query("deviceHint") String deviceHint,
                              Callback<JsonResponse<Init>> callback);

}
