package app.error;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * One of the four types SessionManager.reportError forwards to the engine. Other throwables are
 * rejected there.
 */
public final class AddictionLimitException extends GameException {
    public AddictionLimitException(final String message, final int code) {
        super(message);
    }

    // Fills in the default message and code for the arguments flagged in mask.
    public AddictionLimitException(final String message, final int code, final int mask, final DefaultConstructorMarker marker) {
        // mask 3 gives the default message and code 0. mask 2 keeps the caller's message with code
        // 0.
        this((mask & 0x1) != 0
                ? "根据国家政策规定，您的账号已被纳入防沉迷体系，您的游戏时长已达上限或当前时段禁止登录游戏。"
                : message, (mask & 0x2) != 0 ? 0 : code);
    }
}
