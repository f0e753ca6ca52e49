/*
 * Carries a numeric API error code, a message and extra info as a throwable, and converts itself
 * into a more specific error type chosen by that code. It extends java.lang.Error, so a catch of
 * Exception does not catch it.
 */
package app.player;

import app.error.AddictionLimitException;
import app.error.AuthError;
import app.error.BanError;
import app.error.ClientError;
import app.error.CurfewException;
import app.error.DisconnectError;
import app.error.KickError;
import app.error.LoginBlockedException;
import app.error.LoginError;
import app.error.NetworkError;
import app.error.ParseError;
import app.error.PlayTimeLimitException;
import app.error.ProtocolError;
import app.error.RequestError;
import app.error.RetryError;
import app.error.ServerError;
import app.error.SessionTokenError;
import app.error.StateError;
import app.error.TicketError;
import app.error.TimeoutError;
import app.error.TokenError;
import app.purchase.PaymentErrorCode;
import app.payment.error.AuthException;
import app.payment.error.BillingException;
import app.payment.error.ClientException;
import app.payment.error.ConnectionException;
import app.payment.error.InsufficientFundsException;
import app.payment.error.PurchaseException;
import app.payment.error.RetryableException;
import app.payment.error.ServerException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ApiException extends Error {
    private final int code;
    /**
     * Must be non-null. Only the block and payment-limit errors built in toSpecificException pass
     * it on.
     */
    private final String extraInfo;
    private final String message;

    public ApiException(String message, int code, String extraInfo) {
        super(message);
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(extraInfo, "extraInfo");
        this.message = message;
        this.code = code;
        this.extraInfo = extraInfo;
    }

    /**
     * Bit 2 of the mask sets the code to 0 and bit 4 sets extraInfo to an empty string. Other bits
     * are ignored.
     */
    public ApiException(String message, int code, String extraInfo, int mask, DefaultConstructorMarker marker) {
        this(message, (mask & 2) != 0 ? 0 : code, (mask & 4) != 0 ? "" : extraInfo);
    }

    /**
     * Tests the code against ErrorCode values in turn, then against the PaymentErrorCode sets, and
     * the first match picks the type. An unmatched code returns this exception itself. For
     * example, 1005 (DEVICE_BLOCK) yields a TokenError with the message and extraInfo, -1 yields a
     * NetworkError, and 0 returns this. The five codes from 5001 to 5005 build their errors from
     * fixed arguments and drop this message. Codes such as 9001 or 6004 get mapped only if some
     * PaymentErrorCode set contains them.
     */
    public final Throwable toSpecificException() {
        return this.code == ErrorCode.LOGIN_WRONG_PASSWORD.getCode() ? new TimeoutError(getMessage()) : this.code == ErrorCode.LOGIN_USER_NOT_EXIST.getCode() ? new BanError(getMessage()) : this.code == ErrorCode.CONNECT_TO_EXIST_PLAYER.getCode() ? new ProtocolError(getMessage()) : this.code == ErrorCode.REGISTER_USER_ALREADY_EXIST.getCode() ? new ProtocolError(getMessage()) : this.code == ErrorCode.THIRD_PARTY_LOGIN_ERROR.getCode() ? new LoginError(getMessage()) : this.code == ErrorCode.UUID_NONIDENTICAL.getCode() ? new KickError(getMessage()) : this.code == ErrorCode.VERIFICATION_CODE_INVALID.getCode() ? new DisconnectError(getMessage()) : this.code == ErrorCode.PLAYER_APPLIED_DEREGISTER.getCode() ? new ServerError(getMessage()) : this.code == ErrorCode.PLAYER_DEREGISTERED.getCode() ? new ClientError(getMessage()) : this.code == ErrorCode.PLAYER_TOKEN_INVALID.getCode() ? new StateError(getMessage()) : this.code == ErrorCode.REFRESH_TOKEN_INVALID.getCode() ? new RetryError(getMessage()) : this.code == ErrorCode.HTTP_NO_RESPONSE.getCode() ? new NetworkError(getMessage()) : this.code == ErrorCode.HTTP_BAD_RESPONSE.getCode() ? new RequestError(getMessage()) : this.code == ErrorCode.HTTP_NETWORK_ERROR.getCode() ? new AuthError(getMessage()) : this.code == ErrorCode.DEVICE_BLOCK.getCode() ? new TokenError(getMessage(), this.extraInfo) : this.code == ErrorCode.PLAYER_BLOCK.getCode() ? new TicketError(getMessage(), this.extraInfo) : this.code == ErrorCode.IP_BLOCK.getCode() ? new SessionTokenError(getMessage(), this.extraInfo) : this.code == ErrorCode.AGE_ANTI_ADDICTION.getCode() ? new AddictionLimitException(null, 0, 3, null) : this.code == ErrorCode.TIME_PERIOD_ANTI_ADDICTION.getCode() ? new CurfewException(null, 0, 3, null) : this.code == ErrorCode.MAX_TIME_ANTI_ADDICTION.getCode() ? new LoginBlockedException(null, 0, 3, null) : this.code == ErrorCode.DEVICE_ANTI_ADDICTION.getCode() ? new PlayTimeLimitException(null, 0, 3, null) : this.code == ErrorCode.RE_REAL_NAME_AUTHENTICATION.getCode() ? new ParseError(null, 0, 3, null) : PaymentErrorCode.PAYMENT_BLOCK.getErrorCodes().contains(Integer.valueOf(this.code)) ? new ServerException(getMessage(), this.code) : PaymentErrorCode.REPAYMENT.getErrorCodes().contains(Integer.valueOf(this.code)) ? new AuthException(getMessage(), this.code) : PaymentErrorCode.FORBIDDEN_PLACE_ORDER.getErrorCodes().contains(Integer.valueOf(this.code)) ? new RetryableException(getMessage(), this.code) : PaymentErrorCode.PAY_MINIMUM_AGE.getErrorCodes().contains(Integer.valueOf(this.code)) ? new BillingException(getMessage(), this.code) : PaymentErrorCode.PAY_SINGLE_TIME_REACH_MAX.getErrorCodes().contains(Integer.valueOf(this.code)) ? new PurchaseException(getMessage(), this.code) : PaymentErrorCode.PAY_WILL_REACH_MAX.getErrorCodes().contains(Integer.valueOf(this.code)) ? new InsufficientFundsException(getMessage(), this.extraInfo, this.code) : PaymentErrorCode.PAY_REACHED_MAX.getErrorCodes().contains(Integer.valueOf(this.code)) ? new ClientException(getMessage(), this.code) : PaymentErrorCode.PAY_NO_REAL_NAME_AUTHENTICATION.getErrorCodes().contains(Integer.valueOf(this.code)) ? new ConnectionException(getMessage(), this.code) : this;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
