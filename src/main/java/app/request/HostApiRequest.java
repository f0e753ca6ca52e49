package app.request;

import app.zenvario.SdkEngine;
import app.async.Promise;
import app.async.Task2;
import app.async.TaskScope;
import app.net.http.HttpMethod;
import app.net.http.RestfulResponse;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import j.a.e0.f_2;

import java.util.Map;

public class HostApiRequest extends BaseApiRequest {

    public HostApiRequest(SdkEngine engine) {
        super(engine);
    }

    /**
     * Sends string params under rootPath. The result settles through onResponse or onFailure.
     */
    public final Task2<f_2> requestApi(String path, Map<String, String> params,
                                       HttpMethod method, long defaultTimeout,
                                       String host, String rootPath) {
        // The map is empty, so only the fixed headers from sendAsync are sent.
        final Map<String, String> headers = MapsKt.emptyMap();
        Promise task = sendAsync(path, params, headers, method, defaultTimeout, host, rootPath);
        final UdpApiPromise promise = new UdpApiPromise(null);

        final class FailureCallback extends Lambda implements Function2 {

            FailureCallback() {
                super(2);
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object l(Object obj, Object obj2) {
                handle((Task2<Unit>) obj, (Throwable) obj2);
                return Unit.INSTANCE;
            }

            public final void handle(Task2<Unit> $receiver, Throwable e) {
                printRequestInfo(getHttpRequest().getUri(), getHttpRequest().getMethod(),
                        getHttpRequest().getHeaders(), getHttpRequest().getParams(), false, false);
                printResponseInfo(getHttpRequest().getUri(), null, e, false);
                promise.onFailure(e);
            }
        }

        final class ResponseCallback extends Lambda implements Function2 {

            ResponseCallback() {
                super(2);
            }

            @Override
            public Object l(Object obj, Object obj2) {
                handle((TaskScope) obj, (RestfulResponse) obj2);
                return Unit.INSTANCE;
            }

            public final void handle(TaskScope $receiver, RestfulResponse response) {
                // A success is logged as a long request, printed to stdout only when session
                // logging is on. Failures use LogKt.
                printRequestInfo(getHttpRequest().getUri(), getHttpRequest().getMethod(),
                        getHttpRequest().getHeaders(), getHttpRequest().getParams(), false, true);
                printResponseInfo(getHttpRequest().getUri(), response, null, true);
                promise.onResponse(response);
            }
        }

        task.then(new ResponseCallback()).catchError(new FailureCallback());
        return promise;
    }
}
