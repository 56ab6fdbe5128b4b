/* Stand-in for the maker's RSF framework: the registry address (kept for the log only, nothing connects to it). */
package com.hc360.rsf.config;

public class RegistryConfig extends AbstractConfig {
	private String host;
	private int port;

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String toString() {
		return host + ":" + port;
	}
}
