/*
 * GameException holding only a message. With bit 0 of mask set, the mask constructor swaps in a
 * fixed notice text. SessionManager.notifyError$default builds one this way with mask 1.
 */
package app.error;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RealNameRequiredException extends GameException {
    public RealNameRequiredException(final String message) {
        super(message);
    }

    // Fills in the default message when flagged in mask.
    public RealNameRequiredException(final String message, final int mask, final DefaultConstructorMarker marker) {
        this((mask & 0x1) != 0
                ? "根据国家政策规定，为了保护您的合法权益，您需要进行实名认证后才可继续游戏，请尽快完成认证"
                : message);
    }
}
