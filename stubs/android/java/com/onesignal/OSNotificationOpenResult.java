package com.onesignal;

/**
 * Stand-in for OneSignal 3.x's OSNotificationOpenResult, part of the push stand-in (see OneSignal):
 * the real library is not served and push can't be had here.
 */
public class OSNotificationOpenResult {
    public OSNotification notification;
}
