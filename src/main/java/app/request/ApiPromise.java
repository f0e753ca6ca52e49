/*
 * Turns the outcome of a sent HTTP request into a promise of parsed JSON. Callers pass a
 * RestfulResponse to handleResponse or a transport failure to handleFailure. Both paths end in
 * resolve, or in reject with an ApiException from ApiErrors. The reject override converts each
 * ApiException with toSpecificException before passing it on, and throws any other reason back at
 * the caller.
 */
package app.request;

import app.async.Cancellable;
import app.async.Promise;
import games.damo.albedor.entities.JsonCodec;
import app.net.http.RestfulResponse;
import games.damo.albedor.logging.LogKt;
import app.player.ApiErrors;
import app.player.ApiException;
import kotlinx.serialization.json.JsonElement;

public class ApiPromise extends Promise<JsonElement> {

    public ApiPromise(Cancellable cancellable) {
        super(cancellable);
    }

    /**
     * Reasons that are not ApiExceptions never reach the promise; they are thrown unchecked from
     * this call instead.
     */
    @Override
    public void reject(Throwable reason) {
        if (reason instanceof ApiException) {
            ApiException apiError = (ApiException) reason;
            super.reject(apiError.toSpecificException());
            return;
        }
        throw sneakyThrow(new Throwable("UdpApiPromise only accept UdpApiError to reject"));
    }

    public final void handleFailure(Throwable e) {
        ApiException error;
        // A null message is a network error. Otherwise, when the message is not blank, the message
        // is logged and becomes badResponse.
        boolean messageMissing = !(e.getMessage() != null && !kotlin.text.StringsKt.isBlank(e.getMessage()));
        if (messageMissing) {
            error = ApiErrors.networkError();
        } else {
            String errorStr = "error=" + e.getMessage();
            LogKt.error(errorStr);
            error = ApiErrors.badResponse();
        }
        reject(error);
    }

    public final void handleResponse(RestfulResponse response) {
        ApiException error;
        // Only status 200 resolves; any other code, including 204, is rejected. A 200 whose body
        // fails to parse is logged and becomes badResponse.
        if (response.getStatusCode() == 200) {
            try {
                resolve(JsonCodec.INSTANCE.getJson().parseToJsonElement(response.getBody()));
                return;
            } catch (Throwable e) {
                LogKt.error("parse error=" + e.getMessage() + " code = " + response.getStatusCode());
            }
            error = ApiErrors.badResponse();
        } else {
            if (response.getBody().length() == 0) {
                error = ApiErrors.noResponse();
            } else {
                LogKt.error("response error=" + response.getBody() + " code = " + response.getStatusCode());
                error = ApiErrors.badResponse();
            }
        }
        reject(error);
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
