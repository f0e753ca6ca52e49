/*
 * Implements HttpEngine on the Fuel HTTP client. send turns the method, URI, timeout, headers and
 * data map into one Fuel Request, starts it with a response handler, and returns a RestfulCall
 * wrapper without waiting for the reply. The data map goes into the body or into Fuel parameters,
 * depending on the method and on a JSON_BODY entry. ResponseCallback later gets Fuel's request,
 * response and result and calls exactly one of the caller's onSuccess or onError.
 */
package app.net.http;

import com.github.kittinunf.fuel.Fuel;
import com.github.kittinunf.fuel.core.FuelError;
import com.github.kittinunf.fuel.core.Method;
import com.github.kittinunf.fuel.core.Request;
import com.github.kittinunf.fuel.core.Response;
import com.github.kittinunf.fuel.core.requests.CancellableRequest;
import com.github.kittinunf.result.Result;

import app.async.Cancellable;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.text.Charsets;

import java.util.Map;

public final class DefaultHttpEngine implements HttpEngine {

	@Override
	public Cancellable send(String uri,
							Function1<? super RestfulResponse, Unit> onSuccess,
							Function1<? super Throwable, Unit> onError,
							HttpMethod method,
							Map<String, String> headers,
							Map<String, ?> data,
							long timeout) {
		Intrinsics.checkNotNullParameter(uri, "uri");
		Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");
		Intrinsics.checkNotNullParameter(onError, "onError");
		Intrinsics.checkNotNullParameter(method, "method");
		Intrinsics.checkNotNullParameter(headers, "headers");
		Intrinsics.checkNotNullParameter(data, "data");

		// Build the request.
		Request builder = Fuel.INSTANCE.request(Method.valueOf(method.toString()), uri, null);
		// The long timeout is narrowed to int, so values past Integer.MAX_VALUE wrap instead of
		// clamping.
		builder.timeout((int) timeout);

		for (Map.Entry<String, String> entry : headers.entrySet()) {
			builder.header(entry.getKey(), entry.getValue());
		}

		// Add the data to the body for POST, PUT and PATCH
		if (method == HttpMethod.POST || method == HttpMethod.PUT || method == HttpMethod.PATCH) {
			// A JSON_BODY entry replaces form parameters entirely, and every other key in data is
			// then ignored.
			if (data.containsKey("JSON_BODY")) {
				Object json = data.get("JSON_BODY");
				if (json instanceof byte[]) {
					builder.body((byte[]) json, Charsets.UTF_8);
				} else {
					// A JSON_BODY value that is neither byte[] nor String, including null, sends
					// an empty body.
					builder.body(json instanceof String ? (String) json : "", Charsets.UTF_8);
				}
			} else {
				// Without JSON_BODY, each map entry becomes one Fuel parameter pair, in the map's
				// iteration order.
				builder.setParameters(MapsKt.toList(data));
			}
		} else {
			// GET puts data in the query string.
			builder.setParameters(MapsKt.toList(data));
		}

		// Store the call to be returned.
		CancellableRequest call = builder.response(new ResponseCallback(onError, onSuccess));
		// The callbacks fire when Fuel completes the call, which may be after send has returned.
		return new RestfulCall(call);
	}

	/**
	 * Fuel's three-argument response handler, holding the caller's two callbacks.
	 */
	static final class ResponseCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function3 {

		private final Function1 onError;
		private final Function1 onSuccess;

		ResponseCallback(Function1 onError, Function1 onSuccess) {
			super(3);
			this.onError = onError;
			this.onSuccess = onSuccess;
		}

		public final void handleResult(Request req, Response rsp, Result<byte[], ? extends FuelError> result) {
			Intrinsics.checkNotNullParameter(req, "<anonymous parameter 0>");
			Intrinsics.checkNotNullParameter(rsp, "response");
			Intrinsics.checkNotNullParameter(result, "result");

			// component2 of Fuel's Result is the error, and it is null when the request succeeded.
			FuelError err = result.component2();

			// Holds the body decoded as text, or "" for an empty body, and both branches below use
			// it.
			String mime = rsp.body().isEmpty() ? "" : rsp.body().asString("text/plain");

			if (err != null) {
				// When the body is empty, the Throwable carries no message.
				if (rsp.body().isEmpty()) {
					onError.invoke(new Throwable());
				} else {
					// On failure the status code is not passed on, and only the body text reaches
					// the caller, as the Throwable's message.
					onError.invoke(new Throwable(mime));
				}
			} else {
				// The status code of the response is kept.
				onSuccess.invoke(new RestfulResponse(rsp.getStatusCode(), mime));
			}
		}

		@Override
		public Object invoke(Object obj, Object obj2, Object obj3) {
			// Casts Fuel's untyped arguments, so other argument types fail with
			// ClassCastException.
			handleResult((Request) obj, (Response) obj2, (Result) obj3);
			return Unit.INSTANCE;
		}
	}
}
