/*
 * Retrofit interface for the ENP recording endpoints: searching linear content, listing recorder
 * terminals, channels and recordings, and creating, modifying, deleting and reading recordings.
 * Every call is asynchronous and reports through a callback typed with that endpoint's
 * JsonResponse payload. Adding and modifying both send an EnpRecordOptionEnvelope as the JSON
 * body, and both return an EnpRecordingConflictResponse.
 */
package com.calvalin.illico.mobile.provider.delegate.service;

import com.calvalin.illico.mobile.business.enp.EnpChannel;
import com.calvalin.illico.mobile.business.enp.EnpLinearContent;
import com.calvalin.illico.mobile.business.enp.EnpRecordOptionEnvelope;
import com.calvalin.illico.mobile.business.enp.EnpRecording;
import com.calvalin.illico.mobile.business.enp.EnpRecordingConflictResponse;
import com.calvalin.illico.mobile.business.enp.EnpRecordingContent;
import com.calvalin.illico.mobile.business.enp.EnpResponse;
import com.calvalin.illico.mobile.business.enp.EnpTerminalResponse;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.EncodedPath;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface EnpService {

    /**
     * keywords, from and to are sent as three query parameters of the same names.
     */
    @GET("/search/linear")
    void searchContent(@Query("keywords") String keywords,
                       @Query("from") int from,
                       @Query("to") int to,
                       Callback<JsonResponse<List<EnpLinearContent>>> callback);

    @GET("/terminals/recorders")
    void listTerminals(Callback<JsonResponse<EnpTerminalResponse>> callback);

    @GET("/getChannels")
    void listChannels(Callback<JsonResponse<List<EnpChannel>>> callback);
    
    @GET("/recordings")
    void listRecordings(Callback<JsonResponse<List<EnpRecording>>> callback);
    
    @POST("/recordings")
    void addRecording(@Body EnpRecordOptionEnvelope recordOptionResponse, Callback<JsonResponse<EnpRecordingConflictResponse>> callback);

    /**
     * EncodedPath inserts recordingPathId without escaping, so slashes in it stay path separators
     * and the value may span several segments.
     */
    @PUT("/{recordingPathId}")
    void modifyRecording(@EncodedPath("recordingPathId") String recordingPathId, @Body EnpRecordOptionEnvelope recordOptionResponse, Callback<JsonResponse<EnpRecordingConflictResponse>> callback);
    
    /**
     * Each id in the list becomes a repeated id query parameter, so several recordings are deleted
     * in one request.
     */
    @DELETE("/recordings")
    void deleteRecordings(@Query("id") List<String> ids, Callback<JsonResponse<Response>> callback);
    
    @DELETE("/{recordingPathId}")
    void deleteRecording(@EncodedPath("recordingPathId") String recordingPathId,
            Callback<JsonResponse<EnpResponse>> callback);

    @GET("/content/recorded/{recordingId}")
    void getRecordingContent(@Path("recordingId") String recordingId,
                             Callback<JsonResponse<EnpRecordingContent>> callback);

    /**
     * As with the recording path methods, contentPath is inserted unescaped and may hold several
     * segments.
     */
    @GET("/{contentPath}")
    void getContent(@EncodedPath("contentPath") String path,
                    Callback<JsonResponse<EnpRecordingContent>> callback);
}
