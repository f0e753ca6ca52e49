/*
 * Lets the user choose a new password after code verification, without back navigation. Launcher
 * puts the code type's ordinal, the verification code and the username into an intent and starts
 * it through an ActivityResultLauncher. onCreate reads them back, turning the ordinal into a
 * CodeType. Tapping confirm sends submitPassword the code, one of three supported code types and
 * the typed password. It validates the fields, then calls resetPassword; on success it returns the
 * code type's ordinal as the result code with a data extra of true, then finishes.
 */
package games.damo.albedor.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import org.cocos2dx.lua.R;

import app.async.StringUtils;
import app.async.Task2;
import games.damo.albedor.entities.Player;
import app.dialog.AlbeDorBridge;
import app.dialog.ToastUtil;
import games.damo.albedor.logging.LogKt;
import app.tracking.EventSender;
import app.zenvario.CodeType;

import games.damo.gamekit.android.activity.AlbeDorBaseActivity;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class AlbeDorSetPasswordActivity extends AlbeDorBaseActivity {
    /**
     * The public constructor takes a Kotlin default constructor marker and is called with null.
     */
    public static final Launcher Companion = new Launcher(null);
    /**
     * Rebuilt in onCreate from the ordinal extra; a null value makes confirm do nothing beyond its
     * event.
     */
    private CodeType codeType;
    /**
     * Replaced in onCreate, where a missing extra becomes the text "null" through String.valueOf.
     */
    private String verificationCode = "";

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {
    }

    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        public final void launch(ActivityResultLauncher<Intent> launcher, Activity activity, CodeType codeType, String verificationCode, String username) {
            // The code type travels as an ordinal, so onCreate can index CodeType.values() with
            // it.
            Intent putExtra = new Intent(activity, AlbeDorSetPasswordActivity.class).putExtra("codeType", codeType == null ? null : Integer.valueOf(codeType.ordinal())).putExtra("verificationCode", verificationCode).putExtra("username", username);
            launcher.launch(putExtra);
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast and stops: empty password,
     * length, empty confirmation, mismatch, then format. For example, "abc12" has 5 characters and
     * gets the length toast. The checks read the input field, while the password parameter is what
     * is sent.
     */
    private final void submitPassword(String code, CodeType codeType, String password) {
        try {
            if (TextUtils.isEmpty(String.valueOf(((AppCompatEditText) findViewById(R.id.password_input)).getText()))) {
                ToastUtil.INSTANCE.showResource(R.string.albedor_password_is_empty, Toast.LENGTH_LONG);
                return;
            }
            int length = String.valueOf(((AppCompatEditText) findViewById(R.id.password_input)).getText()).length();
            // The bounds are inclusive: 6 and 20 characters pass, 21 fails.
            if (6 > length || length > 20) {
                ToastUtil.INSTANCE.showResource(R.string.albedor_password_length, Toast.LENGTH_LONG);
            } else if (TextUtils.isEmpty(String.valueOf(((AppCompatEditText) findViewById(R.id.confirm_password_input)).getText()))) {
                ToastUtil.INSTANCE.showResource(R.string.albedor_confirm_password_is_empty, Toast.LENGTH_LONG);
            } else if (!String.valueOf(((AppCompatEditText) findViewById(R.id.confirm_password_input)).getText()).equals(String.valueOf(((AppCompatEditText) findViewById(R.id.password_input)).getText()))) {
                ToastUtil.INSTANCE.showResource(R.string.albedor_password_not_match, Toast.LENGTH_LONG);
            } else if (!StringUtils.INSTANCE.isPassword(String.valueOf(((AppCompatEditText) findViewById(R.id.password_input)).getText())) || StringsKt.contains(String.valueOf(((AppCompatEditText) findViewById(R.id.password_input)).getText()), " ", false)) {
                ToastUtil.INSTANCE.showResource(R.string.albedor_password_invalid, Toast.LENGTH_LONG);
            } else {
                // The dialog is shown before the asynchronous call and hidden in whenFinally on
                // the UI thread, after either outcome.
                setProgressDialogVisible(true);
                Task2<Player> resetPassword = AlbeDorBridge.INSTANCE.getBaseAlbeDor().resetPassword(code, codeType, password);
                resetPassword.then((scope, player) -> {
                    LogKt.debug("setPasswordHandler then " + player);
                    // The caller receives the code type's ordinal as the result code, not a
                    // standard result constant.
                    setResult(codeType.ordinal(), new Intent().putExtra("data", true));
                    finish();
                    return Unit.INSTANCE;
                });
                // Failures show a set password error toast through the shared handler, and the
                // screen stays open.
                resetPassword.catchError(SetPasswordErrorHandler.INSTANCE);
                resetPassword.whenFinally(() -> {
                    LogKt.debug("setPasswordHandler eventually");
                    runOnUiThread(() -> setProgressDialogVisible(false));
                    return Unit.INSTANCE;
                });
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Static so the click lambda can pass the activity in. The confirm event is sent on every tap,
     * even when the code type is null or has no case.
     */
    private static final void onConfirmClicked(AlbeDorSetPasswordActivity albeDorSetPasswordActivity, View view) {
        EventSender.getInstance().sendEvent("Dialog_set_pwd_confirm");
        CodeType codeType = albeDorSetPasswordActivity.codeType;
        if (codeType != null) {
            switch (codeType) {
                case PHONE_CONNECT:
                    albeDorSetPasswordActivity.submitPassword(albeDorSetPasswordActivity.verificationCode, CodeType.PHONE_CONNECT, String.valueOf(((AppCompatEditText) albeDorSetPasswordActivity.findViewById(R.id.password_input)).getText()));
                    break;
                case EMAIL_CONNECT:
                    albeDorSetPasswordActivity.submitPassword(albeDorSetPasswordActivity.verificationCode, CodeType.EMAIL_CONNECT, String.valueOf(((AppCompatEditText) albeDorSetPasswordActivity.findViewById(R.id.password_input)).getText()));
                    break;
                case PHONE_LOGIN:
                    albeDorSetPasswordActivity.submitPassword(albeDorSetPasswordActivity.verificationCode, CodeType.PHONE_LOGIN, String.valueOf(((AppCompatEditText) albeDorSetPasswordActivity.findViewById(R.id.password_input)).getText()));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.set_password);
        // String.valueOf turns a missing extra into "null" rather than null.
        this.verificationCode = String.valueOf(getIntent().getStringExtra("verificationCode"));
        // The username is read but its value is not kept.
        getIntent().getStringExtra("username");
        CodeType[] values = CodeType.values();
        Intent intent = getIntent();
        // A missing extra defaults to ordinal 0, the first constant; an ordinal outside the enum
        // throws ArrayIndexOutOfBoundsException.
        this.codeType = values[intent.getIntExtra("codeType", 0)];
        // With both icons hidden and onBackPressed empty, the user cannot navigate back from this
        // screen.
        findViewById(R.id.back_icon).setVisibility(View.GONE);
        findViewById(R.id.close_icon).setVisibility(View.GONE);
        ((AppCompatButton) findViewById(R.id.confirm_button)).setOnClickListener(view -> onConfirmClicked(this, view));
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventSender.getInstance().sendEvent("Dialog_set_pwd");
    }

    // Rethrows the given throwable unchanged, checked or not.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
