package com.facebook;

/**
 * Stand-in for the Facebook SDK's GraphResponse (com.facebook.android:facebook-core), part of the
 * Graph request stand-in (see GraphRequest). The app only receives it; the answer is the JSONObject
 * passed beside it.
 */
public class GraphResponse {
    GraphResponse() {
    }
}
