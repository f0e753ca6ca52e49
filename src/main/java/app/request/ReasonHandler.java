/*
 * Bus handler for reasons that need the session to be rebuilt. A TicketError removes its expired
 * token from the SessionManager. A StateError, RetryError or ClientError logs out and then runs
 * ReasonRetryAction to log in again, but only while a player is logged in. With no current player
 * these reasons are ignored, as are all other reasons.
 */
package app.request;

import app.config.SdkSession;
import app.error.ClientError;
import app.error.RetryError;
import app.error.StateError;
import app.error.TicketError;
import app.session.SessionManager;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class ReasonHandler extends Lambda implements kotlin.jvm.functions.Function1 {

    public static final ReasonHandler INSTANCE = new ReasonHandler();

    ReasonHandler() {
        super(1);
    }

    @Override
    public Object invoke(Object it) {
        handleReason((ReasonEvent) it);
        return Unit.INSTANCE;
    }

    public final void handleReason(ReasonEvent reasonEvent) {
        Throwable reason = reasonEvent.getReason();
        if (reason instanceof TicketError) {
            SessionManager.INSTANCE.removeExpToken(((TicketError) reasonEvent.getReason()).getToken());
        } else if ((reason instanceof StateError
                || reason instanceof RetryError
                || reason instanceof ClientError)
                && SdkSession.INSTANCE.getCurrentPlayer() != null) {
            SessionManager sessionManager = SessionManager.INSTANCE;
            sessionManager.logout().then(new ReasonRetryAction(reasonEvent));
        }
    }
}
