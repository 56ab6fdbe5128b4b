/* Stand-in for the maker's RSF framework: the address of the caller of the current remote call. */
package com.hc360.rsf.config.callback;

import java.net.InetSocketAddress;

public class AddressTool {
	/**
	 * 当前调用方地址。本框架只做同一JVM内的调用，没有远程调用方，返回null
	 */
	public static InetSocketAddress getRemoteAddress() {
		return null;
	}
}
