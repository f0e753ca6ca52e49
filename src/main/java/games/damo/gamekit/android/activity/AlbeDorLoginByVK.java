/*
 * Runs VK login with the email, friends, wall, photos and offline scopes, and returns a
 * PlatformError through setResult. onCreate starts VK.login. onActivityResult passes each result
 * to VK.onActivityResult, whose callback either reports the error code as 201 or, on login,
 * fetches the user with VkUsersRequest and leaves finishing the activity to VkProfileCallback.
 */
package games.damo.gamekit.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import app.device.PlatformError;
import games.damo.gamekit.core.dialog.VkUsersRequest;
import games.damo.albedor.entities.Platform;

import kotlin.collections.CollectionsKt;

public final class AlbeDorLoginByVK extends AlbeDorBaseActivity {

    /**
     * Public so VkProfileCallback can finish this activity. The result code equals the
     * PlatformError code.
     */
    public final void finishWithResult(PlatformError platformInfo) {
        setResult(platformInfo.getCode(), new Intent().putExtra("data", platformInfo));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // There is no request-code check here; every result is handed to VK.onActivityResult.
        VK.onActivityResult(requestCode, resultCode, data, new VKAuthCallback() {
            @Override
            public void onLogin(VKAccessToken token) {
                VK.execute(new VkUsersRequest(), new VkProfileCallback(AlbeDorLoginByVK.this, token));
            }

            @Override
            public void onLoginFailed(int errorCode) {
                // The numeric error code becomes the message text, for example 5 becomes "5".
                finishWithResult(new PlatformError(Platform.VK, 201, String.valueOf(errorCode)));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VK.login(this, CollectionsKt.listOf(VKScope.EMAIL, VKScope.FRIENDS, VKScope.WALL, VKScope.PHOTOS, VKScope.OFFLINE));
    }
}
