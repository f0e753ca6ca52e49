// Stand-in for the reCAPTCHA verification service (the vendored client's core.client): the client used when Play services are missing, disabled or invalid.
package app.vendor.play.services.core.client;

import android.app.Activity;

import app.vendor.play.services.recaptcha.ClientApi;

public final class ClientProvider {
    private ClientProvider() {
    }

    public static ClientApi get(Activity activity) {
        return new ActivityClient(activity);
    }
}
