package app.event;

import i.c0.d.p;

/**
 * Analytics event named token-refresh, built for a token.
 */
public final class TokenRefreshEvent extends AnalyticsEvent {
    public TokenRefreshEvent(String token) {
        super("token-refresh");
        p.f(token, "token");
    }
}
