/*
 * Sends binary parameter maps with a Content-Type application/binary header and an empty root
 * path, so path is the whole request path after the host. The result arrives through an
 * ApiPromise. The response callback passes the response to handleResponse, which resolves with
 * parsed JSON only on status 200. The failure callback passes the error to handleFailure. Both
 * callbacks log the request and its outcome through LogKt.
 */
package app.request;

import app.zenvario.SdkEngine;
import app.async.Promise;
import app.async.Task2;
import app.async.TaskScope;
import app.net.http.HttpMethod;
import app.net.http.RestfulResponse;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlinx.serialization.json.JsonElement;

import java.util.Map;

public class PostApiRequest extends BaseApiRequest {

    public PostApiRequest(SdkEngine engine) {
        super(engine);
    }

    public final Task2<JsonElement> requestApi(final Map<String, byte[]> params, final String host,
                                       final String path, final HttpMethod method,
                                       long defaultTimeout) {
        // These caller headers are put before the fixed session headers that sendAsync adds.
        final Map<String, String> headers = MapsKt.mapOf(TuplesKt.to("Content-Type", "application/binary"));
        Promise task = sendAsync(path, params, headers, method, defaultTimeout, host, "");
        // The promise is created with a null Cancellable and returned right away; the callbacks
        // complete it later.
        final ApiPromise promise = new ApiPromise(null);

        final class FailureCallback extends Lambda implements Function2 {

            FailureCallback() {
                super(2);
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object invoke(Object obj, Object obj2) {
                handle((Task2<Unit>) obj, (Throwable) obj2);
                return Unit.INSTANCE;
            }

            public final void handle(Task2<Unit> $receiver, Throwable e) {
                printRequestInfo(getHttpRequest().buildUrl(), getHttpRequest().getMethod(),
                        getHttpRequest().getHeaders(), getHttpRequest().getParams(), false, false);
                printResponseInfo(getHttpRequest().buildUrl(), null, e, false);
                promise.handleFailure(e);
            }
        }

        final class ResponseCallback extends Lambda implements Function2 {

            ResponseCallback() {
                super(2);
            }

            @Override
            public Object invoke(Object obj, Object obj2) {
                handle((TaskScope) obj, (RestfulResponse) obj2);
                return Unit.INSTANCE;
            }

            /**
             * Unlike in HostApiRequest, a successful response here is logged with isLongRequest
             * false, through LogKt like failures.
             */
            public final void handle(TaskScope $receiver, RestfulResponse it) {
                printRequestInfo(getHttpRequest().buildUrl(), getHttpRequest().getMethod(),
                        getHttpRequest().getHeaders(), getHttpRequest().getParams(), false, false);
                printResponseInfo(getHttpRequest().buildUrl(), it, null, false);
                promise.handleResponse(it);
            }
        }

        task.then(new ResponseCallback()).catchError(new FailureCallback());
        return promise;
    }
}
