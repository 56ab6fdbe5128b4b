/* Stand-in for the maker's monitoring log library: the address of this node. */
package com.hc360.mmtlogutils.monitor;

public class LogHelper {

	private LogHelper() {
	}

	/** 本节点IP, 取系统属性 node.ip, 默认 127.0.0.1 */
	public static String getNodeIp() {
		return System.getProperty("node.ip", "127.0.0.1");
	}
}
