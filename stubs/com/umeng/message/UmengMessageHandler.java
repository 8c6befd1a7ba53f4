// Stand-in for the Umeng push message handler base class, for host runs.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.concurrent.atomic.AtomicInteger;

public class UmengMessageHandler {

    private static final AtomicInteger nextNotificationId = new AtomicInteger(1);

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /**
     * Returns null, where Umeng builds a default notification, so nothing is posted unless a
     * subclass overrides this.
     */
    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        if (notification != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(nextNotificationId.getAndIncrement(), notification);
        }
    }
}
