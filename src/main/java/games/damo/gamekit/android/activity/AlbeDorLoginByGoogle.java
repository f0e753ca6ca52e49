/*
 * Runs Google sign-in for the calling screen and returns a PlatformError through setResult: the
 * error's code becomes the result code, and the object itself goes in the "data" extra. onCreate
 * checks that Play services are present and builds the sign-in client with an ID-token request.
 * onStart begins sign-in once, either through silent sign-in followed by the sign-in screen, or
 * straight to the screen. onActivityResult turns the returned task into code 200, 201 or 202. The
 * signInPending flag is saved with the instance state so that a restarted or recreated activity
 * does not launch a second sign-in.
 */
package games.damo.gamekit.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import app.device.PlatformError;
import games.damo.albedor.entities.Platform;
import games.damo.albedor.logging.LogKt;

public final class AlbeDorLoginByGoogle extends AlbeDorBaseActivity {
    private GoogleSignInClient googleSignInClient;

    /**
     * Links startActivityForResult in startSignIn to the check in onActivityResult, so both must
     * use this one value.
     */
    private final int requestCode = 9001;

    /**
     * Set to true when onStart first begins sign-in, and never cleared here. After that, every
     * later onStart returns early, including after recreation through the saved bundle.
     */
    private boolean signInPending;

    /**
     * The result code equals the PlatformError code (200 success, 201 failure, 202 cancel in this
     * class), so callers can branch on it without unpacking the extra.
     */
    private void finishWithResult(PlatformError result) {
        setResult(result.getCode(), new Intent().putExtra("data", result));
        finish();
    }

    private void handleSignInTask(Task<GoogleSignInAccount> completedTask) {
        PlatformError result;
        // Cancellation is tested first so that a cancelled task reports 202 instead of falling
        // into the generic 201 branch.
        if (completedTask.isCanceled()) {
            result = new PlatformError(Platform.GOOGLE, 202, "User cancel");
        } else if (completedTask.isSuccessful()) {
            try {
                // getResult rethrows an ApiException stored in the task, and the catch maps it to
                // 201. The return below skips the shared finish because both paths here have
                // already finished the activity.
                handleSignInAccount(completedTask.getResult(ApiException.class));
            } catch (ApiException ex) {
                ex.printStackTrace();
                finishWithResult(new PlatformError(Platform.GOOGLE, 201, "Google sign in is failed"));
            }
            return;
        } else {
            result = new PlatformError(Platform.GOOGLE, 201, "Google sign in is failed");
        }
        finishWithResult(result);
    }

    private void handleSignInAccount(GoogleSignInAccount account) {
        if (account == null) {
            finishWithResult(new PlatformError(Platform.GOOGLE, 201, "Google sign in is failed"));
            return;
        }
        // On success, the account id goes to detail, the display name goes to hint (an empty
        // string when null), and the ID token goes to suggestion.
        PlatformError accountInfo = new PlatformError(Platform.GOOGLE, 200, "login fb is success");
        accountInfo.setDetail(account.getId());
        String hint = account.getDisplayName();
        accountInfo.setHint(hint == null ? "" : hint);
        accountInfo.setSuggestion(account.getIdToken());
        finishWithResult(accountInfo);
    }

    private void startSignIn() {
        setProgressDialogVisible(true);
        Intent intent = googleSignInClient.getSignInIntent();
        startActivityForResult(intent, requestCode);
    }

    private void requestSilentSignIn() {
        // The silent sign-in task is not read. Once it completes, startSignIn runs on the UI
        // thread, so the sign-in screen still opens and handleSignInTask decides the result.
        googleSignInClient.silentSignIn().addOnCompleteListener(task -> runOnUiThread(this::startSignIn));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored and the activity stays open.
        if (requestCode == this.requestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInTask(task);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("signInPending", signInPending);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is false on first creation; it keeps the saved value after recreation.
        signInPending = savedInstanceState != null && savedInstanceState.getBoolean("signInPending");
        int available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        LogKt.debug("AlbeDorLoginByGoogle -> onCreate -> " + available);
        if (available != ConnectionResult.SUCCESS) {
            // Without Play services, the activity finishes with 201 before the sign-in client is
            // built.
            finishWithResult(new PlatformError(Platform.GOOGLE, 201, "The device does not have Google services"));
            return;
        }

        // The web client id is looked up by resource name in the host app's package at runtime.
        // getIdentifier returns 0 when no such string exists, and getString(0) then throws
        // Resources.NotFoundException.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(
                        getString(getResources().getIdentifier("default_web_client_id", "string", getApplicationInfo().packageName))
                )
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (signInPending) {
            return;
        }
        signInPending = true;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

        // A stored account for which isExpired() is false goes through requestSilentSignIn. Otherwise the
        // sign-in screen opens directly.
        if (account != null && !account.isExpired()) {
            LogKt.debug("onStart account!=null");
            requestSilentSignIn();
        } else {
            LogKt.debug("onStart account==null");
            startSignIn();
        }
    }
}
