/*
 * Holds one shared ApiException each for the three HTTP transport failures, built with an empty
 * extraInfo. Every call returns the same instance.
 */
package app.player;

public final class ApiErrors {
    /**
     * Mask 4 makes extraInfo an empty string while keeping the given code. Here the code is -3.
     */
    private static final ApiException NETWORK_ERROR = new ApiException("network error", ErrorCode.HTTP_NETWORK_ERROR.getCode(), null, 4, null);
    private static final ApiException BAD_RESPONSE = new ApiException("bad response", ErrorCode.HTTP_BAD_RESPONSE.getCode(), null, 4, null);
    private static final ApiException NO_RESPONSE = new ApiException("no response", ErrorCode.HTTP_NO_RESPONSE.getCode(), null, 4, null);

    public static final ApiException badResponse() {
        return BAD_RESPONSE;
    }

    public static final ApiException networkError() {
        return NETWORK_ERROR;
    }

    public static final ApiException noResponse() {
        return NO_RESPONSE;
    }
}
