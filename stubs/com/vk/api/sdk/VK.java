// Stand-in for the VK SDK (com.vk.api.sdk), a sign-in and social service: keeps the login, answers the API calls the SDK makes.
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.requests.VKRequest;
import com.vk.api.sdk.ui.VKWebViewAuthActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The user's access token is kept under "access_token" in the preferences file
 * "com.vkontakte.android_pref_name". execute answers the VK API methods the SDK calls itself, on
 * the main thread after the call returns, and fails them when no user is logged in.
 */
public class VK {
    public static final String PREFS_NAME = "com.vkontakte.android_pref_name";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_USER_ID = "user_id";
    /** The login goes to the login screen (VKWebViewAuthActivity), which answers with RESULT_OK and the extras "access_token" and "user_id". */
    public static final int AUTH_REQUEST_CODE = 0x564b;

    private static Context appContext;
    private static int lastPostId;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
        System.out.println("[VK] initialize " + context.getPackageName());
    }

    public static boolean isLoggedIn() {
        return appContext != null && !appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_ACCESS_TOKEN, "").isEmpty();
    }

    public static void login(Activity activity, Collection<VKScope> scopes) {
        ArrayList<String> names = new ArrayList<>();
        for (VKScope scope : scopes) {
            names.add(scope.name().toLowerCase());
        }
        activity.startActivityForResult(new Intent(activity, VKWebViewAuthActivity.class)
                .putStringArrayListExtra("scope", names), AUTH_REQUEST_CODE);
    }

    /** Takes the login screen's answer; false when the result is not for a VK login. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != AUTH_REQUEST_CODE) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra(KEY_ACCESS_TOKEN);
        if (resultCode != Activity.RESULT_OK || token == null || token.isEmpty()) {
            callback.onLoginFailed(resultCode == Activity.RESULT_CANCELED ? VKAuthCallback.AUTH_CANCELED : VKAuthCallback.AUTH_FAILED);
            return true;
        }
        int userId = data.getIntExtra(KEY_USER_ID, 0);
        if (appContext != null) {
            appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putString(KEY_ACCESS_TOKEN, token).putInt(KEY_USER_ID, userId).apply();
        }
        callback.onLogin(new VKAccessToken(userId, token));
        return true;
    }

    public static <T> void execute(final VKRequest<T> request, final VKApiCallback<? super T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            T result;
            try {
                if (!isLoggedIn()) {
                    throw new Exception("VK error 5: user authorization failed");
                }
                result = request.parse(answer(request));
            } catch (Exception e) {
                callback.fail(e);
                return;
            }
            callback.success(result);
        });
    }

    private static JSONObject answer(VKRequest<?> request) throws Exception {
        switch (request.getMethod()) {
            case "wall.post": {
                String message = request.getParams().get("message");
                String attachments = request.getParams().get("attachments");
                if ((message == null || message.isEmpty()) && (attachments == null || attachments.isEmpty())) {
                    throw new Exception("VK error 100: message or attachments required");
                }
                return new JSONObject().put("response", new JSONObject().put("post_id", ++lastPostId));
            }
            case "users.get": {
                int userId = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_USER_ID, 0);
                return new JSONObject().put("response", new JSONArray().put(new JSONObject().put("id", userId)));
            }
            default:
                throw new Exception("VK error 3: unknown method " + request.getMethod());
        }
    }
}
