/*
 * Builds Retrofit API services, caching one client per content-type code so every request made
 * through a given service carries the same Content-Type header. getService looks the code up in a
 * shared map and builds an ApiClient on first use. The constructor wires an OkHttp client from
 * createClient, a Gson converter and an RxJava2 call adapter onto the fixed base URL. Each
 * outgoing request passes the logging interceptor and then the header interceptor, which adds
 * device headers to it.
 */
package app.api;

import android.util.SparseArray;

import com.kk.movie.base.BaseApplication;

import app.AppConfig;
import app.util.DeviceInfo;
import app.util.LogUtils;

import common.json.JsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Both timeouts are 15 * 1000 = 15000 ms, which is 15 seconds.
     */
    public final static int READ_TIMEOUT_MS = 15 * 1000;

    public final static int CONNECT_TIMEOUT_MS = 15 * 1000;

    public static final String BASE_URL = "https://api.example/api/v1/";
    public final static String API_BASE_URL = BASE_URL;
    /**
     * Keyed by content-type code; getService only adds entries, so each code keeps one client once
     * it has been built.
     */
    public static SparseArray<ApiClient> instances = new SparseArray<>(3);

    public ApiService service;


    public ApiClient(int type) {
        // The date pattern reads and writes a date and a time joined by a literal T, followed by a
        // numeric zone offset.
        final Retrofit retrofit = new Retrofit.Builder()
                .client(createClient(type))
                .addConverterFactory(GsonConverterFactory.create(
                        new JsonBuilder()
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                        .applyOptions()
                        .create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(API_BASE_URL)
                .build();

        service = retrofit.create(ApiService.class);
    }

    public static ApiService getService(int contentType) {
        ApiClient apiClient = instances.get(contentType);
        // The first call for a code builds and stores the client, and later calls for that code
        // reuse it.
        if (apiClient == null) {
            apiClient = new ApiClient(contentType);
            instances.put(contentType, apiClient);
        }
        return apiClient.service;
    }

    public static OkHttpClient createClient(final int type) {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs the full headers and bodies of every request and response, so only a
        // debug build uses it.
        loggingInterceptor.setLevel(AppConfig.DEBUG_MODE ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        // Runs on every request, so the device number and the device-info string are worked out
        // again each time rather than cached.
        Interceptor headerInterceptor = chain -> {
            final Request original = chain.request();

            final String DEVICE_NUMBER = DeviceInfo.getOnlyId(BaseApplication.getAppContext());
            LogUtils.logObject(DEVICE_NUMBER);

            final Request.Builder requestBuilder = original.newBuilder()
                    .addHeader("Content-Type", getContentType(type))
                    .addHeader("X-DEVICE-NUMBER", DEVICE_NUMBER)
                    .addHeader("Device-Info", DeviceInfo.buildDeviceInfoString(BaseApplication.getAppContext()));


            final Request request = requestBuilder.build();
            LogUtils.logObject("设备信息 --》" + DEVICE_NUMBER);
            LogUtils.logObject("设备信息 --》" + DeviceInfo.buildDeviceInfoString(BaseApplication.getAppContext()));
            return chain.proceed(request);
        };


        // Interceptors run in the order they are added, so the logging interceptor sees the
        // request before the device headers are attached.
        return new OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(headerInterceptor)
                .build();
    }

    public static String getContentType(int type) {
        switch (type) {
            case ContentTypes.TYPE_JSON:
                return "application/json";
            case ContentTypes.TYPE_MULTIPART:
                return "multipart/form-data";
            // Any other code yields an empty string, and that is still added as the Content-Type
            // header value.
            default:
                return "";
        }
    }

}
