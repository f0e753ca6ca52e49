package app.request;

import app.error.AuthError;
import app.error.NetworkError;
import app.error.RequestError;
import app.error.SessionTokenError;
import app.error.TokenError;
import games.damo.albedor.logging.LogKt;
import app.session.SessionManager;
import i.c0.d.q;
import i.w;

final class FailureHandler extends q implements i.c0.c.l_2 {

    public static final FailureHandler INSTANCE = new FailureHandler();

    FailureHandler() {
        super(1);
    }

    @Override
    public Object a(Object it) {
        handleFailure((ReasonEvent) it);
        return w.a;
    }

    /**
     * Only the first matching type acts. Types not listed are ignored. A null message is logged as
     * an empty string.
     */
    public final void handleFailure(ReasonEvent it) {
        Throwable reason = it.getReason();
        if (reason instanceof AuthError) {
            SessionManager.INSTANCE.reset();
        } else if (reason instanceof NetworkError) {
            String message = it.getReason().getMessage();
            LogKt.error(message != null ? message : "");
        } else if (reason instanceof RequestError) {
            String message2 = it.getReason().getMessage();
            LogKt.error(message2 != null ? message2 : "");
        } else if (reason instanceof TokenError) {
            SessionManager.INSTANCE.validateExpToken(((TokenError) it.getReason()).getToken());
        } else if (reason instanceof SessionTokenError) {
            SessionManager.INSTANCE.watchExpToken(((SessionTokenError) it.getReason()).getToken());
        }
    }
}
