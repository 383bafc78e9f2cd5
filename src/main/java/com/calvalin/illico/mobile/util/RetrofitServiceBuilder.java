/*
 * Builds a Retrofit client over OkHttp and returns a proxy that implements the given service
 * interface. Callers chain the setters and then call build(), which reads the endpoint and service
 * class once. The request interceptor and profiler read mDisplayLanguage, contentType and
 * mConditionalGetListener from this builder on each call, so setter calls made after build() still
 * change those headers and that listener. JSON bodies go through a Gson that sends Content and
 * Provider through ContentDeserializer. HTTP work and callbacks both run on the thread that
 * submits them.
 */
package com.calvalin.illico.mobile.util;

import android.content.Context;

import com.google.common.io.CharStreams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.provider.deserializer.ContentDeserializer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import retrofit.Profiler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class RetrofitServiceBuilder<Service> {

    private static final String COOKIE = "Cookie";

    /**
     * Both values are in seconds and are set on the OkHttpClient in build(): up to 70 s to
     * connect, then up to 70 s for each read.
     */
    private static int CONNECTION_TIMEOUT = 70;
    private static int READ_TIMEOUT = 70;

    /**
     * Runs each task inline on the submitting thread. It is passed as both the HTTP and callback
     * executor, so callbacks are not posted to the main thread.
     */
    private static final Executor SYNCHRONOUS_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            runnable.run();
        }
    };

    private Context mContext;
    private String mEndpoint;
    private Class<Service> mServiceClass;
    /**
     * A no-op default, so a 304 is ignored unless a listener is set. Passing null to
     * conditionalGetListener makes afterCall throw a NullPointerException on a 304.
     */
    private ConditionalGetListener mConditionalGetListener = new ConditionalGetListener() {
        @Override
        public void on304() {

        }
    };
    /**
     * Sent as Accept-Language on every request. It stays null unless displayLanguage is called.
     */
    private String mDisplayLanguage;
    /**
     * Default for the Content-Type header added by the interceptor; contentType() replaces it.
     */
    private String contentType = "application/x-www-form-urlencoded";

    public RetrofitServiceBuilder(Class<Service> serviceClass) {
        mServiceClass = serviceClass;
    }

    public RetrofitServiceBuilder<Service> context(Context context) {
        mContext = context;
        return this;
    }

    public RetrofitServiceBuilder<Service> endpoint(String endPoint) {
        mEndpoint = endPoint;
        return this;
    }

    public RetrofitServiceBuilder<Service> displayLanguage(String displayLanguage) {
        mDisplayLanguage = displayLanguage;
        return this;
    }

    public RetrofitServiceBuilder<Service> contentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public RetrofitServiceBuilder<Service> conditionalGetListener(ConditionalGetListener conditionalGetListener){
        mConditionalGetListener = conditionalGetListener;
        return this;
    }

    public Service build() {
        OkHttpClient ok = new OkHttpClient();
        ok.setConnectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS);
        ok.setReadTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        // Uses the process-wide default handler, so cookies are shared with any other code that
        // uses it.
        ok.setCookieHandler(CookieHandler.getDefault()); // enable proper cookie handling

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Provider is routed through the same ContentDeserializer as Content.
        gsonBuilder.registerTypeAdapter(Content.class, new ContentDeserializer());
        gsonBuilder.registerTypeAdapter(com.calvalin.illico.mobile.business.media.Provider.class, new ContentDeserializer());
        final Gson gson = gsonBuilder.create();

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new InterceptingOkClient(ok))

                .setEndpoint(mEndpoint)

                .setConverter(new Converter() {

                    public static final String UTF_8 = "UTF-8";
                    private static final String MIME_TYPE = "application/json;charset=UTF-8";

                    @Override public Object fromBody(TypedInput typedInput, Type type)
                            throws ConversionException {
                        try {

                            // The whole body is read as UTF-8 whatever charset the response
                            // declares. An IOException is rethrown unchecked rather than as a
                            // ConversionException.
                            String body = CharStreams.toString(new InputStreamReader(typedInput.in(), UTF_8));
                            Object retour = gson.fromJson(body, type);
                            return retour;

                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override public TypedOutput toBody(Object o) {
                        String json = gson.toJson(o);
                        try {
                            String s = new String(json.getBytes());


                            s = new String(json.getBytes(UTF_8));
                            // The object goes to JSON and then to UTF-8 bytes, tagged with
                            // MIME_TYPE.
                            return new TypedByteArray(MIME_TYPE, json.getBytes(UTF_8));
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                    }
                })

                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestInterceptor.RequestFacade request) {

                        // The API version comes from configuration; a version of 3, for example,
                        // gives "application/json;version=3".
                        request.addHeader("Accept", "application/json;version=" + IllicoConfiguration.getInstance().getVersion());
                        request.addHeader("Accept-Encoding", "gzip");
                        request.addHeader("Accept-Language", mDisplayLanguage);

                        request.addHeader("Content-Type", contentType);


                    }
                })

                .setProfiler(new Profiler() {
                    @Override
                    public Object beforeCall() {


                        return null;
                    }

                    @Override
                    public void afterCall(RequestInformation requestInfo, long elapsedTime, int statusCode, Object beforeCallData) {

                        // Called after every call with its status code. Only 304 reaches the
                        // listener. beforeCallData is always null, because beforeCall returns
                        // null.
                        if (statusCode == 304) {
                            //Conditional get
                            mConditionalGetListener.on304();
                        }

                    }
                })

                        // Execute the synchronous requests on my thread
                .setExecutors(SYNCHRONOUS_EXECUTOR, SYNCHRONOUS_EXECUTOR)

                .build();
        // Each call on the returned proxy goes through the adapter set up above.
        Service serviceToReturn = restAdapter.create(mServiceClass);

        return serviceToReturn;
    }

    /**
     * Passes each request to OkClient unchanged. The no-arg constructor does not get the client
     * configured in build(), so those timeouts and that cookie handler do not apply to it.
     */
    public class InterceptingOkClient extends OkClient {

        public InterceptingOkClient(){}

        public InterceptingOkClient(OkHttpClient client){
            super(client);
        }

        @Override
        public Response execute(Request request) throws IOException {
            Response response = super.execute(request);

            return response;
        }
    }

    /**
     * Invoked from afterCall on the thread that made the request, which under the synchronous
     * executor is the caller's thread.
     */
    public interface ConditionalGetListener{
        void on304();
    }
}
