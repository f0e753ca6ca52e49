/*
 * Builds an HttpRequest by creating an empty one, letting init configure it in place, and
 * returning that same instance.
 */
package app.net.http;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class RequestConfigKt {

	public static final HttpRequest buildRequest(Function1<? super HttpRequest, Unit> init) {
		Intrinsics.checkNotNullParameter(init, "init");
		HttpRequest request = new HttpRequest();
		init.invoke(request);
		return request;
	}
}
