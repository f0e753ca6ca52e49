/*
 * Acts as the launch screen: it starts the AlbeDor SDK, loads the native game library and hands
 * off to AppActivity once a network connection is seen. onCreate runs these steps in order: SDK
 * init with its first-activity hook, super.onCreate, native loading with a single retry, then
 * requestPermission, which goes straight to sdkPrepare. sdkPrepare either starts AppActivity and
 * finishes this activity, or shows a dialog whose button runs the same check again. Library load
 * outcomes are reported as SDK events.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.config.Language;
import albedor.facade.AlbeDorCompat;
import albedor.facade.AlbeDorSdk;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxReflectionHelper;

public class LaunchActivity extends Activity {

    static public String TAG = "LaunchActivity";


    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};;
    /**
     * The request code that onRequestPermissionsResult acts on. Results under other codes are
     * ignored.
     */
    private final int REQUEST_CODE_ADDRESS = 100;;
    /**
     * Set after the first failed native load. It switches event names to the retry variants and
     * stops a second retry.
     */
    private boolean loadLiberaryFailed = false;

    /**
     * Counts as online only when an active network reports both isConnected and the CONNECTED
     * state. A missing ConnectivityManager counts as offline, but any exception counts as online,
     * so an error here never blocks the launch.
     */
    private boolean isInternetConnectionAvailable() {
        try {
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (connManager == null) {
                return false;
            }
            NetworkInfo network = connManager.getActiveNetworkInfo();
            return network != null && network.isConnected()
                    && network.getState() == NetworkInfo.State.CONNECTED;
        } catch (Exception e2) {
            Log.d(TAG, "isInternetConnectionAvailable error:" + e2.toString());
            return true;
        }
    }


    /**
     * Only logs and calls sdkPrepare.
     */
    private void requestPermission() {
        Log.d(TAG, "requestPermission");
        int sdkVer = getApplicationInfo().targetSdkVersion;
        Log.d(TAG, "sdkVersion < 22");
        sdkPrepare();
    }

    private void sdkPrepare() {

        // When offline, shows a dialog whose only button runs sdkPrepare again, so the check
        // repeats on each tap until a connection is found.
        if (!isInternetConnectionAvailable()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LaunchActivity.this);
                    builder.setTitle("提示！");
                    builder.setMessage("当前无网络连接，请检查设置后重试");
                    builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            sdkPrepare();
                        }
                    });
                    builder.create();
                    builder.show();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "onCreate Finish LaunchActivity");
                    // When online, starts AppActivity and finishes this activity, so pressing back
                    // from the game does not return here.
                    Intent intent = new Intent(LaunchActivity.this, AppActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    /**
     * On API 19 and up, hides the navigation and status bars in sticky immersive mode. Each flag
     * value is read through Cocos2dxReflectionHelper and ORed into uiOption, and
     * setSystemUiVisibility is invoked the same way. Only NullPointerException is caught, which
     * the (int) unboxing throws when a lookup yields null.
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT >= 19) {
            // for new api versions.
            try {
                int uiOption = (int)
                        Cocos2dxReflectionHelper.getConstantValue(
                                View.class,
                                "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
                uiOption |= (int) Cocos2dxReflectionHelper.getConstantValue(
                        View.class,
                        "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
                uiOption |= (int) Cocos2dxReflectionHelper.getConstantValue(
                        View.class,
                        "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                uiOption |= (int) Cocos2dxReflectionHelper.getConstantValue(
                        View.class,
                        "SYSTEM_UI_FLAG_FULLSCREEN");
                uiOption |= (int) Cocos2dxReflectionHelper.getConstantValue(
                        View.class,
                        "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
                uiOption |= (int) Cocos2dxReflectionHelper.getConstantValue(
                        View.class,
                        "SYSTEM_UI_FLAG_LAYOUT_STABLE");
                Cocos2dxReflectionHelper.invokeInstanceMethod(
                        this.getWindow().getDecorView(),
                        "setSystemUiVisibility",
                        new Class[]{Integer.TYPE},
                        new Object[]{uiOption});
            } catch (NullPointerException e) {
                Log.e(TAG, "hideVirtualButton", e);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "LaunchActivity onCreate");

        // SDK init with English and debug off, and its first-activity hook, both run before
        // super.onCreate.
        AlbeDorCompat.init(this.getApplication(), false, Language.ENGLISH);
        AlbeDorSdk.ActivityHooks.onFirstActivityCreated();

        super.onCreate(savedInstanceState);
        // Cocos2dx AppActivity Style
        onLoadNativeLibraries();

        // On the UI thread runOnUiThread runs at once, so AppActivity may already be started and
        // this activity finishing before setDebugMode runs.
        requestPermission();

        /**
         * Turns on more console log.
         */
        AlbeDorCompat.setDebugMode(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the library name from the manifest meta-data android.app.lib_name and loads it. A
     * failure, including UnsatisfiedLinkError or an absent meta-data bundle, sets the flag and
     * retries once in place. Example: a first failure sends LoadLibraries_begin and
     * LoadLibraries_Failed, then LoadLibraries_retryBegin and either LoadLibraries_retryOK or
     * LoadLibraries_retryFailed. All events carry an empty map and 2.
     */
    protected void onLoadNativeLibraries() {
        try {
            String eventName = (this.loadLiberaryFailed) ? "LoadLibraries_retryBegin" : "LoadLibraries_begin";
            AlbeDorCompat.getSdkService().dispatchEvent(eventName, new HashMap<>(), 2);
            ApplicationInfo ai = null;
            ai = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            String libName = ai.metaData.getString("android.app.lib_name");
            Log.d(TAG, libName);
            System.loadLibrary(libName);
            eventName = (this.loadLiberaryFailed) ? "LoadLibraries_retryOK" : "LoadLibraries_Ok";
            AlbeDorCompat.getSdkService().dispatchEvent(eventName, new HashMap<>(), 2);
        } catch (Exception | UnsatisfiedLinkError e) {
            String eventName = (this.loadLiberaryFailed) ? "LoadLibraries_retryFailed" : "LoadLibraries_Failed";
            AlbeDorCompat.getSdkService().dispatchEvent(eventName, new HashMap(), 2);
            if (!this.loadLiberaryFailed) {
                this.loadLiberaryFailed = true;
                onLoadNativeLibraries();
            }
            // Printed after the nested retry returns, so a retry failure's trace appears before
            // the first failure's trace.
            e.printStackTrace();
        }
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * For request code 100 only, sdkPrepare runs when at least one permission came back and every
     * result is granted. A denial or an empty result leaves this activity as it is, with no dialog
     * and no hand-off.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.e(TAG, "requestCode = " + requestCode + ", permissions.num = " + permissions.length + ", grantResults.num = " + grantResults.length);
        switch (requestCode) {
            case REQUEST_CODE_ADDRESS: {
                boolean grant = true;
                for (int res : grantResults) {
                    if (res != PackageManager.PERMISSION_GRANTED) {
                        grant = false;
                        Log.d(TAG, "grant = " + grantResults);
                        break;
                    }
                }

                if (permissions.length != 0 && grant) {
                    Log.d(TAG, "permissions ok  sdkPrepare ");
                    sdkPrepare();
                }
            }
            break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate.
        this.hideBottomUIMenu();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
