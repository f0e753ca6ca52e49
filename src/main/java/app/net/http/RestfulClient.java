/*
 * Turns a configured HttpRequest into a running RestfulRequest. execute reads the built URL,
 * method, headers, params and timeout, and hands them with the engine to RestfulRequest, whose
 * constructor starts the call.
 */
package app.net.http;

import kotlin.jvm.internal.Intrinsics;

public final class RestfulClient {

	private final HttpEngine engine;

	public RestfulClient(HttpEngine engine) {
		Intrinsics.checkNotNullParameter(engine, "engine");
		this.engine = engine;
	}

	public final RestfulRequest execute(HttpRequest request) {
		Intrinsics.checkNotNullParameter(request, "request");
		return new RestfulRequest(this.engine,
				request.buildUrl(),
				request.getMethod(),
				request.getHeaders(),
				request.getParams(),
				request.getTimeout());
	}
}
