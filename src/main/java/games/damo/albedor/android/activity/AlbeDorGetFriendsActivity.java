/*
 * Shows a short-lived screen that obtains a Facebook or VK access token and uses it to fetch the
 * user's friends, settling a static Promise that start() creates and returns. start() must run
 * first: it stores the promise and launches this activity with the platform's ordinal in the
 * "platformType" extra. onCreate reuses a token already held by the SDK, otherwise launches the
 * platform's login activity through a launcher registered in the constructor. Both paths reach
 * handleLoginOutcome, which either asks the bridge for the friends and finishes once that task
 * settles, or rejects the promise and finishes.
 */
package games.damo.albedor.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.facebook.AccessToken;
import com.vk.api.sdk.VK;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import app.async.Promise;
import app.async.Task2;
import app.dialog.AlbeDorBridge;
import app.device.PlatformError;
import games.damo.albedor.entities.SharePlatform;
import games.damo.albedor.entities.UserName;
import games.damo.albedor.logging.LogKt;
import games.damo.gamekit.android.activity.AlbeDorBaseActivity;

import java.io.Serializable;
import java.util.List;

public final class AlbeDorGetFriendsActivity extends AlbeDorBaseActivity {
    private static final String className = AlbeDorGetFriendsActivity.class.getName();
    /**
     * Shared with FriendsLoadedHandler and FriendsFailedHandler through getActivityPromise; each
     * start() call replaces it, so only the latest caller's promise is settled.
     */
    private static Promise<List<UserName>> activityPromise;

    private final ActivityResultLauncher<Intent> facebookLauncher;
    private final ActivityResultLauncher<Intent> vkLauncher;

    public static Promise<List<UserName>> getActivityPromise() {
        return activityPromise;
    }

    /** Opens the screen for the platform's friends (FACEBOOK or VK); the task settles with them. */
    public static Task2<List<UserName>> start(Activity activity, SharePlatform platform) {
        activityPromise = new Promise<>();
        activity.startActivity(new Intent(activity, AlbeDorGetFriendsActivity.class).putExtra("platformType", platform.ordinal()));
        return activityPromise;
    }

    public AlbeDorGetFriendsActivity() {
        super();
        // Registered in the constructor because result launchers have to be registered before the
        // activity starts. Code 200 with a PlatformError extra forwards its suggestion as the
        // token; code 200 without one calls nothing; every other code goes to the failure path.
        vkLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            switch (result.getResultCode()) {
                case 200:
                    if (result.getData() != null) {
                        Serializable sData = result.getData().getSerializableExtra("data");
                        if (sData instanceof PlatformError) {
                            handleLoginOutcome(((PlatformError)sData).getSuggestion(),
                                    SharePlatform.VK,
                                    true);
                        }
                    }
                    break;
                default:
                    handleLoginOutcome("", SharePlatform.VK, false);
                    break;
            }
        });
        // AlbeDorLoginByFacebook returns 200 only from its Graph callback, with the login token
        // stored as the suggestion; its cancel (202) and error (201) codes land in the default
        // branch and reject the promise.
        facebookLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            switch (result.getResultCode()) {
                case 200:
                    if (result.getData() != null) {
                        Serializable sData = result.getData().getSerializableExtra("data");
                        if (sData instanceof PlatformError) {
                            handleLoginOutcome(((PlatformError)sData).getSuggestion(),
                                    SharePlatform.FACEBOOK,
                                    true);
                        }
                    }
                    break;
                default:
                    handleLoginOutcome("", SharePlatform.FACEBOOK, false);
                    break;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // No ordinal equals -1, so an intent without the extra falls through both branches.
            int fromPlatform = getIntent().getIntExtra("platformType", -1);
            if (fromPlatform == SharePlatform.FACEBOOK.ordinal()) {
                LogKt.debug(className + " FROM_TYPE_FACEBOOK");
                // An active cached token skips the login screen entirely.
                if (AccessToken.Companion.isCurrentAccessTokenActive()) {
                    AccessToken accessToken = AccessToken.Companion.getCurrentAccessToken();
                    if (accessToken != null) {
                        handleLoginOutcome(accessToken.getToken(), SharePlatform.FACEBOOK, true);
                        return;
                    }
                }
                // The login activity is loaded by name; a ClassNotFoundException is caught below
                // and rethrown unchecked.
                facebookLauncher.launch(new Intent(this, Class.forName("games.damo.albedor.android.activity.AlbeDorLoginByFacebook")));
            } else if (fromPlatform == SharePlatform.VK.ordinal()) {
                LogKt.debug(className + " FROM_TYPE_VK");
                if (VK.isLoggedIn()) {
                    // The VK token is read from this preferences file under "access_token" rather
                    // than from the SDK object.
                    SharedPreferences prefs = getSharedPreferences("com.vkontakte.android_pref_name",
                            Context.MODE_PRIVATE);
                    String acToken = prefs.getString("access_token", "");
                    if (acToken == null) return;
                    handleLoginOutcome(acToken, SharePlatform.VK, true);
                } else {
                    vkLauncher.launch(new Intent(this, Class.forName("games.damo.gamekit.android.activity.AlbeDorLoginByVK")));
                }
            }
        } catch (ClassNotFoundException e) {
            // sneakyThrow never returns, so this throw is never reached; it only ends the branch
            // for flow analysis.
            throw sneakyThrow(e);
        }
    }

    private void handleLoginOutcome(String accessToken, SharePlatform platformType, boolean success) {
        if (success) {
            // On success the friends task is wired to the two shared handlers, which settle
            // activityPromise, and whenFinally closes this screen whichever way the task ends.
            Task2<UserName[]> task =
                    AlbeDorBridge.INSTANCE.getBaseAlbeDor().getFriends(accessToken, platformType);
            task.then(FriendsLoadedHandler.INSTANCE);
            task.catchError(FriendsFailedHandler.INSTANCE);
            task.whenFinally(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    finishActivity();
                    return Unit.INSTANCE;
                }

                public void finishActivity() {
                    finish();
                }
            });
        } else {
            // Failure path: the static promise is checked and an uninitialized-property exception
            // is thrown if start() never ran; otherwise it is rejected with a fixed message before
            // the activity finishes.
            Promise<List<UserName>> activityPromise = AlbeDorGetFriendsActivity.activityPromise;
            if (activityPromise == null) {
                Intrinsics.throwUninitializedPropertyAccessException("activityPromise");
                throw null;
            }
            activityPromise.reject(new Throwable("get friends fail"));
            finish();
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the checked throwable propagates unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

}
