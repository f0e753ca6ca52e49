/*
 * Bus handler that acts on a failure reason according to its type. An AuthError resets the
 * SessionManager, and network and request errors are logged. Token and session-token errors pass
 * their token to the SessionManager. The first matching type wins, and any other reason is
 * ignored.
 */
package app.request;

import app.error.AuthError;
import app.error.NetworkError;
import app.error.RequestError;
import app.error.SessionTokenError;
import app.error.TokenError;
import games.damo.albedor.logging.LogKt;
import app.session.SessionManager;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class FailureHandler extends Lambda implements kotlin.jvm.functions.Function1 {

    public static final FailureHandler INSTANCE = new FailureHandler();

    FailureHandler() {
        super(1);
    }

    @Override
    public Object invoke(Object it) {
        handleFailure((ReasonEvent) it);
        return Unit.INSTANCE;
    }

    public final void handleFailure(ReasonEvent it) {
        Throwable reason = it.getReason();
        if (reason instanceof AuthError) {
            SessionManager.INSTANCE.reset();
        } else if (reason instanceof NetworkError) {
            String message = it.getReason().getMessage();
            // A null message is logged as an empty string.
            LogKt.error(message != null ? message : "");
        } else if (reason instanceof RequestError) {
            String message2 = it.getReason().getMessage();
            LogKt.error(message2 != null ? message2 : "");
        } else if (reason instanceof TokenError) {
            SessionManager.INSTANCE.requestOrder(((TokenError) it.getReason()).getToken());
        } else if (reason instanceof SessionTokenError) {
            SessionManager.INSTANCE.watchExpToken(((SessionTokenError) it.getReason()).getToken());
        }
    }
}
