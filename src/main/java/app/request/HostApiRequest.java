/*
 * Sends API requests with no extra headers and returns a UdpApiPromise that the send task's
 * callbacks complete. The response callback logs the stored request and the response, then passes
 * the response to the promise. The failure callback logs the request and the error, then passes
 * the error. requestApi$default fills in default values chosen by a bit mask.
 */
package app.request;

import app.zenvario.SdkEngine;
import app.async.Promise;
import app.async.Task2;
import app.async.TaskScope;
import app.config.SdkSession;
import app.net.http.HttpMethod;
import app.net.http.RestfulResponse;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlinx.serialization.json.JsonElement;

import java.util.Map;

public class HostApiRequest extends BaseApiRequest {

    public HostApiRequest(SdkEngine engine) {
        super(engine);
    }

    // Fills in the arguments whose bits are set in mask with the defaults of ApiClient.requestApi.
    public static Task2<JsonElement> requestApi$default(HostApiRequest client, String path, Map<String, String> params, HttpMethod method, long timeout, String host, String rootPath, int mask, Object marker) {
        // Bit 2 selects params, 4 method, 8 timeout, 0x10 host and 0x20 rootPath; path is always
        // used as given. For mask 0x0C the call keeps the given params, host and rootPath but
        // sends POST with a 10000 timeout. The default params map holds one entry with an empty
        // key and value.
        return client.requestApi(path, (mask & 2) != 0 ? MapsKt.mapOf(TuplesKt.to("", "")) : params, (mask & 4) != 0 ? HttpMethod.POST : method,
                (mask & 8) != 0 ? 10000L : timeout, (mask & 0x10) != 0 ? SdkSession.INSTANCE.getUrlConfig().getApiBaseUrl() : host,
                (mask & 0x20) != 0 ? SdkSession.INSTANCE.getUrlConfig().getApiVersionPath() : rootPath);
    }

    public final Task2<JsonElement> requestApi(String path, Map<String, String> params,
                                       HttpMethod method, long defaultTimeout,
                                       String host, String rootPath) {
        final Map<String, String> headers = MapsKt.emptyMap();
        Promise task = sendAsync(path, params, headers, method, defaultTimeout, host, rootPath);
        final UdpApiPromise promise = new UdpApiPromise(null);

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
                promise.onFailure(e);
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

            public final void handle(TaskScope $receiver, RestfulResponse response) {
                // isLongRequest is true here, so the request line and response body go to standard
                // output instead of through LogKt, and only when logging is enabled.
                printRequestInfo(getHttpRequest().buildUrl(), getHttpRequest().getMethod(),
                        getHttpRequest().getHeaders(), getHttpRequest().getParams(), false, true);
                printResponseInfo(getHttpRequest().buildUrl(), response, null, true);
                promise.onResponse(response);
            }
        }

        // Both callbacks read the request through getHttpRequest when they run, after sendAsync
        // has stored it.
        task.then(new ResponseCallback()).catchError(new FailureCallback());
        return promise;
    }
}
