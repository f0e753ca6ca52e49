/*
 * Bridges the Lua game layer to the AlbeDor SDK through static entry points. Each one reads the
 * activity from AppActivity.getInstance(), so AppActivity must exist before any of them run. Most
 * of them then move onto the Android UI thread before calling the SDK. Login and product lookup
 * return data to Lua: each takes a Lua function handle, builds a JSON string whose "result" is
 * "ok" or "failed", calls the handle on the GL thread and then releases it. Init subscribes to
 * account switches, and a switch ends the process.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import app.config.Language;
import app.event.PlayerSwitchedEvent;
import app.events.ResultCallback;
import app.events.ValueCallback2;
import albedor.facade.AlbeDorCompat;
import albedor.facade.AlbeDorSdk;
import games.damo.albedor.entities.AnalyticsChannels;
import games.damo.albedor.entities.GameRole;
import games.damo.albedor.entities.Player;
import games.damo.albedor.entities.StoreProductInfo;
import games.damo.albedor.payment.entities.PurchaseResult;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class DamoSDK {

    static public String TAG = "DamoSDK";

    /**
     * Registers a player-switched listener with the SDK, then dispatches the "install" event with
     * null data and the same value 8 that logEventAPPSFLYER passes.
     */
    static public void Init() {

        AlbeDorCompat.getSdk().subscribe(new ValueCallback2<PlayerSwitchedEvent>() {
            @Override
            public void deliver(PlayerSwitchedEvent event) {
                // Dialogs must be built on the UI thread, so the dialog is posted with
                // runOnUiThread wherever the event arrives.
                final Cocos2dxActivity activity = AppActivity.getInstance();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog cannot be cancelled, so its ok button is the only way out,
                        // and that button ends the whole process with System.exit(0) instead of
                        // carrying on with the previous player's state.
                        new AlertDialog.Builder(activity).setTitle("Switch Successfully, please log in again!")
                                .setIcon(android.R.drawable.ic_dialog_info).setCancelable(false).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                            }
                        }).show();
                    }
                });
            }
        });
        AlbeDorCompat.getSdkService().dispatchEvent("install", null, 8);
    }


    /**
     * back is a Lua function handle. The success path and the error path each call it once with a
     * JSON string and then release it, so Lua must not reuse the handle after the callback.
     */
    static public void Login(int back) {
        final int luaFunction = back;
        final Cocos2dxActivity activity = AppActivity.getInstance();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // showLogin gets the activity and is started from the UI thread. onValue and
                // onError each build their own JSON reply.
                AlbeDorCompat.showLogin(activity, new ResultCallback<Player>() {
                    @Override
                    public void onValue(final Player player) {
                        Log.d(TAG, "login success " + player.getPlayerId());
                        // The device id and notification token are read in the SDK callback and
                        // captured as finals so the GL-thread runnable can use them.
                        AnalyticsChannels channel = AlbeDorCompat.getChannelInfo();
                        final String device = channel.getDeviceId();
                        final String fcmToken = channel.getNotificationSubscribe();
                        // Lua is called from the GL thread, where the cocos2d-x Lua state runs.
                        activity.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                JSONObject jsonObj = new JSONObject();
                                // A JSONException is only printed, and the handle is still called
                                // with whatever keys were put before it.
                                try {
                                    jsonObj.put("result", "ok");
                                    jsonObj.put("PlayerToken", player.getPlayerToken());
                                    jsonObj.put("PlayerId", player.getPlayerId());
                                    jsonObj.put("uuid", player.getUuid());
                                    jsonObj.put("fcmToken", fcmToken);
                                    jsonObj.put("device", device);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunction, jsonObj.toString());
                                // Release follows the call, because releasing first would leave
                                // callLuaFunctionWithString with a freed handle.
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunction);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error text goes only to the log. Lua sees nothing but
                        // {"result":"failed"}.
                        Log.d(TAG, "login onFail " + e.getMessage());
                        activity.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                JSONObject jsonObj = new JSONObject();
                                try {
                                    jsonObj.put("result", "failed");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunction, jsonObj.toString());
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunction);
                            }
                        });
                    }

                    // Completion does nothing, since success and error have already released the
                    // handle.
                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }


    /**
     * Maps the game's two-letter codes to SDK Language values, for example "gr" gives GERMAN, "ts"
     * gives TURKISH and "ti" gives THAI. Matching is exact, so "EN" or any unlisted code keeps
     * ENGLISH. A null code makes the String switch throw NullPointerException on the UI thread.
     */
    public static void changeLanguage(final String language) {
        final Cocos2dxActivity activity = AppActivity.getInstance();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Default for unmatched codes. The "en" case only repeats it.
                Language useLanguage = Language.ENGLISH;
                switch (language) {
                    case "en":
                        useLanguage = Language.ENGLISH;
                        break;
                    case "gr":
                        useLanguage = Language.GERMAN;
                        break;
                    case "fr":
                        useLanguage = Language.FRENCH;
                        break;
                    case "sp":
                        useLanguage = Language.SPANISH;
                        break;
                    case "kr":
                        useLanguage = Language.KOREAN;
                        break;
                    case "jp":
                        useLanguage = Language.JAPANESE;
                        break;
                    case "tw":
                        useLanguage = Language.CHINESE_TRADITIONAL;
                        break;
                    case "ti":
                        useLanguage = Language.THAI;
                        break;
                    case "vn":
                        useLanguage = Language.VIETNAMESE;
                        break;
                    case "it":
                        useLanguage = Language.ITALIAN;
                        break;
                    case "pt":
                        useLanguage = Language.PORTUGUESE;
                        break;
                    case "ru":
                        useLanguage = Language.RUSSIAN;
                        break;
                    case "ts":
                        useLanguage = Language.TURKISH;
                        break;
                    case "dt":
                        useLanguage = Language.DUTCH;
                        break;
                    case "ps":
                        useLanguage = Language.POLISH;
                        break;
                    case "gk":
                        useLanguage = Language.GREEK;
                        break;
                    case "sd":
                        useLanguage = Language.SWEDISH;
                        break;
                }
                // Applied once after the switch, whichever branch ran.
                AlbeDorCompat.setLanguage(useLanguage);
            }
        });
    }


    /**
     * idlist holds product ids separated by ";" and back is a Lua function handle that is called
     * once and released. queryProducts is called on the caller's thread, and only the Lua callback
     * moves to the GL thread.
     */
    private static void getProductInfo(String idlist, int back) {
        final int luaFunction = back;
        // String.split drops trailing empty strings, so "a;b;" gives [a, b], while "a;;b" keeps an
        // empty id between them.
        List<String> productIds = Arrays.asList(idlist.split(";"));
        final Cocos2dxActivity activity = AppActivity.getInstance();
        AlbeDorCompat.queryProducts(productIds, new ResultCallback<List<StoreProductInfo>>() {
            @Override
            public void onValue(List<StoreProductInfo> storeProductInfos) {
                // Builds "id,price;" for each product in the order the SDK returns them. For
                // example, two products give "p1,0.99;p2,1.99;", and an empty list gives an empty
                // string. Lua has to split on ";" and "," and skip the trailing ";".
                StringBuffer stringBuffer = new StringBuffer();
                for (StoreProductInfo info : storeProductInfos) {
                    stringBuffer.append(info.getProductId());
                    stringBuffer.append(",");
                    stringBuffer.append(info.getPrice());
                    stringBuffer.append(";");
                    Log.d(TAG, "getProductInfo onSuccess:" + info.getProductId() + "---" + info.getPrice());
                }
                final String localChargeList = stringBuffer.toString();
                // Only the finished string is captured for the GL-thread runnable that calls Lua.
                activity.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("result", "ok");
                            jsonObj.put("localChargeList", localChargeList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunction, jsonObj.toString());
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunction);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // On failure Lua gets only result failed, with no localChargeList key.
                Log.d(TAG, "getProductInfo onFail:" + e.getMessage());
                activity.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("result", "failed");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunction, jsonObj.toString());
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunction);
                    }
                });
            }

            // Nothing to do here, because the handle was already released on success or error.
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * value goes through JSON.parse and is cast to Map. The three logEvent* methods differ only in the
     * last logEvent argument: 8, 1 or 16.
     */
    public static void logEventAPPSFLYER(final String key, final String value) {
        final Cocos2dxActivity activity = AppActivity.getInstance();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // value must be JSON object text. For "{...}" fastjson returns a JSONObject, which
                // is a Map. An array or scalar makes this cast throw ClassCastException on the UI
                // thread.
                Map data = (Map) JSON.parse(value);
                AlbeDorCompat.getSdkService().dispatchEvent(key, data, 8);
            }
        });
    }

    public static void logEventMDATA(final String key, final String value) {
        final Cocos2dxActivity activity = AppActivity.getInstance();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map data = (Map) JSON.parse(value);
                AlbeDorCompat.getSdkService().dispatchEvent(key, data, 1);
            }
        });
    }

    public static void logEventADJUST(final String key, final String value) {
        final Cocos2dxActivity activity = AppActivity.getInstance();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map data = (Map) JSON.parse(value);
                AlbeDorCompat.getSdkService().dispatchEvent(key, data, 16);
            }
        });
    }

    /**
     * Runs the SDK activity hook on the UI thread. LaunchActivity.onCreate calls the same hook
     * directly after SDK init.
     */
    public static void onFirstActivityCreated() {
        final Cocos2dxActivity activity = AppActivity.getInstance();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlbeDorSdk.ActivityHooks.onFirstActivityCreated();
            }
        });
    }

    /**
     * pCode and pPrice go to the SDK unchanged. Nothing returns to Lua from this method: success
     * and error only show a long Toast and write a log line.
     */
    public static void purchase(final String pCode, final String pPrice) {
        final Cocos2dxActivity activity = AppActivity.getInstance();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlbeDorCompat.purchase(pCode, pPrice, new ResultCallback<PurchaseResult>() {
                    @Override
                    public void onValue(final PurchaseResult result) {
                        // Results are posted to the UI thread because Toast.makeText needs a
                        // thread with a Looper.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the status and the send result joined by "---".
                                Toast.makeText(activity, result.getStatus() + "---" + result.getSendResult(), Toast.LENGTH_LONG).show();
                                Log.d(TAG, "支付成功" + result.getStatus() + "---" + result.getSendResult());
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Prefixing "" turns a null message into the text "null" instead
                                // of passing null to makeText.
                                Toast.makeText(activity, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                                Log.d(TAG, "支付失败" + e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        // Runs after either outcome and only logs.
                        Log.d(TAG, "eventually处理");
                    }
                });
            }

        });
    }

    /**
     * Stores the role on the SDK. pSerType 1 gives IOS, 2 gives ANDROID, and any other value, for
     * example 0, gives ALL. The ints are copied into finals for the runnable, and pServTime is
     * passed as the create time.
     */
    public static void setGameRole(final String pId, final String pName, final String pSerId, final String pSerName, int pSerType, int pLevel, int pVipLevel, int pServTime) {
        final Cocos2dxActivity activity = AppActivity.getInstance();
        final GameRole.ServerType serverType = (pSerType == 1) ? GameRole.ServerType.IOS : ((pSerType == 2) ? GameRole.ServerType.ANDROID : GameRole.ServerType.ALL);
        final int level = pLevel;
        final int vipLevel = pVipLevel;
        final int createTime = pServTime;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlbeDorCompat.setRoleInfo(pId, pName, pSerId, pSerName, serverType, level, vipLevel, createTime);
            }
        });
    }

    /**
     * This method and the two below only open an SDK screen with the activity, from the UI thread.
     */
    public static void showPlayerCenter() {
        final Cocos2dxActivity activity = AppActivity.getInstance();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlbeDorCompat.openPlayerCenter(activity);
            }
        });
    }

    public static void showCustomerService() {
        final Cocos2dxActivity activity = AppActivity.getInstance();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlbeDorCompat.openCustomerService(activity);
            }
        });
    }

    public static void showFloatingEntry() {
        final Cocos2dxActivity activity = AppActivity.getInstance();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlbeDorCompat.showFloatingEntry(activity);
            }
        });
    }
}
