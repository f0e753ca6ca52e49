/*
 * Holds one host's port, name, address and latency; only the address can be read back and only the
 * name changed.
 */
package app.dialog;

public final class HostResult {

	private final int port;
	private String hostname;
	private String ip;
	private float latency;

	public HostResult(int port, String hostname, String ip, float
			latency, boolean cloud) {
		this.port = port;
		this.hostname = hostname;
		this.ip = ip;
		this.latency = latency;
	}

	@Override
	public String toString() {
		// Example: port 8080, hostname "a", ip "b" and latency 12.5 give "8080,a(b),12.5".
		return port + "," + hostname + "(" + ip + ")," + latency;
	}

	public final String getIp() {
		return ip;
	}

	public final void setHostname(String string) {
		hostname = string;
	}
}
