/*
 * Event named "token-refresh". Its constructor rejects a null token.
 */
package app.event;

import kotlin.jvm.internal.Intrinsics;

public final class TokenRefreshEvent extends AnalyticsEvent {
    public TokenRefreshEvent(String token) {
        super("token-refresh");
        Intrinsics.checkNotNullParameter(token, "token");
    }
}
