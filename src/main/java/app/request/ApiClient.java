/*
 * Sends an HTTP request through BaseApiRequest and returns a UdpApiPromise that is settled later
 * by the outcome. requestApi starts the send, logs the request and attaches two handlers. The
 * response handler logs the response and forwards it to the promise. The failure handler may
 * dispatch an error event, then logs the failure and forwards it. The promise is returned without
 * waiting for either handler.
 */
package app.request;

import app.zenvario.SdkEngine;
import app.async.Promise;
import app.async.Task2;
import app.async.TaskScope;
import app.config.SdkSession;
import app.net.http.HttpMethod;
import app.net.http.RestfulRequest;
import app.net.http.RestfulResponse;
import app.util.DeviceUtils;
import kotlin.jvm.internal.Lambda;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlinx.serialization.json.JsonElement;

import java.util.Map;

public class ApiClient extends BaseApiRequest {

	public ApiClient(SdkEngine engine) {
		super(engine);
	}

	// Fills in the arguments whose bits are set in mask with their default values
	public static Task2 requestApi$default(ApiClient client, String path, Map postData, HttpMethod reqMethod, long timeout, String host, String rootPath, int mask, Object marker) {
		if (marker != null) {
			throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: requestApi");
		}
		// The default body is a one-entry map, not an empty one.
		return client.requestApi(path, (mask & 2) != 0 ? MapsKt.mapOf(TuplesKt.to("", "")) : postData, (mask & 4) != 0 ? HttpMethod.POST : reqMethod,
				(mask & 8) != 0 ? 10000L : timeout, (mask & 0x10) != 0 ? SdkSession.INSTANCE.getUrlConfig().getApiBaseUrl() : host,
				(mask & 0x20) != 0 ? SdkSession.INSTANCE.getUrlConfig().getApiVersionPath() : rootPath);
	}

	public final Task2<JsonElement> requestApi(String path, Map<String, ?> postData, HttpMethod reqMethod, long timeout, String host, String rootPath) {
		// No headers beyond the fixed ones.
		RestfulRequest promise = sendAsync(path, postData, MapsKt.emptyMap(), reqMethod, timeout, host, rootPath);
		// The request is logged by reading it back through getHttpRequest() after sendAsync has
		// been called.
		printRequestInfo(getHttpRequest().buildUrl(), getHttpRequest().getMethod(), getHttpRequest().getHeaders(), getHttpRequest().getParams(), true, false);
		// This is the object returned to the caller; only the two handlers below settle it.
		UdpApiPromise udpPromise = new UdpApiPromise(null);
		final class FailureHandler extends Lambda implements kotlin.jvm.functions.Function2 {
			FailureHandler() {
				super(2);
			}

			public final void handle(Task2<Unit> receiver, Throwable reason) {
				// The error event is reported only while the app is in the foreground. A null message
				// falls back to fixed text, and the message is URL-encoded before sending.
				if (!ApiClient.this.getEngine().isInBackground()) {
					String message = reason.getMessage();
					if (message == null) {
						message = "User equipment network exception";
					}
					// path and host are sent as given, and only the reason text is URL-encoded.
					SdkSession.INSTANCE.getNetworkService().dispatchEvent("sdk_http_response_error", MapsKt.mapOf(TuplesKt.to("error_reason", DeviceUtils.urlEncode(message)), TuplesKt.to("path", path), TuplesKt.to("host", host)), 1);
				}
				printResponseInfo(getHttpRequest().buildUrl(), null, reason, false);
				udpPromise.onFailure(reason);
			}

			@Override
			public Object invoke(Object first, Object second) {
				handle((Task2) first, (Throwable) second);
				return Unit.INSTANCE;
			}
		}
		final class ResponseHandler extends Lambda implements kotlin.jvm.functions.Function2 {
			ResponseHandler() {
				super(2);
			}

			public final void handle(TaskScope receiver, RestfulResponse response) {
				printResponseInfo(getHttpRequest().buildUrl(), response, null, false);
				udpPromise.onResponse(response);
			}

			@Override
			public Object invoke(Object first, Object second) {
				handle((TaskScope) first, (RestfulResponse) second);
				return Unit.INSTANCE;
			}
		}
		// The response handler is attached to the request first, and the failure handler is
		// chained after it.
		promise.then(new ResponseHandler()).catchError(new FailureHandler());
		return udpPromise;
	}
}
