package app.error;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Not among the types SessionManager.reportError forwards, so reporting it yields a rejected task.
 */
public final class PlayTimeLimitException extends GameException {
    public PlayTimeLimitException(final String message, final int code) {
        super(message);
    }

    // Fills in the default message and code for the arguments flagged in mask.
    public PlayTimeLimitException(final String message, final int code, final int mask, final DefaultConstructorMarker marker) {
        // mask 1 supplies the default message and mask 2 a code of 0. mask 3 supplies both.
        this((mask & 0x1) != 0
                ? "根据国家政策规定，您的账号已被纳入防沉迷体系，您的游戏时长已达上限或当前时段禁止登录游戏。"
                : message, (mask & 0x2) != 0 ? 0 : code);
    }
}
