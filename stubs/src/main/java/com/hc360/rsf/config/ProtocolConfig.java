/* Stand-in for the maker's RSF framework: the protocol a service is exported on (kept for the log only, no port is opened). */
package com.hc360.rsf.config;

import java.util.Arrays;

public class ProtocolConfig extends AbstractConfig {
	private String name;
	private Integer[] ports;

	public void setName(String name) {
		this.name = name;
	}

	public void setPorts(Integer[] ports) {
		this.ports = ports;
	}

	public String toString() {
		return name + Arrays.toString(ports);
	}
}
