/* Stand-in for the maker's session holder: one Hibernate SessionFactory per maker database (entities = the
 * @Entity classes of package com.hc360.mmt.db.po.<database>, plus those of the other databases whose names it
 * lacks, as the maker's databases see each other's tables; all of them on one H2 database by default),
 * sessions and transactions bound to the current thread per database. */
package com.hc360.mmt.db.dao.util;

import com.hc360.b2b.exception.MmtException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.persistence.Entity;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.boot.MetadataSources;
import org.hibernate.boot.registry.StandardServiceRegistry;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.dialect.H2Dialect;
import org.hibernate.dialect.pagination.LimitHandler;
import org.hibernate.dialect.pagination.SQL2008StandardLimitHandler;

public class MmtSessionFactory {

	private static final Logger logger = Logger.getLogger(MmtSessionFactory.class);

	/** 全部数据库, 也是按实体名/序列名查找数据库时的顺序 */
	public static final List<String> DATABASES = Arrays.asList("corpdb", "proddb", "siteconfigdb",
			"matchresultdb", "cpalbumdb", "maildb", "zshowdb", "detaildb");

	/** JDBC URL 的系统属性, {db} 换成数据库名 */
	public static final String URL_PROPERTY = "mmt.jdbc.url";

	private static final String DEFAULT_URL = "jdbc:h2:file:./target/db/imgup;MODE=Oracle;AUTO_SERVER=TRUE";

	private static final String PO_PACKAGE = "com.hc360.mmt.db.po.";

	private static final Map<String, SessionFactory> factories = new HashMap<String, SessionFactory>();

	private static final Map<String, List<Class<?>>> entities = new HashMap<String, List<Class<?>>>();

	private static final Map<String, Set<String>> entityNames = new HashMap<String, Set<String>>();

	private static final ThreadLocal<Map<String, Session>> threadSessions = new ThreadLocal<Map<String, Session>>() {
		protected Map<String, Session> initialValue() {
			return new LinkedHashMap<String, Session>();
		}
	};

	private MmtSessionFactory() {
	}

	/**
	 * DAO 调用末尾的库号对应的数据库
	 */
	public static String getDatabase(int selector) throws MmtException {
		switch (selector) {
		case 5:
			return "maildb";
		case 6:
		case 28:
			return "corpdb";
		case 13:
			return "zshowdb";
		case 14:
			return "matchresultdb";
		case 38:
			return "cpalbumdb";
		default:
			throw new MmtException("未知的数据库编号[" + selector + "]");
		}
	}

