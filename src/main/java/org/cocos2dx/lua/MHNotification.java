/*
 * Posts an auto-cancelling status-bar notification that relaunches an activity named by class when
 * tapped. The activity class is looked up by reflection inside the try. If the lookup fails, the
 * stack trace is printed and nothing is posted.
 */
package org.cocos2dx.lua;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class MHNotification {

    /**
     * activityName must be a fully qualified class name. activityId offsets both the request code
     * and the notification id; for example, 5 gives 105, so posting again with the same id
     * replaces the earlier notification.
     */
    public static void doNotify(Context context, String activityName, String tickerText, String title, String message, int activityId) {
        Log.d("dxwdxw", "inient doNotify 3");
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(android.R.drawable.ic_dialog_info);
        builder.setTicker(tickerText);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setAutoCancel(true);

        try {
            Log.d("dxwdxw", "inient doNotify 4");
            Log.v("MyService", activityName);
            Log.v("MyService", Class.forName(activityName).toString());
            Intent intent =
                    new Intent(context, Class.forName(activityName));
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            // Together with SINGLE_TOP, this reuses an existing instance of the activity instead
            // of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent contentIntent = PendingIntent.getActivity(
                    context,
                    100 + activityId,
                    intent,
                    PendingIntent.FLAG_ONE_SHOT);
            builder.setContentIntent(contentIntent);
            Notification notification = builder.build();
            // Overwrites the defaults so that only sound is played.
            notification.defaults = Notification.DEFAULT_SOUND;
            mNM.notify(100 + activityId, notification);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
