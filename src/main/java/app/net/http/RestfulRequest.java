package app.net.http;

import app.async.Promise;

import i.c0.c.l_2;
import i.c0.d.p;
import i.c0.d.q;
import i.w;

import java.util.Map;

/**
 * A promise that is settled only through the engine callbacks below.
 */
public final class RestfulRequest extends Promise<RestfulResponse> {

	public RestfulRequest(HttpEngine engine,
				   String uri,
				   HttpMethod method,
				   Map<String, String> headers,
				   Map<String, ?> data,
				   long timeout) {
		super(null, 1, null);
		p.f(engine, "engine");
		p.f(uri, "uri");
		p.f(method, "method");
		p.f(headers, "headers");
		p.f(data, "data");

		// These local classes capture RestfulRequest.this, so the engine callbacks resolve or
		// reject this promise.
		final class EngineSuccessHandler extends q implements l_2 {

			EngineSuccessHandler() {
				super(1);
			}

			public final void deliver(RestfulResponse response) {
				p.f(response, "response");
				RestfulRequest.this.resolve(response);
			}

			@Override
			public Object a(Object obj) {
				deliver((RestfulResponse) obj);
				return w.a;
			}
		}

		final class EngineErrorHandler extends q implements l_2 {

			EngineErrorHandler() {
				super(1);
			}

			public final void deliver(Throwable error) {
				p.f(error, "error");
				RestfulRequest.this.reject(error);
			}

			@Override
			public Object a(Object obj) {
				deliver((Throwable) obj);
				return w.a;
			}
		}

		// Sending happens inside the constructor, so creating an instance always issues the call.
		engine.send(uri, new EngineSuccessHandler(), new EngineErrorHandler(), method, headers, data, timeout);
	}
}
