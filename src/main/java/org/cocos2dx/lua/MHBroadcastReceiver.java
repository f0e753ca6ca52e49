package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Handles alarms set by MHAlarmManager.alarmNotify and relies on the extras it puts. id is also
 * the alarm's request code, so cancelNotify(context, id) matches this alarm.
 * The notification opens the launcher activity of the package the alarm names.
 */
public class MHBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        String packageName = bundle.getString("packageName");
        String tickerText = bundle.getString("ticker");
        String contentTitle = bundle.getString("title");
        String contentText = bundle.getString("text");
        int id = bundle.getInt("id");
        Log.d("dxwdxw", "inient onReceive 2");
        Log.i("MHBroadcastReceiver", String.format("Send notification %d. Title:%s", id, contentTitle));
        MHAlarmManager.appendLog(String.format("Send notification %d. Title:%s", id, contentTitle));
        MHNotification.doNotify(context, context.getPackageManager().getLaunchIntentForPackage(packageName).getComponent().getClassName(), tickerText, contentTitle, contentText, id);

    }
}
