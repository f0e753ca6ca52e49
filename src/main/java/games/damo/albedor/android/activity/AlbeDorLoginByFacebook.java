/*
 * Runs a fresh Facebook login asking for public_profile and user_friends, then returns the outcome
 * to the launching activity as a PlatformError extra named "data" whose code doubles as the result
 * code. onCreate creates the CallbackManager, logs out any earlier session, registers the callback
 * and starts the login; the SDK's answer arrives through onActivityResult, which has to forward it
 * to the CallbackManager. Each callback branch ends in finishWithThirdInfo: 202 for cancel, 201
 * for errors or a null result, and 200 after a Graph "me" request, with the user's id, name and
 * login token attached.
 */
package games.damo.albedor.android.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import app.device.PlatformError;
import games.damo.albedor.entities.Platform;
import games.damo.albedor.logging.LogKt;
import games.damo.gamekit.android.activity.AlbeDorBaseActivity;

import java.util.List;

public final class AlbeDorLoginByFacebook extends AlbeDorBaseActivity {
    private CallbackManager callbackManager;

    /**
     * Uses the PlatformError's own code as the result code, so the caller can switch on it
     * directly.
     */
    public final void finishWithThirdInfo(@NonNull PlatformError thirdInfo) {
        setResult(thirdInfo.getCode(), new Intent().putExtra("data", thirdInfo));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // callbackManager is set in onCreate; a result arriving before that throws the
        // uninitialized-property exception.
        CallbackManager callbackManager = this.callbackManager;
        if (callbackManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("callbackManager");
            throw null;
        }
        // Passing the result to the CallbackManager is what triggers the registered
        // FacebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();

        LoginManager loginManager = LoginManager.getInstance();
        // Logging out first makes the login flow run even when a session already exists.
        loginManager.logOut();
        List<String> permissions = CollectionsKt.listOf(new String[]{"public_profile", "user_friends"});

        CallbackManager manager = callbackManager;
        if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("callbackManager");
            throw null;
        }
        loginManager.registerCallback(manager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                LogKt.debug("FacebookCallback onCancel");
                finishWithThirdInfo(new PlatformError(Platform.FACEBOOK, 202, "User cancel"));
            }

            @Override
            public void onError(FacebookException error) {
                Intrinsics.checkNotNullParameter(error, "error");

                LogKt.debug(Intrinsics.stringPlus("FacebookCallback ", error.getMessage()));
                String localizedMessage;
                finishWithThirdInfo(new PlatformError(Platform.FACEBOOK, 201,
                        (localizedMessage = error.getLocalizedMessage()) == null ? "" : localizedMessage));

            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                // Ref.ObjectRef holds the result so that the Graph callback lambda can assign it.
                Ref.ObjectRef<PlatformError> thirdInfo = new Ref.ObjectRef<>();
                if (loginResult == null) {
                    thirdInfo.element = new PlatformError(Platform.FACEBOOK, 201, "login fb is fail");
                    finishWithThirdInfo(thirdInfo.element);
                } else {
                    // The profile request is asynchronous; the activity finishes only inside its
                    // callback, so it stays open until the Graph response arrives.
                    GraphRequest request = GraphRequest.Companion.newMeRequest(AccessToken.Companion.getCurrentAccessToken(),
                            (object, response) ->
                            {
                                thirdInfo.element = new PlatformError(Platform.FACEBOOK, 200, "login fb is success");
                                // Without a response object or an id, detail and hint are set
                                // empty, but the result is still code 200 with the token.
                                if (object != null && object.has("id")) {
                                    thirdInfo.element.setDetail(object.optString("id"));
                                    PlatformError info = thirdInfo.element;
                                    String name = object.optString("name");
                                    Intrinsics.checkNotNullExpressionValue(name, "json.optString(\"name\")");
                                    info.setHint(name);
                                } else {
                                    thirdInfo.element.setDetail("");
                                    thirdInfo.element.setHint("");
                                }
                                // The token comes from the login result, and
                                // AlbeDorGetFriendsActivity reads this suggestion as the access
                                // token.
                                thirdInfo.element.setSuggestion(loginResult.getAccessToken().getToken());
                                finishWithThirdInfo(thirdInfo.element);
                            });
                    Bundle parameters = new Bundle();
                    // More fields are requested than the callback reads; only id and name are
                    // copied.
                    parameters.putString("fields", "id,name,birthday,email,first_name,middle_name,last_name");
                    request.setParameters(parameters);
                    request.executeAsync();
                }
            }
        });

        // Called after registerCallback so the outcome is delivered to that callback.
        loginManager.logInWithReadPermissions(this, permissions);
    }

}
