package com.drateno.bridge.interfaces;

/**
 * What Unity calls on the local notification bridge.
 */
public interface Yodo1NotificationInterface {

    void cancelNotification(String tag, String data);

    /**
     * The timing values activeTime and delay arrive as strings.
     */
    void pushNotification(String activeTime, String id, String delay, String title, String text);
}
