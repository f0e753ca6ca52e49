/*
 * Acts as a promise for one HTTP exchange, and the constructor itself calls engine.send, so the
 * request starts as soon as the object is built. Two local callback classes bridge the engine's
 * Function1 hooks to the promise. One resolves it with the RestfulResponse on success, and the
 * other rejects it with the Throwable on failure.
 */
package app.net.http;

import app.async.Promise;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.Map;

public final class RestfulRequest extends Promise<RestfulResponse> {

	public RestfulRequest(HttpEngine engine,
				   String uri,
				   HttpMethod method,
				   Map<String, String> headers,
				   Map<String, ?> data,
				   long timeout) {
		super(null, 1, null);
		Intrinsics.checkNotNullParameter(engine, "engine");
		Intrinsics.checkNotNullParameter(uri, "uri");
		Intrinsics.checkNotNullParameter(method, "method");
		Intrinsics.checkNotNullParameter(headers, "headers");
		Intrinsics.checkNotNullParameter(data, "data");

		final class EngineSuccessHandler extends Lambda implements Function1 {

			EngineSuccessHandler() {
				super(1);
			}

			public final void deliver(RestfulResponse response) {
				Intrinsics.checkNotNullParameter(response, "response");
				// Settles this promise with the engine's response, reached through the enclosing
				// instance.
				RestfulRequest.this.resolve(response);
			}

			@Override
			public Object invoke(Object obj) {
				deliver((RestfulResponse) obj);
				return Unit.INSTANCE;
			}
		}

		final class EngineErrorHandler extends Lambda implements Function1 {

			EngineErrorHandler() {
				super(1);
			}

			public final void deliver(Throwable error) {
				Intrinsics.checkNotNullParameter(error, "error");
				// Rejects with exactly the Throwable the engine built, so for DefaultHttpEngine
				// its message is the error body text or null.
				RestfulRequest.this.reject(error);
			}

			@Override
			public Object invoke(Object obj) {
				deliver((Throwable) obj);
				return Unit.INSTANCE;
			}
		}

		// Runs after every null check, so each new RestfulRequest makes exactly one engine call,
		// and the returned Cancellable is not stored.
		engine.send(uri, new EngineSuccessHandler(), new EngineErrorHandler(), method, headers, data, timeout);
	}
}
