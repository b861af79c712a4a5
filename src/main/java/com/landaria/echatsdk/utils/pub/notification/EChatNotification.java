/*
 * Builds and posts a chat-message notification from a list of push payloads, keyed by the company
 * id of the list's last entry. The constructor passes that last entry to BaseNotification as the
 * data that getData() returns, while the whole list feeds the message history. configureNotify
 * picks between a plain title and text layout on HarmonyOS 3 or later and a MessagingStyle with
 * one message per list entry elsewhere, then sets a tap intent to NotificationGotoActivity. show()
 * calls the base show() and then posts the builder's notification under the company id, which
 * cancel() uses to remove it.
 */
package com.landaria.echatsdk.utils.pub.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;
import androidx.core.graphics.drawable.IconCompat;

import com.landaria.echatsdk.R;
import com.landaria.echatsdk.core.utils.RomUtils;
import com.blankj.utilcode.util.StringUtils;
import com.landaria.echatsdk.sdk.pro.LanguageManager;
import com.landaria.echatsdk.ui.notificationGoto.NotificationGotoActivity;

import java.util.List;

@Keep
public class EChatNotification extends BaseNotification<EChatPushData> {

    /**
     * The caller's list is stored by reference, so clearHistoryMessages empties the caller's list
     * as well.
     */
    private final List<EChatPushData> internalPushMessages;
    private Bitmap bitIcon;

    public EChatNotification(Context context, List<EChatPushData> list) {
        // An empty list throws IndexOutOfBoundsException here, because size() - 1 is -1.
        super(context, list.get(list.size() - 1));
        internalPushMessages = list;
    }

    /**
     * Returns the bitmap from setBigIcon if one was set; otherwise it looks up the drawable
     * "mipush_notification" in the app package. getIdentifier returns 0 when that drawable is
     * missing, which gives null, and each lookup decodes again because the result is never stored
     * in bitIcon.
     */
    private Bitmap getLargeIcon() {
        if (bitIcon != null) {
            return bitIcon;
        }
        int largeIcon;
        largeIcon = getResources().getIdentifier("mipush_notification", "drawable", getPackageName());
        if (largeIcon != 0) {
            return BitmapFactory.decodeResource(getResources(), largeIcon);
        }
        return null;
    }

