/*
 * Handles the result of VkUsersRequest and finishes AlbeDorLoginByVK with a PlatformError built
 * from the access token.
 */
package games.damo.gamekit.android.activity;

import com.vk.api.sdk.VKApiCallback;
import com.vk.api.sdk.auth.VKAccessToken;

import app.device.PlatformError;
import app.device.VkUser;
import games.damo.albedor.entities.Platform;

import java.util.List;

/**
 * Completes the VK login after the users request. Both outcomes report code 200 with the token's
 * getAccessToken() as suggestion.
 */
public final class VkProfileCallback implements VKApiCallback<List<VkUser>> {
    final AlbeDorLoginByVK activity;
    final VKAccessToken token;

    VkProfileCallback(AlbeDorLoginByVK activity, VKAccessToken token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void fail(Exception e) {
        PlatformError platformInfo = new PlatformError(Platform.VK, 200, "login vk is success");
        // On failure there is no user data, so the hint is a single space.
        platformInfo.setHint(" ");
        platformInfo.setSuggestion(token.getAccessToken());
        activity.finishWithResult(platformInfo);
    }

    @Override
    public void success(List<VkUser> result) {
        // For an empty list, or when the activity is already finishing, this returns without
        // calling finishWithResult.
        if (activity.isFinishing() || result.isEmpty()) {
            return;
        }

        VkUser first = result.get(0);
        PlatformError platformInfo = new PlatformError(Platform.VK, 200, "login vk is success");
        // First and last name are joined by one space; for example, "A" and "B" give "A B".
        platformInfo.setHint(first.getFirstName() + " " + first.getLastName());
        platformInfo.setSuggestion(token.getAccessToken());

        activity.finishWithResult(platformInfo);
    }
}
