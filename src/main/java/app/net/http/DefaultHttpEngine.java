package app.net.http;

import d.h.a.a.b.q;
import d.h.a.a.b.s;

import app.async.Cancellable;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.collections.MapsKt;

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
		s builder = d.h.a.a.a.c.a(q.valueOf(method.toString()), uri, null);
		// A long timeout above Integer.MAX_VALUE loses its high bits in this cast.
		builder.q((int) timeout);

		// Headers are added in the map's iteration order.
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			builder.i(entry.getKey(), entry.getValue());
		}

		// Add the data to the body for POST, PUT and PATCH
		if (method == HttpMethod.POST || method == HttpMethod.PUT || method == HttpMethod.PATCH) {
			// A JSON_BODY entry is the whole body, and the other entries in data are then left
			// out.
			if (data.containsKey("JSON_BODY")) {
				Object json = data.get("JSON_BODY");
				if (json instanceof byte[]) {
					s.a.b(builder, (byte[]) json, null, 2, null);
				} else {
					// Any value that is neither byte[] nor String gives an empty string body.
					s.a.a(builder, json instanceof String ? (String) json : "", null, 2, null);
				}
			} else {
				// Without JSON_BODY, all entries of data go to the builder together.
				builder.w(MapsKt.toList(data));
			}
		}

		// Store the call to be returned.
		d.h.a.a.b.a0.a call = builder.m(new ResponseCallback(onError, onSuccess));
		return new RestfulCall(call);
	}

	/**
	 * Routes each result to exactly one of onError or onSuccess.
	 */
	static final class ResponseCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function3 {

		private final Function1 onError;
		private final Function1 onSuccess;

		ResponseCallback(Function1 onError, Function1 onSuccess) {
			super(3);
			this.onError = onError;
			this.onSuccess = onSuccess;
		}

		public final void handleResult(s req, d.h.a.a.b.w rsp, d.h.a.b.a<byte[], ? extends d.h.a.a.b.l_2> result) {
			Intrinsics.checkNotNullParameter(req, "<anonymous parameter 0>");
			Intrinsics.checkNotNullParameter(rsp, "response");
			Intrinsics.checkNotNullParameter(result, "result");

			d.h.a.a.b.l_2 err = result.a();

			// The same text becomes the error message or the success body.
			String mime = rsp.a().d("text/plain");

			if (err != null) {
				// When rsp.a() is empty, the Throwable carries no message.
				if (rsp.a().isEmpty()) {
					onError.a(new Throwable());
				} else {
					onError.a(new Throwable(mime));
				}
			} else {
				// rsp.e() becomes the status code of the response.
				onSuccess.a(new RestfulResponse(rsp.e(), mime));
			}
		}

		/**
		 * Arguments of the wrong type throw ClassCastException here.
		 */
		@Override
		public Object h(Object obj, Object obj2, Object obj3) {
			handleResult((s) obj, (d.h.a.a.b.w) obj2, (d.h.a.b.a) obj3);
			return Unit.INSTANCE;
		}
	}
}
