package com.onesignal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stand-in for OneSignal 3.x's OneSignal (com.onesignal:OneSignal). The real library is not served
 * here, and push needs OneSignal's service and a device push channel, neither of which can be had.
 * This one keeps the handler that init registered and the tags sent (what OneSignal's server would
 * hold for this device). Test hooks: handleNotificationOpen stands in for the push service when the
 * user taps a notification; getTags (the real 3.x call) reads the tags sent.
 */
public class OneSignal {
    private static NotificationOpenedHandler notificationOpenedHandler;
    private static final JSONObject tags = new JSONObject();

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    public static class Builder {
        private NotificationOpenedHandler notificationOpenedHandler;

        private Builder() {
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            notificationOpenedHandler = handler;
            return this;
        }

        public void init() {
            OneSignal.notificationOpenedHandler = notificationOpenedHandler;
        }
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * Adds the given tags to those already sent; a key sent again takes the new value.
     */
    public static void sendTags(JSONObject keyValues) {
        synchronized (tags) {
            try {
                Iterator<String> keys = keyValues.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    tags.put(key, keyValues.get(key));
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /**
     * Hands a copy of every tag sent so far to the handler, at once (the real call answers later,
     * from the server).
     */
    public static void getTags(GetTagsHandler handler) {
        JSONObject copy;
        synchronized (tags) {
            try {
                copy = new JSONObject(tags.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        handler.tagsAvailable(copy);
    }

    /**
     * Test hook: the user taps a notification that carries this payload. The handler registered by
     * init gets a result built from it; with no handler nothing happens.
     */
    public static void handleNotificationOpen(OSNotificationPayload payload) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = payload;
        if (notificationOpenedHandler != null)
            notificationOpenedHandler.notificationOpened(result);
    }
}
