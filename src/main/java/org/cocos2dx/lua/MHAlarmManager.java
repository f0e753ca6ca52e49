/*
 * Schedules and cancels local notification alarms described by JSON from the game, and appends a
 * line for each to a text log on external storage. alarmNotify builds a broadcast Intent for
 * MHBroadcastReceiver that carries the notification texts. It uses the numeric id as the
 * PendingIntent request code, so a later alarm with the same id replaces the earlier one and both
 * cancelNotify methods can find it. When the alarm fires, the receiver reads those extras back.
 */
package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MHAlarmManager {

    /**
     * info must be a JSON object, and a parse failure is swallowed with no alarm set. Missing keys
     * fall back to the app's package name, the text "null" for ticker, title and text, tag
     * "noonce", offsets of 0 and id "0".
     */
    public static void alarmNotify(Context context, String info) {
        // 责任：创建一个通知发送时间的通知管理者
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long currentTime = System.currentTimeMillis(); // 获得当前的格林威治时间


        try {
            JSONObject payload = new JSONObject(info);

            // 设置时间
            String packageName = payload.optString("packageName", context.getPackageName());
            String tickerText = payload.optString("ticker", "null");
            String contentTitle = payload.optString("title", "null");
            String contentText = payload.optString("text", "null");

            String alarmType = payload.optString("tag", "noonce");      // 是否是重复任务

            long secondsFromNow = payload.optLong("triggerOffset", 0);     // 警报距离现在的秒数
            long periodMinutes = payload.optLong("intervalAtMillis", 0);    // 周期间隔的分钟数
            long notifyTimeMsOffset = secondsFromNow * 1000;    // 多久后开始发送
            long notifyTimeMsSpan =  periodMinutes * 60 * 1000;  // 用于重复执行的周期
            String notifyIdStr = payload.optString("id", "0");
            // A non-numeric id leaves flag at 0, so all such alarms share request code 0 and
            // replace one another.
            int flag = 0;
            try {
                flag = Integer.parseInt(notifyIdStr);
            }catch (NumberFormatException ex){}
            int notifyId = flag;                          // 通知标题的ID

            // A positive offset is added to the current time, and zero or a negative offset fires
            // at once. Example: triggerOffset 30 and intervalAtMillis 5 give a trigger 30000 ms
            // ahead and a repeat every 300000 ms, since intervalAtMillis is read as minutes.
            long notifyTime = (notifyTimeMsOffset > 0) ?
                    (currentTime + notifyTimeMsOffset) : currentTime;   // UTC时间

            Log.d("dxwdxw", "inient MHBroadcastReceiver 1");
            Intent broadIntent = null;
            broadIntent = new Intent(context, MHBroadcastReceiver.class);

            Bundle bundle = new Bundle();
            bundle.putInt("flag", flag);
            bundle.putString("packageName",packageName);
            bundle.putString("ticker",tickerText);
            bundle.putString("title",contentTitle);
            bundle.putString("text",contentText);
            bundle.putInt("id",notifyId);

            // With FLAG_UPDATE_CURRENT the PendingIntent for this request code keeps its identity
            // but takes these new extras. Setting an alarm with that same PendingIntent replaces
            // the earlier alarm.
            broadIntent.putExtras(bundle);
            // 设定一个PendingIntent
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context, notifyId, broadIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);


            // The exact tag "once", or a period that is not positive, gives a one-shot alarm.
            if (alarmType.equals("once") || notifyTimeMsSpan <= 0) {
                // 在notifyTime时发送广播
                Log.d("dxwdxw", String.format("Alarm %s is created. Trigger at %s. Once.", notifyIdStr, convertMilliToString(notifyTime)));
                MHAlarmManager.appendLog(String.format("Alarm %s is created. Trigger at %s. Once.", notifyIdStr, convertMilliToString(notifyTime)));
                // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
                alarmManager.set(AlarmManager.RTC_WAKEUP, notifyTime, pendingIntent);
            } else {
                // 重复
                Log.d("dxwdxw", String.format("Alarm %s is created. Trigger at %s. Repeat %d.", notifyIdStr, convertMilliToString(notifyTime), notifyTimeMsSpan));
                MHAlarmManager.appendLog(String.format("Alarm %s is created. Trigger at %s. Repeat %d.", notifyIdStr, convertMilliToString(notifyTime), notifyTimeMsSpan));
                // Fires first at notifyTime, then every notifyTimeMsSpan milliseconds.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        notifyTime,
                        notifyTimeMsSpan,
                        pendingIntent);
            }
        } catch (JSONException ex) {

        }
    }

    /**
     * Cancels the alarm for only the first request code in the "piids" array, and later entries
     * are not read. A missing or empty array does nothing, and so does an id with no
     * PendingIntent, because FLAG_NO_CREATE then returns null. The Intent carries no extras, which
     * is fine because PendingIntent matching ignores extras.
     */
    public static void cancelNotify(Context context, String info){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            JSONObject payload = new JSONObject(info);
            JSONArray piids = payload.optJSONArray("piids");
            if (piids == null || piids.length() <=0 ){
                return;
            }
            long pid = piids.getInt(0);
            Intent intent = new Intent(context, MHBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context, (int)pid, intent,
                    PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null)
                alarmManager.cancel(pendingIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the shown notification 100 + id and the alarm with request code id.
     * FLAG_CANCEL_CURRENT cancels any existing PendingIntent and returns a new one that still
     * matches the alarm, so alarmManager.cancel clears it. The log line is written even when no
     * alarm was set.
     */
    public static void cancelNotify(Context context, int id){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(100 + id);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent broadIntent = new Intent(context, MHBroadcastReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, id, broadIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (alarmIntent==null)
            return;
        alarmManager.cancel(alarmIntent);
        MHAlarmManager.appendLog(String.format("Alarm %s is deleted.", id));
    }

    /**
     * Appends one line, "timestamp message", to mh_log.txt at the external storage root, creating
     * the file first if it is absent. Each call opens and closes the file, and any IOException is
     * only printed.
     */
    public static void appendLog(String message){
        File file = new File(Environment.getExternalStorageDirectory(), "mh_log.txt");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
            writer.append(timestamp + " " + message);
            writer.newLine();
            writer.close();
        }catch(IOException e){
            e.printStackTrace();
        }
    }


    /**
     * Formats milliseconds since the epoch as yyyy-MM-dd HH:mm:ss in the device's local time zone,
     * for log lines.
     */
    public static String convertMilliToString(long tm){
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(tm));
    }


}
