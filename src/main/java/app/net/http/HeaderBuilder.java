/*
 * Collects header pairs in insertion order. Putting an existing key replaces its value in place,
 * and getHeaders returns the live map, not a copy.
 */
package app.net.http;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HeaderBuilder {

	private Map<String, String> headers = new LinkedHashMap();

	public final void putHeader(String key, String data) {
		Intrinsics.checkNotNullParameter(key, "key");
		Intrinsics.checkNotNullParameter(data, "data");
		this.headers.put(key, data);
	}

	public final Map<String, String> getHeaders() {
		return this.headers;
	}
}
