package app.net.http;

import app.async.Cancellable;

import i.c0.c.l_2;
import i.w;

import java.util.Map;

/**
 * This interface is used to impl the networking engine.
 */
public interface HttpEngine {

	/**
	 * Implementations report the outcome through onSuccess or onError and return a handle for the
	 * call.
	 */
	Cancellable send(String uri,
					 l_2<? super RestfulResponse, w> onSuccess,
					 l_2<? super Throwable, w> onError,
					 HttpMethod method,
					 Map<String, String> headers,
					 Map<String, ?> data,
					 long timeout);
}
