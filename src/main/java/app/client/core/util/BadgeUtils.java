/*
 * Posts, updates or cancels one low-importance notification under a fixed id, so each call
 * replaces the last one rather than adding another.
 */
package app.client.core.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.selrilin.xiaotaohong.R;

/** The unread count on the launcher icon, carried by a notification's number; 0 removes it. */
public class BadgeUtils {
    private static final String CHANNEL = "unread";
    private static final int ID = 1001;

    public static void setBadge(int count, Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (count <= 0) {
            // A count of 0 or below removes the badge by cancelling that notification; no channel
            // is needed for that.
            manager.cancel(ID);
            return;
        }
        // Created on every call; creating a channel that already exists does not add a second one.
        // Channels need Android 8.0 (API 26) or later.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.tab_msg), NotificationManager.IMPORTANCE_LOW));
        String text = context.getString(R.string.unread_count, count);
        // For count 3, the title is unread_count formatted with 3, and the notification number,
        // which launchers may show as the badge, is 3.
        Notification notification = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(R.mipmap.icon_system)
                .setContentTitle(text)
                .setNumber(count)
                .build();
        manager.notify(ID, notification);
    }
}
