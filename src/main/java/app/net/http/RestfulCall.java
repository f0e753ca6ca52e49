package app.net.http;

import app.async.Cancellable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Cancellable handle that HttpEngine.send returns to callers.
 */
public final class RestfulCall extends Cancellable {

	public RestfulCall(d.h.a.a.b.a0.a call) {
		super(null, 1, null);
		Intrinsics.checkNotNullParameter(call, "request");
	}
}
