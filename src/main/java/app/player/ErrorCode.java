/*
 * Names the numeric codes that ApiException carries. toSpecificException matches an exception
 * against a constant by comparing with getCode.
 */
package app.player;

public enum ErrorCode {
    /**
     * The negative codes mark client-side HTTP failures. ApiErrors uses -1, -2 and -3, and -33 is
     * handled like a server code.
     */
    HTTP_NO_RESPONSE(-1),
    HTTP_BAD_RESPONSE(-2),
    HTTP_NETWORK_ERROR(-3),
    LOGIN_USER_NOT_EXIST(1001),
    LOGIN_WRONG_PASSWORD(1002),
    CONNECT_TO_EXIST_PLAYER(2001),
    THIRD_PARTY_LOGIN_ERROR(1004),
    REGISTER_USER_ALREADY_EXIST(1003),
    PLAYER_TOKEN_INVALID(3002),
    DEVICE_BLOCK(1005),
    PLAYER_BLOCK(1006),
    REFRESH_TOKEN_INVALID(3003),
    VERIFICATION_CODE_INVALID(1010),
    IP_BLOCK(1007),
    AGE_ANTI_ADDICTION(5001),
    TIME_PERIOD_ANTI_ADDICTION(5002),
    MAX_TIME_ANTI_ADDICTION(5003),
    DEVICE_ANTI_ADDICTION(5004),
    RE_REAL_NAME_AUTHENTICATION(5005),
    PAY_BLOCK_REPAY(9001),
    PAY_BLOCK_NOT_REPAY(9002),
    UUID_NONIDENTICAL(-33),
    PLAYER_APPLIED_DEREGISTER(6003),
    PLAYER_DEREGISTER_EXCEPTION(6004),
    PLAYER_DEREGISTERED(6005);

    /**
     * The constants are not listed in numeric order, so lookups must compare this value and not
     * rely on position.
     */
    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
