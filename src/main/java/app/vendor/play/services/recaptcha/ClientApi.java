package app.vendor.play.services.recaptcha;

import app.vendor.play.services.tasks.AsyncResult;

/**
 * All three operations return an AsyncResult rather than a finished value.
 */
public interface ClientApi {

  AsyncResult<TokenRequest> connect(String type);

  AsyncResult<TokenResponse> authenticate(TokenRequest request, ClientInfo info);

  AsyncResult<Boolean> verify(TokenRequest request);
}
