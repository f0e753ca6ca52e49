/*
 * GameException holding only a message. The mask constructor replaces the message with a fixed
 * notice text when bit 0 is set and otherwise keeps the given one.
 */
package app.error;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class OfflineSoonException extends GameException {
    public OfflineSoonException(final String message) {
        super(message);
    }

    // Fills in the default message when flagged in mask.
    public OfflineSoonException(final String message, final int mask, final DefaultConstructorMarker marker) {
        this((mask & 0x1) != 0
                ? "根据国家政策规定，您的账号已被纳入防沉迷体系，您的账号即将下线，请合理安排游戏时间。"
                : message);
    }
}
