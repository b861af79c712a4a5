/*
 * Builds, once in the constructor, the low-priority ongoing notification a service shows while it
 * runs in the foreground; show attaches it to the service and cancel removes it. The channel id
 * and name come from EChatConstants when they are set, and otherwise from string resources. On
 * Android 8 and later the channel is created before the builder refers to it. show and cancel both
 * use NOTIFICATION_ID, so they act on the same notification.
 */
package com.landaria.echatsdk.utils.pub.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.landaria.echatsdk.R;
import com.landaria.echatsdk.core.EChatConstants;

/**
 * The foreground notification the core service shows while it keeps the chat connection.
 */
public class StaticNotification {
    /**
     * The id shared by startForeground and the cancel call below.
     */
    public static final int NOTIFICATION_ID = 0x3E0;

    private final NotificationCompat.Builder builder;

    public StaticNotification(Service service) {
        String channelId = EChatConstants.DEFAULT_CHANNEL_ID != null ? EChatConstants.DEFAULT_CHANNEL_ID
                : service.getString(R.string.echat_notification_default_channel);
        // Notification channels exist only from Android 8 on; on earlier versions
        // NotificationCompat ignores the channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelName = EChatConstants.DEFAULT_CHANNEL_NAME != null ? EChatConstants.DEFAULT_CHANNEL_NAME
                    : service.getString(R.string.echat_default_notification_description);
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW));
        }
        // The host app's own launcher icon serves as the small icon.
        builder = new NotificationCompat.Builder(service, channelId)
                .setSmallIcon(service.getApplicationInfo().icon)
                .setContentTitle(service.getString(R.string.echat_static_notification_title))
                .setContentText(service.getString(R.string.echat_static_notification_content))
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW);
    }

    public void show(Service service) {
        service.startForeground(NOTIFICATION_ID, builder.build());
    }

    public void cancel(Service service) {
        // Passing true also removes the notification when the service leaves the foreground.
        service.stopForeground(true);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }
}
