/*
 * Runs LINE login with the profile scope and returns a PlatformError through setResult, with its
 * code as the result code and the object in the "data" extra. onCreate reads the channel id from
 * the DeviceInfo parameters and launches the LINE login intent under request code 1.
 * onActivityResult maps the LINE response to 200, 202 or 201.
 */
package games.damo.gamekit.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import app.device.PlatformError;
import app.device.DeviceInfo;
import games.damo.albedor.entities.Platform;

import kotlin.collections.CollectionsKt;

public final class AlbeDorLoginByLine extends AlbeDorBaseActivity {

    private void finishWithResult(PlatformError result) {
        setResult(result.getCode(), new Intent().putExtra("data", result));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches startActivityForResult in onCreate. Any other request code
        // finishes the activity with 201 instead of leaving it open.
        if (requestCode == 1) {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            switch (result.getResponseCode()) {
                case SUCCESS: {
                    PlatformError info = new PlatformError(Platform.LINE, 200, "login line is success");
                    LineProfile profile = result.getLineProfile();
                    // String.valueOf of a null value gives the text "null". A missing profile,
                    // credential or token therefore yields the string "null" in hint, detail or
                    // suggestion, not an empty string.
                    info.setHint(String.valueOf(profile == null ? null : profile.getDisplayName()));
                    info.setDetail(String.valueOf(profile == null ? null : profile.getUserId()));
                    LineCredential credential = result.getLineCredential();
                    LineAccessToken accessToken = credential == null ? null : credential.getAccessToken();
                    info.setSuggestion(String.valueOf(accessToken == null ? null : accessToken.getTokenString()));
                    finishWithResult(info);
                    break;
                }
                case CANCEL:
                    finishWithResult(new PlatformError(Platform.LINE, 202, "User cancel"));
                    break;
                default:
                    // Every response code other than SUCCESS and CANCEL reports 201, with the
                    // error data's toString as the message.
                    finishWithResult(new PlatformError(Platform.LINE, 201, result.getErrorData().toString()));
                    break;
            }
        } else {
            finishWithResult(new PlatformError(Platform.LINE, 201, "login line is fail"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceInfo.Companion settings = DeviceInfo.Companion;
        // An empty channel id finishes with 201 without launching LINE. The id is then read a
        // second time for the login intent.
        if (settings.getParam("line_app_channel_id").isEmpty()) {
            finishWithResult(new PlatformError(Platform.LINE, 201, "App Id not configured"));
        } else {
            Intent loginIntent = LineLoginApi.getLoginIntent(
                    this,
                    settings.getParam("line_app_channel_id"),
                    new LineAuthenticationParams.Builder().scopes(CollectionsKt.listOf(Scope.PROFILE)).build()
            );

            startActivityForResult(loginIntent, 1);
        }
    }
}
