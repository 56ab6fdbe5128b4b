/* Stand-in for the maker's RSF framework: the client config, giving the service proxy beans by name. */
package com.hc360.rsf.config;

import com.hc360.rsf.rpc.RpcException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigLoader {
	private final Map<String, Object> beans = new ConcurrentHashMap<String, Object>();

	void addServiceProxyBean(String name, Object bean) {
		beans.put(name, bean);
	}

	/**
	 * 按名称取服务代理
	 */
	public Object getServiceProxyBean(String name) {
		Object bean = beans.get(name);
		if (bean == null) {
			throw new RpcException("no service proxy bean: " + name);
		}
		return bean;
	}
}
