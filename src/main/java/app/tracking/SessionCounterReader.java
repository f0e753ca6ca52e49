/*
 * Kotlin Function0 that returns the session timeout boxed as an Integer. MdataEventLog passes the
 * shared instance to a lazy, which reads the value once on first access.
 */
package app.tracking;

import app.config.SdkSession;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Function returning the session timeout value.
 */
final class SessionCounterReader extends Lambda implements Function0 {
    public static final SessionCounterReader instance = new SessionCounterReader();

    SessionCounterReader() {
        super(0);
    }

    @Override
    public Object invoke() {
        return Integer.valueOf(getOnlineCount());
    }

    /**
     * Returns the currently configured session timeout.
     */
    public int getOnlineCount() {
        return SdkSession.INSTANCE.getSessionTimeout();
    }
}
