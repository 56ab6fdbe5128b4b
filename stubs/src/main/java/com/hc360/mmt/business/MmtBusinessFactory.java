/* Stand-in for the maker's business factory: key -> manager class from WEB-INF/conf/AppConfig.properties, a new
 * instance per call (managers keep per-call state in fields), handed out behind a proxy that commits the thread's
 * database work when the outermost manager call returns and rolls it back when that call throws. */
package com.hc360.mmt.business;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.dao.util.MmtSessionFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class MmtBusinessFactory {

	private static final Logger logger = Logger.getLogger(MmtBusinessFactory.class);

	/** 当前线程中嵌套的管理类调用层数 */
	private static final ThreadLocal<int[]> depth = new ThreadLocal<int[]>() {
		protected int[] initialValue() {
			return new int[1];
		}
	};

	private MmtBusinessFactory() {
	}

	public static Object getManager(String key) throws MmtException {
		Object target = MmtDaoFactory.newInstance(key);
		Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			addInterfaces(c, interfaces);
		}
		return Proxy.newProxyInstance(target.getClass().getClassLoader(),
				interfaces.toArray(new Class<?>[interfaces.size()]), new TransactionHandler(target));
	}

	private static void addInterfaces(Class<?> c, Set<Class<?>> interfaces) {
		for (Class<?> i : c.getInterfaces()) {
			if (interfaces.add(i)) {
				addInterfaces(i, interfaces);
			}
		}
	}

	/**
	 * 最外层调用正常返回时提交, 抛出异常时回滚; 结束后关闭线程的Session
	 */
	private static class TransactionHandler implements InvocationHandler {

		private final Object target;

		TransactionHandler(Object target) {
			this.target = target;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if (method.getDeclaringClass() == Object.class) {
				return invokeTarget(method, args);
			}
			int[] level = depth.get();
			level[0]++;
			boolean outermost = level[0] == 1;
			try {
				Object result = invokeTarget(method, args);
				if (outermost) {
					MmtSessionFactory.commit();
				}
				return result;
			} catch (Throwable t) {
				if (outermost) {
					try {
						MmtSessionFactory.rollback();
					} catch (MmtException e) {
						logger.error("回滚失败", e);
					}
				}
				throw t;
			} finally {
				level[0]--;
				if (outermost) {
					MmtSessionFactory.releaseAllSession();
				}
			}
		}

		private Object invokeTarget(Method method, Object[] args) throws Throwable {
			try {
				method.setAccessible(true);
				return method.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}
}