    public static Uri resourceToUri(Context context, int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                context.getResources().getResourcePackageName(resId) + '/' +
                context.getResources().getResourceTypeName(resId) + '/' +
                context.getResources().getResourceEntryName(resId));
    }

    public void cancel() {
        // Uses the same int id as show(), so only the notification of the current company is
        // removed.
        manager.cancel(getData().getCompanyId().intValue());
    }

    public EChatNotification clearHistoryMessages() {
        if (internalPushMessages != null)
            internalPushMessages.clear();
        return this;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void configureChannel(NotificationChannel channel) {
        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(getString(R.string.echat_default_notification_description));
        channel.setLightColor(Color.GREEN);
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build());
    }

    @Override
    public void configureNotify(NotificationCompat.Builder mBuilder) {

        // HarmonyOS 3 and above get plain title/text instead of a messaging style
        boolean isHarmony3OrLater = false;
        if (RomUtils.isHarmony()) {
            String harmonyVersion = RomUtils.getRomInfo().getVersion();
            // For example, "3.0.0" gives 3 and turns on the plain layout, and "2.1" gives 2 and
            // keeps the messaging style; a non-numeric first part throws NumberFormatException,
            // which is caught, so the flag stays false.
            String[] versionParts = harmonyVersion.split("\\.");
            if (versionParts.length > 0) {
                try {
                    isHarmony3OrLater = Integer.parseInt(versionParts[0]) >= 3;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String title = "";
        NotificationCompat.MessagingStyle bigContentStyle = null;
        String contentText = getData().getContent();
        if (isHarmony3OrLater) {
            title = getData().getTitle();
            String lan = LanguageManager.getInstance().getLan();
            // With 5 unread and content "hi", a Chinese language gives "[5", then the echat_count
            // string, then "]hi"; any other language gives "[5]hi". A count of 1 or less leaves
            // the content unchanged.
            if (lan != null && lan.contains("zh")) {
                if (getData().getUnreadCount() > 1) {
                    contentText = String.format("[%d%s]%s", getData().getUnreadCount(), StringUtils.getString(R.string.echat_count), contentText);
                }
            } else {
                if (getData().getUnreadCount() > 1) {
                    contentText = String.format("[%d]%s", getData().getUnreadCount(), contentText);
                }
            }
            Log.i("EChat", "harmony notification: title" + title + " contentText:" + contentText + " unread: " + getData().getUnreadCount() + " lan:" + lan);
        } else {
            Person.Builder cBuilder = new Person.Builder();
            Person cPerson = cBuilder.setName(getString(R.string.echat_you)).build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Person.Builder pcBuilder = new Person.Builder();
                cPerson = pcBuilder.setName(getString(R.string.echat_you)).build();
            }
            bigContentStyle = cPerson == null ? new NotificationCompat.MessagingStyle(getString(R.string.echat_you)) : new NotificationCompat.MessagingStyle(cPerson);
            // The conversation title shows the unread count only when more than one message is
            // unread; otherwise it stays empty.
            title = getData().getUnreadCount() > 1 ? getString(R.string.echat_multi_default_content_title, getData().getUnreadCount()) : "";
            bigContentStyle.setConversationTitle(title);

            Person.Builder senderBuilder = new Person.Builder();
            senderBuilder
                    .setName(getData().getTitle());
            if (!TextUtils.isEmpty(getData().getBigIconPath())) {
                if (getData().getBigIconPath().startsWith("content://") || getData().getBigIconPath().startsWith("file://")) {
                    senderBuilder.setIcon(IconCompat.createWithContentUri(getData().getBigIconPath()));
                }
            }
            // Each list entry becomes one message with its own content and timestamp, but all of
            // them share the current payload's title as sender; a cleared list yields a style with
            // no messages.
            for (EChatPushData internalPushMessage : internalPushMessages) {
                NotificationCompat.MessagingStyle.Message message = new NotificationCompat.MessagingStyle.Message(internalPushMessage.getContent(),
                        internalPushMessage.getTimestamp(), senderBuilder.build());
                bigContentStyle.addMessage(message);
            }
        }

        Intent pendingIntent = new Intent(this, getIntentClass());
        // The id is truncated to int before it is boxed as a Long, so this extra matches the
        // notification id.
        pendingIntent.putExtra("activity_extra_companyid", Long.valueOf(getData().getCompanyId().intValue()));
        pendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pendingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        // Using the company id as the request code gives each company its own PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one. API 31 and above require one
        // mutability flag to be set.
        PendingIntent contentIntent = PendingIntent.getActivity(this, getData().getCompanyId().intValue(), pendingIntent, flags);
        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The style is set only on the non-Harmony path; on Harmony 3 or later, the title and text
        // below are shown directly.
        if (bigContentStyle != null) {
            mBuilder.setStyle(bigContentStyle);
        }
        // Sound, defaults and priority set here apply before API 26; from API 26 on, the channel's
        // settings govern.
        mBuilder.setContentTitle(title)
                .setContentText(contentText)
                .setSmallIcon(getSmallIcon())
                .setContentIntent(contentIntent)
                .setSound(defaultSound)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE);
    }

    @Override
    public String currentChannelName() {
        return getString(R.string.echat_notification_default_channel);
    }

    /**
     * configureNotify uses this class as the tap target, so overriding it changes which activity
     * opens.
     */
    public Class<?> getIntentClass() {
        return NotificationGotoActivity.class;
    }

    public EChatNotification setBigIcon(Bitmap icon) {
        this.bitIcon = icon;
        return this;
    }

    @Override
    public String TAG() {
        return "EChat_Notification";
    }

    @Override
    public void show() {
        super.show();
        // Posting under the company id replaces any earlier notification for that company instead
        // of adding another.
        manager.notify(getData().getCompanyId().intValue(), getBuilder().build());
    }
}
