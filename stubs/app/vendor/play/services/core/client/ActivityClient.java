// Stand-in for the reCAPTCHA verification service behind Play services (the vendored client's core.client): opens handles for a site key and issues tokens for them.
package app.vendor.play.services.core.client;

import android.app.Activity;

import app.vendor.play.services.recaptcha.ClientApi;
import app.vendor.play.services.recaptcha.ClientInfo;
import app.vendor.play.services.recaptcha.TokenRequest;
import app.vendor.play.services.recaptcha.TokenResponse;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * connect opens a handle for a site key (an empty key is refused), authenticate issues a new token
 * for an open handle and an action, verify closes the handle. The handles are shared by every
 * client of the process.
 */
public final class ActivityClient implements ClientApi {
    private static final Set<TokenRequest> open = new HashSet<>();

    private final Activity activity;

    public ActivityClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Task<TokenRequest> connect(String siteKey) {
        if (siteKey == null || siteKey.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, "empty site key")));
        }
        TokenRequest handle = new TokenRequest(siteKey, activity.getPackageName(), new ArrayList<>());
        synchronized (open) {
            open.add(handle);
        }
        return Tasks.forResult(handle);
    }

    @Override
    public Task<TokenResponse> authenticate(TokenRequest request, ClientInfo info) {
        synchronized (open) {
            if (!open.contains(request)) {
                return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, "handle is not open")));
            }
        }
        return Tasks.forResult(new TokenResponse(info.getName() + "." + UUID.randomUUID()));
    }

    @Override
    public Task<Boolean> verify(TokenRequest request) {
        synchronized (open) {
            return Tasks.forResult(open.remove(request));
        }
    }
}
