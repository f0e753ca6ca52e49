package app.net.http;

import app.async.Cancellable;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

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
					 Function1<? super RestfulResponse, Unit> onSuccess,
					 Function1<? super Throwable, Unit> onError,
					 HttpMethod method,
					 Map<String, String> headers,
					 Map<String, ?> data,
					 long timeout);
}
