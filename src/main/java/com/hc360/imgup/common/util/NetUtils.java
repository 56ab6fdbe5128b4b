/*
 * Finds the client address of an HTTP request and lists this host's IPv4 addresses.
 */
package com.hc360.imgup.common.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * 网络相关工具：客户端 IP、本机 IP
 */
public class NetUtils {
	private static final Logger logger = Logger.getLogger(NetUtils.class);

	private NetUtils() {
	}

	/**
	 * 客户端 IP：经代理时取 X-Forwarded-For 的第一个地址
	 */
	public static String getIpAddr(HttpServletRequest request) {
		String ip = request.getHeader("X-Forwarded-For");
		// A missing, empty or "unknown" X-Forwarded-For header falls back to the socket peer
		// address.
		if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			return request.getRemoteAddr();
		}
		int pos = ip.indexOf(',');
		// For "a, b, c" the text before the first comma is returned trimmed, giving "a". A comma
		// at position 0 keeps the whole header.
		return (pos > 0 ? ip.substring(0, pos) : ip).trim();
	}

	/**
	 * 本机所有网卡的 IPv4 地址
	 */
	public static List<String> getLocalAddressList() {
		List<String> lst = new ArrayList<String>();
		try {
			// Loopback addresses are included as well. If listing the interfaces fails, the error
			// is logged and an empty list is returned.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (addr instanceof Inet4Address) {
						lst.add(addr.getHostAddress());
					}
				}
			}
		} catch (SocketException e) {
			logger.error("取本机IP出错", e);
		}
		return lst;
	}
}
