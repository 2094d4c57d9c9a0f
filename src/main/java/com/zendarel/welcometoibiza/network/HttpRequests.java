/*
 * Performs blocking HTTP GET requests with OkHttp and returns the response body as a string, or
 * null when any exception occurs.
 */
package com.zendarel.welcometoibiza.network;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.concurrent.TimeUnit;

public class HttpRequests {

    public static String executeGet(String url) {
        String json = null;
        // A new client with a 20-second connect timeout is built for every call.
        OkHttpClient client = createClient();
        try {
            Request.Builder request = new Request.Builder();
            request.url(url);
            // FORCE_NETWORK together with the null cache makes every call go to the server.
            request.cacheControl(CacheControl.FORCE_NETWORK);
            // This call blocks the calling thread, which is why WeatherFragment runs it on a
            // worker thread; the body is returned for any status code, error responses included.
            json = client.newCall(request.build()).execute().body().string();
        } catch (Exception e) {
        }
        return json;
    }

    private static OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(20L, TimeUnit.SECONDS);
        builder.cache(null);
        return builder.build();
    }
}
