package com.onesignal;

import org.json.JSONObject;

/**
 * Stand-in for OneSignal 3.x's OSNotificationPayload, part of the push stand-in (see OneSignal): the
 * real library is not served and push can't be had here. Only the fields the app reads.
 */
public class OSNotificationPayload {
    public JSONObject additionalData;
    public String launchURL;
}
