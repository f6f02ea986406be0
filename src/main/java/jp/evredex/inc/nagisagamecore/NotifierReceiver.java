/*
 * Receives the alarms scheduled by NativeUtils.CreateNotification and turns each one into a
 * status-bar notification. The notification is titled with the app name and shows the message
 * extra. Tapping it opens AppActivity and removes the notification.
 */
package jp.evredex.inc.nagisagamecore;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import jp.evredex.inc.mymonster.R;

import org.cocos2dx.cpp.AppActivity;

public class NotifierReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Intent sendIntent = new Intent(context, AppActivity.class);
        // With request code 0 and no flags, every notification shares this same PendingIntent to
        // AppActivity.
        PendingIntent sender = PendingIntent.getActivity(context, 0, sendIntent, 0);

        String title = context.getResources().getString(R.string.app_name);
        String message = intent.getStringExtra("message");

        final Notification noti = new NotificationCompat.Builder(context)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(sender)
                .build();

        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means a later alarm replaces a notification that is still shown from an
        // earlier one, rather than adding another.
        manager.notify(0, noti);
    }
}
