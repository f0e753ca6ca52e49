package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import app.dialog.CallbackDispatcher;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's Cocos2d-x activity, which LaunchActivity opens. The Lua bridge reaches the running
 * one through getInstance.
 */
public class AppActivity extends Cocos2dxActivity {
    private static AppActivity instance;

    public static AppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    /** Local notifications from Lua, whose bridge passes no Context: see MHAlarmManager. */
    public static void alarmNotify(String info) {
        MHAlarmManager.alarmNotify(instance, info);
    }

    public static void cancelNotify(String info) {
        MHAlarmManager.cancelNotify(instance, info);
    }

    public static void cancelNotify(int id) {
        MHAlarmManager.cancelNotify(instance, id);
    }

    /** Results of what the SDK starts from the game screen (the screen capture request) go to the SDK. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CallbackDispatcher.INSTANCE.onActivityResult(requestCode, resultCode, data);
    }
}
