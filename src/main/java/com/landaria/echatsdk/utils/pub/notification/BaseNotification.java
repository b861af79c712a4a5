package com.landaria.echatsdk.utils.pub.notification;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.landaria.echatsdk.R;
import com.landaria.echatsdk.core.EChatConstants;

/**
 * A notification about one piece of data. show() makes the channel (Android 8+) and a builder on
 * it that the subclass fills; the subclass then posts it through manager.
 */
public abstract class BaseNotification<T> extends ContextWrapper {

    public final NotificationManager manager;
    private final T data;
    private NotificationCompat.Builder builder;

    public BaseNotification(Context context, T data) {
        super(context);
        this.data = data;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public T getData() {
        return data;
    }

    /**
     * The builder made by the last show(), or null before it.
     */
    public NotificationCompat.Builder getBuilder() {
        return builder;
    }

    public int getSmallIcon() {
        return R.drawable.echat_ic_notification;
    }

    public void show() {
        String channelId = currentChannelName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelId,
                    NotificationManager.IMPORTANCE_HIGH);
            // The group names are read from resources when the core starts.
            if (EChatConstants.DEFAULT_GROUP_ID != null) {
                manager.createNotificationChannelGroup(new NotificationChannelGroup(EChatConstants.DEFAULT_GROUP_ID,
                        EChatConstants.DEFAULT_GROUP_NAME));
                channel.setGroup(EChatConstants.DEFAULT_GROUP_ID);
            }
            configureChannel(channel);
            manager.createNotificationChannel(channel);
        }
        builder = new NotificationCompat.Builder(this, channelId);
        configureNotify(builder);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public abstract void configureChannel(NotificationChannel channel);

    public abstract void configureNotify(NotificationCompat.Builder builder);

    /**
     * The channel the notification is posted on.
     */
    public abstract String currentChannelName();

    public abstract String TAG();
}
