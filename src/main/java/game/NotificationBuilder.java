/*
 * Rebuilds an Android notification through Notification.Builder. The constructor copies an
 * existing Notification's fields and flags, plus the given texts, intents, icon and progress
 * values, into a builder. The other methods add a channel, actions or an expanded style, and build
 * produces the final Notification. Calls that change the builder must come before build, which
 * reflects the builder's state at that moment.
 */
package game;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import java.util.ArrayList;

class NotificationBuilder {
    private Notification.Builder builder;

    public NotificationBuilder(Context context, Notification notification, CharSequence titleCS, CharSequence messageCS, CharSequence infoCS, RemoteViews tickerView, int number, PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon, int progressMax, int progress, boolean progressIndeterminate, boolean usesChronometer, int priority, CharSequence subTextCS) {
        // Each boolean is read by masking notification.flags; for example, ongoing is true only
        // when the FLAG_ONGOING_EVENT bit is set. The same bit test on FLAG_HIGH_PRIORITY becomes
        // the high-priority argument of setFullScreenIntent.
        builder = new Notification.Builder(context)
                .setWhen(notification.when)
                .setSmallIcon(notification.icon, notification.iconLevel)
                .setContent(notification.contentView)
                .setTicker(notification.tickerText, tickerView)
                .setSound(notification.sound, notification.audioStreamType)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(notification.defaults)
                .setContentTitle(titleCS)
                .setContentText(messageCS)
                .setSubText(subTextCS)
                .setContentInfo(infoCS)
                .setContentIntent(contentIntent)
                .setDeleteIntent(notification.deleteIntent)
                .setFullScreenIntent(fullScreenIntent, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon(largeIcon)
                .setNumber(number)
                .setUsesChronometer(usesChronometer)
                .setPriority(priority)
                .setProgress(progressMax, progress, progressIndeterminate);

    }

    /**
     * Needed from Android 8 on, where a notification without a channel is not shown.
     */
    public void setChannelId(String channelId) {
        builder.setChannelId(channelId);
    }

    public void addAction(int icon, CharSequence title, PendingIntent intent) {
        builder.addAction(icon, title, intent);
    }

    public void showBigText(CharSequence titleCS, boolean hasSummary, CharSequence infoCS, CharSequence message) {
        // Constructing a style with the builder attaches it to that builder, so the local style
        // needs no return. The builder keeps one style, so a later show call replaces this one.
        Notification.BigTextStyle style = new Notification.BigTextStyle(this.builder)
                .setBigContentTitle(titleCS)
                .bigText(message);
        if (hasSummary) style.setSummaryText(infoCS);
    }

    public void showBigPicture(CharSequence title, boolean hasSummary, CharSequence info, Bitmap bigIcon, Bitmap largeIcon, boolean hasBigLargeIcon) {
        Notification.BigPictureStyle style = new Notification.BigPictureStyle(this.builder)
                .setBigContentTitle(title)
                .bigPicture(bigIcon);
        // bigLargeIcon replaces the large icon only in the expanded view, and only when
        // hasBigLargeIcon is true.
        if (hasBigLargeIcon) style.bigLargeIcon(largeIcon);
        if (hasSummary) style.setSummaryText(info);
    }

    public void showInboxStyle(CharSequence title, boolean hasSummary, CharSequence info, ArrayList<CharSequence> sequences) {
        Notification.InboxStyle style = new Notification.InboxStyle(this.builder)
                .setBigContentTitle(title);
        if (hasSummary) style.setSummaryText(info);
        // Each sequence becomes one line of the expanded inbox view, in list order. An empty list
        // adds no lines, and a null list throws a NullPointerException here.
        for (CharSequence sequence : sequences)
            style.addLine(sequence);
    }

    public Notification build() {
        return builder.build();
    }
}
