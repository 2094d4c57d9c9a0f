package com.zendarel.welcometoibiza.network;

import f.b0;
import f.e_2;
import f.y;

import java.util.concurrent.TimeUnit;

public class HttpRequests {

    /**
     * Returns the response body as a string, or null when building, sending or reading the request
     * throws anything.
     */
    public static String executeGet(String url) {
        String json = null;
        String message = "generateGetRequest url: " + url;
        y client = createClient();
        try {
            b0.a request = new b0.a();
            request.g(url);
            request.b(e_2.n);
            json = client.y(request.a()).execute().a().t();
        } catch (Exception e) {
        }
        return json;
    }

    private static y createClient() {
        y.a builder = new y.a();
        builder.c(20L, TimeUnit.SECONDS);
        builder.b(null);
        return builder.a();
    }
}