	/**
	 * 实体类所属的数据库(按包名), 不是映射类时返回null
	 */
	public static String getDatabase(Class<?> clazz) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			String name = c.getName();
			if (name.startsWith(PO_PACKAGE)) {
				String rest = name.substring(PO_PACKAGE.length());
				int dot = rest.indexOf('.');
				if (dot > 0 && DATABASES.contains(rest.substring(0, dot))) {
					return rest.substring(0, dot);
				}
			}
		}
		return null;
	}

	/**
	 * 当前线程在该数据库上的Session, 首次使用时打开, 并开始事务
	 */
	public static Session getSession(String db) throws MmtException {
		Map<String, Session> sessions = threadSessions.get();
		Session session = sessions.get(db);
		if (session == null || !session.isOpen()) {
			session = getSessionFactory(db).openSession();
			sessions.put(db, session);
		}
		try {
			if (!session.getTransaction().isActive()) {
				session.beginTransaction();
			}
		} catch (RuntimeException e) {
			throw new MmtException("开始事务失败[" + db + "]", e);
		}
		return session;
	}

	/**
	 * 提交当前线程所有Session的事务; 一个失败时其余回滚
	 */
	public static void commit() throws MmtException {
		for (Map.Entry<String, Session> entry : threadSessions.get().entrySet()) {
			Transaction tx = entry.getValue().getTransaction();
			if (tx.isActive()) {
				try {
					tx.commit();
				} catch (RuntimeException e) {
					rollback();
					throw new MmtException("提交事务失败[" + entry.getKey() + "]", e);
				}
			}
		}
	}

	/**
	 * 回滚当前线程所有Session的事务, 并清空一级缓存
	 */
	public static void rollback() throws MmtException {
		RuntimeException failure = null;
		for (Session session : threadSessions.get().values()) {
			try {
				if (session.getTransaction().isActive()) {
					session.getTransaction().rollback();
				}
				session.clear();
			} catch (RuntimeException e) {
				failure = e;
			}
		}
		if (failure != null) {
			throw new MmtException("回滚事务失败", failure);
		}
	}

	public static void flush() throws MmtException {
		try {
			for (Session session : threadSessions.get().values()) {
				if (session.getTransaction().isActive()) {
					session.flush();
				}
			}
		} catch (RuntimeException e) {
			throw new MmtException("flush失败", e);
		}
	}

	/**
	 * 先写出未flush的修改, 再清空各Session的一级缓存
	 */
	public static void clear() throws MmtException {
		flush();
		for (Session session : threadSessions.get().values()) {
			session.clear();
		}
	}

	/**
	 * 关闭当前线程的所有Session, 未提交的修改回滚
	 */
	public static void releaseAllSession() {
		Map<String, Session> sessions = threadSessions.get();
		for (Map.Entry<String, Session> entry : sessions.entrySet()) {
			Session session = entry.getValue();
			try {
				if (session.isOpen()) {
					if (session.getTransaction().isActive()) {
						session.getTransaction().rollback();
					}
					session.close();
				}
			} catch (RuntimeException e) {
				logger.error("关闭Session失败[" + entry.getKey() + "]", e);
			}
		}
		threadSessions.remove();
	}

	/**
	 * 数据库映射的实体名(HQL中使用的名字)
	 */
	public static synchronized Set<String> getEntityNames(String db) throws MmtException {
		Set<String> names = entityNames.get(db);
		if (names == null) {
			names = new TreeSet<String>();
			for (Class<?> c : getMappedClasses(db)) {
				names.add(entityName(c));
			}
			entityNames.put(db, names);
		}
		return names;
	}

	public static synchronized SessionFactory getSessionFactory(String db) throws MmtException {
		SessionFactory factory = factories.get(db);
		if (factory == null) {
			if (!DATABASES.contains(db)) {
				throw new MmtException("未知的数据库[" + db + "]");
			}
			factory = buildSessionFactory(db);
			factories.put(db, factory);
		}
		return factory;
	}

	private static SessionFactory buildSessionFactory(String db) throws MmtException {
		String url = System.getProperty(URL_PROPERTY, DEFAULT_URL).replace("{db}", db);
		List<Class<?>> classes = getMappedClasses(db);
		logger.info("创建SessionFactory[" + db + "] " + url + ", " + classes.size() + "个实体");
		SessionFactory factory;
		try {
			StandardServiceRegistry registry = new StandardServiceRegistryBuilder()
					.applySetting(AvailableSettings.DRIVER, "org.h2.Driver")
					.applySetting(AvailableSettings.URL, url)
					.applySetting(AvailableSettings.USER, "sa")
					.applySetting(AvailableSettings.PASS, "")
					.applySetting(AvailableSettings.DIALECT, new OracleModeH2Dialect())
					.applySetting(AvailableSettings.HBM2DDL_AUTO, "update")
					.build();
			MetadataSources sources = new MetadataSources(registry);
			for (Class<?> c : classes) {
				sources.addAnnotatedClass(c);
			}
			factory = sources.buildMetadata().buildSessionFactory();
		} catch (RuntimeException e) {
			throw new MmtException("创建SessionFactory失败[" + db + "]", e);
		}
		runSchemaSql(factory, db);
		return factory;
	}

	/**
	 * 执行classpath中的 mmt-schema/<db>.sql (语句以行尾的分号结束)
	 */
	private static void runSchemaSql(SessionFactory factory, String db) throws MmtException {
		String resource = "mmt-schema/" + db + ".sql";
		InputStream in = MmtSessionFactory.class.getClassLoader().getResourceAsStream(resource);
		if (in == null) {
			return;
		}
		final List<String> statements = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				String trimmed = line.trim();
				if (sb.length() == 0 && (trimmed.length() == 0 || trimmed.startsWith("--"))) {
					continue;
				}
				sb.append(line).append('\n');
				if (trimmed.endsWith(";")) {
					String sql = sb.toString().trim();
					statements.add(sql.substring(0, sql.length() - 1));
					sb.setLength(0);
				}
			}
			if (sb.toString().trim().length() > 0) {
				statements.add(sb.toString().trim());
			}
			reader.close();
		} catch (IOException e) {
			throw new MmtException("读取" + resource + "失败", e);
		}
		Session session = factory.openSession();
		try {
			session.doWork(connection -> {
				Statement stmt = connection.createStatement();
				try {
					for (String sql : statements) {
						try {
							stmt.execute(sql);
						} catch (SQLException e) {
							logger.error(resource + " 执行失败: " + sql, e);
						}
					}
				} finally {
					stmt.close();
				}
				if (!connection.getAutoCommit()) {
					connection.commit();
				}
			});
		} finally {
			session.close();
		}
		logger.info(resource + " 执行了" + statements.size() + "条语句");
	}

	private static String entityName(Class<?> c) {
		String name = c.getAnnotation(Entity.class).name();
		return name.length() > 0 ? name : c.getSimpleName();
	}

	/**
	 * 本库的实体, 加上其他库中本库没有、且各库之间不重名(或属于corpdb)的实体
	 */
	private static List<Class<?>> getMappedClasses(String db) throws MmtException {
		List<Class<?>> list = new ArrayList<Class<?>>(getEntityClasses(db));
		Set<String> own = new TreeSet<String>();
		for (Class<?> c : list) {
			own.add(entityName(c));
		}
		Map<String, Integer> count = new HashMap<String, Integer>();
		for (String other : DATABASES) {
			for (Class<?> c : getEntityClasses(other)) {
				Integer n = count.get(entityName(c));
				count.put(entityName(c), n == null ? 1 : n + 1);
			}
		}
		for (String other : DATABASES) {
			if (other.equals(db)) {
				continue;
			}
			for (Class<?> c : getEntityClasses(other)) {
				String name = entityName(c);
				if (!own.contains(name) && (count.get(name) == 1 || "corpdb".equals(other))) {
					list.add(c);
				}
			}
		}
		return list;
	}

	/**
	 * 在classpath(目录和jar)中找 com.hc360.mmt.db.po.<db> 包下带@Entity的类
	 */
	private static synchronized List<Class<?>> getEntityClasses(String db) throws MmtException {
		List<Class<?>> list = entities.get(db);
		if (list != null) {
			return list;
		}
		ClassLoader loader = MmtSessionFactory.class.getClassLoader();
		String path = (PO_PACKAGE + db).replace('.', '/') + "/";
		Set<String> classNames = new TreeSet<String>();
		try {
			Enumeration<URL> urls = loader.getResources(path);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				if ("file".equals(url.getProtocol())) {
					File dir = new File(URLDecoder.decode(url.getPath(), "UTF-8"));
					collectClassNames(dir, path, classNames);
				} else if ("jar".equals(url.getProtocol())) {
					JarURLConnection conn = (JarURLConnection) url.openConnection();
					conn.setUseCaches(false);
					JarFile jar = conn.getJarFile();
					try {
						for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
							String name = e.nextElement().getName();
							if (name.startsWith(path) && name.endsWith(".class")) {
								classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
							}
						}
					} finally {
						jar.close();
					}
				}
			}
		} catch (IOException e) {
			throw new MmtException("扫描实体类失败[" + path + "]", e);
		}
		list = new ArrayList<Class<?>>();
		for (String className : classNames) {
			try {
				Class<?> c = Class.forName(className, false, loader);
				if (c.isAnnotationPresent(Entity.class)) {
					list.add(c);
				}
			} catch (ClassNotFoundException e) {
				throw new MmtException("加载实体类失败[" + className + "]", e);
			}
		}
		entities.put(db, list);
		return list;
	}

	private static void collectClassNames(File dir, String path, Set<String> classNames) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				collectClassNames(f, path + f.getName() + "/", classNames);
			} else if (f.getName().endsWith(".class")) {
				String name = path + f.getName();
				classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
			}
		}
	}

	/**
	 * H2的Oracle模式不接受limit, 分页改用 offset ... fetch next ...
	 */
	private static class OracleModeH2Dialect extends H2Dialect {

		public LimitHandler getLimitHandler() {
			return SQL2008StandardLimitHandler.INSTANCE;
		}
	}
}
