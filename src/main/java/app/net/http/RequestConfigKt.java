package app.net.http;

import i.c0.c.l_2;
import i.c0.d.p;
import i.w;

public final class RequestConfigKt {

	/**
	 * Creates an empty HttpRequest, lets init configure it, then returns it.
	 */
	public static final HttpRequest buildRequest(l_2<? super HttpRequest, w> init) {
		p.f(init, "init");
		HttpRequest request = new HttpRequest();
		init.a(request);
		return request;
	}
}
