/* Stand-in for the maker's RSF framework: exports a service so that callers in the same JVM can look it up. */
package com.hc360.rsf.config;

import com.hc360.rsf.rpc.RpcException;

import org.apache.log4j.Logger;

public class ServiceConfig<T> extends AbstractConfig {
	private static final Logger logger = Logger.getLogger(ServiceConfig.class);

	private String displayName;
	private String department;
	private String owner;
	private String ducment;
	private String portalId;
	private Class<T> interfaceClass;
	private T ref;
	private ProtocolConfig protocol;
	private RegistryConfig registry;

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setDucment(String ducment) {
		this.ducment = ducment;
	}

	public void setPortalId(String portalId) {
		this.portalId = portalId;
	}

	public void setInterfaceClass(Class<T> interfaceClass) {
		this.interfaceClass = interfaceClass;
	}

	public void setRef(T ref) {
		this.ref = ref;
	}

	public void setProtocol(ProtocolConfig protocol) {
		this.protocol = protocol;
	}

	public void setRegistry(RegistryConfig registry) {
		this.registry = registry;
	}

	/**
	 * 发布服务：按接口记录实现
	 */
	public void export() {
		if (interfaceClass == null || ref == null) {
			throw new RpcException("interfaceClass and ref are required");
		}
		if (!interfaceClass.isInstance(ref)) {
			throw new RpcException(ref.getClass().getName() + " does not implement " + interfaceClass.getName());
		}
		EXPORTED.put(interfaceClass, ref);
		logger.info("RSF export " + interfaceClass.getName() + " (" + displayName + ", " + portalId + ", "
				+ department + ", " + owner + ", " + ducment + ") on " + protocol);
	}

	/**
	 * 注册服务：检查已发布并记日志，不连接注册中心
	 */
	public void registerService() {
		if (interfaceClass == null || EXPORTED.get(interfaceClass) != ref) {
			throw new RpcException("service is not exported: " + interfaceClass);
		}
		logger.info("RSF register " + interfaceClass.getName() + " at " + registry);
	}

	/**
	 * 取本JVM内已发布的服务，未发布时返回null
	 */
	public static <T> T getExported(Class<T> interfaceClass) {
		return interfaceClass.cast(EXPORTED.get(interfaceClass));
	}
}
