package app.vendor.play.services.recaptcha;

import com.google.android.gms.tasks.Task;

/**
 * All three operations return an AsyncResult rather than a finished value.
 */
public interface ClientApi {

  Task<TokenRequest> connect(String type);

  Task<TokenResponse> authenticate(TokenRequest request, ClientInfo info);

  Task<Boolean> verify(TokenRequest request);
}
