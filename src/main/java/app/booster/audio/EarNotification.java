/*
 * Builds a custom-layout notification whose close button broadcasts a "myFilter" action to a
 * receiver supplied by the caller. show prepares the channel, the builder and the receiver without
 * posting anything. update posts or refreshes the notification under id 1001, and hide cancels it.
 * show must run before update or hide, since both use the builder it creates.
 */
package app.booster.audio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.quaririo.earbooster.pro.R;

public class EarNotification {
    private RemoteViews remoteViews;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;

    public void hide() {
        builder.setOngoing(false);
        if (null != notificationManager) {
            // Uses the same id 1001 that update posts under.
            notificationManager.cancel(1001);
        }
    }

    public void show(Context context, BroadcastReceiver receiver) {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
        NotificationChannel notificationChannel = null;
        // Notification channels exist only from Android O; on older versions the builder's
        // priority plays that role.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "ear_booster_1";
            String channelDescription = "channel description";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            notificationChannel = new NotificationChannel(channelId, "my channel", importance);
            notificationChannel.setDescription(channelDescription);
        }
        String ACTION_CLOSE_NOTIFICATION = "myFilter";
        IntentFilter intentFilter = new IntentFilter(ACTION_CLOSE_NOTIFICATION);
        // The receiver is registered on every call to show, and nothing in this class unregisters
        // it.
        context.registerReceiver(receiver, intentFilter);
        Intent closeIntent = new Intent(ACTION_CLOSE_NOTIFICATION);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // replaces its extras.
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(context, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_close, closePendingIntent);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Must match the channel id created above, or Android O and later will not show the
        // notification.
        String CHANNEL_ID = "ear_booster_1";
        builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getString(R.string.activated));
        builder.setAutoCancel(false);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setContent(remoteViews);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationChannel != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    public void update() {
        // Not ongoing, so the user can swipe the notification away.
        builder.setOngoing(false);
        if (null != notificationManager) {
            notificationManager.notify(1001, builder.build());
        }
    }
}
