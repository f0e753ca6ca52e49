/*
 * Immutable value holding an HTTP status code and the body text, with equality and hashing over
 * both fields. For example, (200, "ok") equals another (200, "ok") and hashes the same. toString
 * labels it RestfulHttpResponse.
 */
package app.net.http;

import kotlin.jvm.internal.Intrinsics;

public final class RestfulResponse {

	private final int statusCode;
	private final String body;

	public RestfulResponse(int statusCode, String body) {
		// A null body is rejected here, so body is never null afterwards.
		Intrinsics.checkNotNullParameter(body, "body");
		this.statusCode = statusCode;
		this.body = body;
	}

	public final String getBody() {
		return this.body;
	}

	public final int getStatusCode() {
		return this.statusCode;
	}

	@Override
	public boolean equals(Object obj) {
		if (this != obj) {
			if (obj instanceof RestfulResponse) {
				RestfulResponse other = (RestfulResponse) obj;
				if (this.statusCode == other.statusCode && Intrinsics.areEqual(this.body, other.body)) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}

	@Override
	public int hashCode() {
		// Computes statusCode * 31 plus the body's hash, so (200, "") gives 6200 + 0 = 6200.
		int result = this.statusCode * 31;
		String body = this.body;
		int bodyHash = 0;
		if (body != null) {
			bodyHash = body.hashCode();
		}

		return result + bodyHash;
	}

	@Override
	public String toString() {
		return "RestfulHttpResponse(statusCode=" + this.statusCode + ", body=" + this.body + ")";
	}
}
