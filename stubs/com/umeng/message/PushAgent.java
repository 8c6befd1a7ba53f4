// Stand-in for the Umeng push agent (PushAgent), for host runs.
// It keeps the handlers and the register callback; a run or test gets them back with the getters
// and calls them itself (the device token is whatever the run hands to onSuccess).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushRegisterCallback;

public class PushAgent {

    private static PushAgent instance;

    private volatile UmengMessageHandler messageHandler;
    private volatile UmengNotificationClickHandler notificationClickHandler;
    private volatile UPushRegisterCallback registerCallback;

    private PushAgent() {
    }

    public static void setup(Context context, String appKey, String messageSecret) {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setPackageListenerEnable(boolean enable) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /**
     * Only keeps the callback: no token is made up here.
     */
    public void register(UPushRegisterCallback callback) {
        registerCallback = callback;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public UPushRegisterCallback getRegisterCallback() {
        return registerCallback;
    }
}
