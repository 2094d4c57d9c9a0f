package com.onesignal;

/**
 * Stand-in for OneSignal 3.x's OSNotificationAction, part of the push stand-in (see OneSignal): the
 * real library is not served and push can't be had here.
 */
public class OSNotificationAction {
    public ActionType type;
    public String actionID;

    public enum ActionType {
        Opened,
        ActionTaken
    }
}
