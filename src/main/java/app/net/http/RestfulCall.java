/*
 * Adapts a Fuel CancellableRequest to the Cancellable type that HttpEngine.send returns. The
 * constructor only null-checks the request and passes null upward.
 */
package app.net.http;

import app.async.Cancellable;

import kotlin.jvm.internal.Intrinsics;

public final class RestfulCall extends Cancellable {

	public RestfulCall(com.github.kittinunf.fuel.core.requests.CancellableRequest call) {
		super(null);
		Intrinsics.checkNotNullParameter(call, "request");
	}
}
