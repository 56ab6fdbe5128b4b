/* Stand-in for the maker's common DAO code behind MmtCorpDao, MmtProdDao, MmtSiteConfigDao and MmtMatchResultDao:
 * Hibernate and JDBC work on the thread's session of a maker database. Entity operations go to the database of
 * the entity's package; HQL and SQL go to the DAO's database or the one named by the trailing int, and an HQL
 * entity or a sequence that database lacks is looked up in the others (the maker's databases saw each other's
 * objects); Oracle's (+) outer join of two tables in raw SQL runs as a left join on H2. */
package com.hc360.mmt.db.dao;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.common.bean.PageRecordBean;
import com.hc360.mmt.db.dao.util.MmtSessionFactory;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.Entity;
import javax.persistence.EntityExistsException;

import org.apache.log4j.Logger;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.ReplicationMode;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.query.Query;

abstract class MmtBaseDao implements MmtDaoManager {

	protected Logger logger = Logger.getLogger(this.getClass());

	/** HQL的主实体名 */
	private static final Pattern HQL_ENTITY = Pattern.compile(
			"^\\s*(?:select\\s.*?\\bfrom|from|update|delete\\s+from|delete)\\s+([A-Za-z_][\\w.]*)",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** Oracle的两表外连接: from A a, B b where ... 条件中带(+)的一方为可缺的表 */
	private static final Pattern ORACLE_OUTER_JOIN = Pattern.compile(
			"^(.*?\\bfrom\\s+)(\\w+\\s+(\\w+))\\s*,\\s*(\\w+\\s+\\w+)\\s+where\\s+(.*)$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][\\w$#]*(\\.[A-Za-z_][\\w$#]*)?");

	/** 指定的库:序列名(大写) -> 序列所在的库 */
	private static final Map<String, String> sequenceDatabases = new ConcurrentHashMap<String, String>();

	private final String database;

	MmtBaseDao(String database) {
		this.database = database;
	}

	public List query(String hql) throws MmtException {
		return list(hql, null, database);
	}

	public List query(String hql, int db) throws MmtException {
		return list(hql, null, MmtSessionFactory.getDatabase(db));
	}

	public List query(String hql, Map<String, ?> params) throws MmtException {
		return list(hql, params, database);
	}

	public List query(String hql, Map<String, ?> params, int db) throws MmtException {
		return list(hql, params, MmtSessionFactory.getDatabase(db));
	}

	public List queryList(String hql, Map<String, ?> params) throws MmtException {
		return list(hql, params, database);
	}

	public Object uniqueQuery(String hql, Map<String, ?> params) throws MmtException {
		return unique(hql, params, database);
	}

	public Object uniqueQuery(String hql, Map<String, ?> params, int db) throws MmtException {
		return unique(hql, params, MmtSessionFactory.getDatabase(db));
	}

	public Page getPageQuery(String hql, Map<String, ?> params, PageBean pageBean) throws MmtException {
		return page(hql, params, pageBean, database);
	}

	public Page getPageQuery(String hql, Map<String, ?> params, PageBean pageBean, int db) throws MmtException {
		return page(hql, params, pageBean, MmtSessionFactory.getDatabase(db));
	}

	public int getResultCnt(String hql, Map<String, ?> params) throws MmtException {
		return count(hql, params, database);
	}

	public int getResultCnt(String hql, Map<String, ?> params, int db) throws MmtException {
		return count(hql, params, MmtSessionFactory.getDatabase(db));
	}

	public Object find(Class clazz, Serializable id) throws MmtException {
		return get(clazz, id, database);
	}

	public Object find(Class clazz, Serializable id, int db) throws MmtException {
		return get(clazz, id, MmtSessionFactory.getDatabase(db));
	}

	public void save(Object po) throws MmtException {
		save(po, null, database);
	}

	public void save(Object po, int db) throws MmtException {
		save(po, null, MmtSessionFactory.getDatabase(db));
	}

	public void classicSave(Object po, Serializable id) throws MmtException {
		save(po, id, database);
	}

	public void classicSave(Object po, Serializable id, int db) throws MmtException {
		save(po, id, MmtSessionFactory.getDatabase(db));
	}

	public void saveOrUpdate(Object po) throws MmtException {
		write(po, database, true);
	}

	public void saveOrUpdate(Object po, int db) throws MmtException {
		write(po, MmtSessionFactory.getDatabase(db), true);
	}

	public void update(Object po) throws MmtException {
		write(po, database, false);
	}

	public void update(Object po, int db) throws MmtException {
		write(po, MmtSessionFactory.getDatabase(db), false);
	}

	public void update(String hql, Map<String, ?> params, int db) throws MmtException {
		try {
			createQuery(hql, params, MmtSessionFactory.getDatabase(db)).executeUpdate();
		} catch (RuntimeException e) {
			throw new MmtException("执行HQL更新失败[" + hql + "]", e);
		}
	}

	public void delete(Object po) throws MmtException {
		remove(po, database);
	}

	public void delete(Object po, int db) throws MmtException {
		remove(po, MmtSessionFactory.getDatabase(db));
	}

	public long getSequence(String seqName) throws MmtException {
		return nextval(seqName, database);
	}

	public long getSequence(String seqName, int db) throws MmtException {
		return nextval(seqName, MmtSessionFactory.getDatabase(db));
	}

	public List<PageRecordBean> queryByJDBC(String sql) throws MmtException {
		return jdbcQuery(sql, null, database);
	}

	public List<PageRecordBean> queryByJDBC(String sql, List<?> params) throws MmtException {
		return jdbcQuery(sql, params, database);
	}

	public List<PageRecordBean> queryByJDBC(String sql, List<?> params, int db) throws MmtException {
		return jdbcQuery(sql, params, MmtSessionFactory.getDatabase(db));
	}

	public int executeUpdateByJDBC(String sql, List<?> params) throws MmtException {
		return jdbcUpdate(sql, params, database);
	}

	public void updateByJDBC(String sql, List<?> params) throws MmtException {
		jdbcUpdate(sql, params, database);
	}

	/**
	 * 调用存储过程; H2里没有定义该过程时只记录日志
	 */
	public void callProcedure(final String name, final List<?> params, List<?> outParams) throws MmtException {
		if (!IDENTIFIER.matcher(name).matches()) {
			throw new MmtException("存储过程名不合法[" + name + "]");
		}
		final StringBuilder sql = new StringBuilder("{call ").append(name).append("(");
		int size = params == null ? 0 : params.size();
		for (int i = 0; i < size; i++) {
			sql.append(i == 0 ? "?" : ",?");
		}
		sql.append(")}");
		try {
			Session session = MmtSessionFactory.getSession(database);
			session.flush();
			session.doWork(connection -> {
				try {
					CallableStatement cs = connection.prepareCall(sql.toString());
					try {
						setParameters(cs, params);
						cs.execute();
					} finally {
						cs.close();
					}
				} catch (SQLException e) {
					// 90022: 函数不存在, 90079: schema不存在
					if (e.getErrorCode() != 90022 && e.getErrorCode() != 90079) {
						throw e;
					}
					logger.warn("存储过程不存在, 未执行: " + name + params);
				}
			});
		} catch (RuntimeException e) {
			throw new MmtException("调用存储过程失败[" + name + "]", e);
		}
	}

	public void commit() throws MmtException {
		MmtSessionFactory.commit();
	}

	public void rollback() throws MmtException {
		MmtSessionFactory.rollback();
	}

	public void clear() throws MmtException {
		MmtSessionFactory.clear();
	}

	public void flush() throws MmtException {
		MmtSessionFactory.flush();
	}

	private List list(String hql, Map<String, ?> params, String db) throws MmtException {
		try {
			Query query = createQuery(hql, params, db);
			return detach(query, query.list());
		} catch (RuntimeException e) {
			throw new MmtException("HQL查询失败[" + hql + "]", e);
		}
	}

	/** 查询执行前Hibernate已把涉及这些表的改动写出, 读出的对象可直接脱离 */
	private static <T> T detach(Query query, T result) {
		return detach((Session) query.getProducer(), result);
	}

	/**
	 * 读出的对象不留在Session中: 只有 save/update/delete 写库, 读出后只为显示而改动的对象不写回
	 */
	private static <T> T detach(Session session, T result) {
		if (result instanceof Collection) {
			for (Object o : (Collection<?>) result) {
				detach(session, o);
			}
		} else if (result instanceof Object[]) {
			for (Object o : (Object[]) result) {
				detach(session, o);
			}
		} else if (result != null && result.getClass().isAnnotationPresent(Entity.class)) {
			session.evict(result);
		}
		return result;
	}

	private Object unique(String hql, Map<String, ?> params, String db) throws MmtException {
		try {
			Query query = createQuery(hql, params, db);
			return detach(query, query.uniqueResult());
		} catch (RuntimeException e) {
			throw new MmtException("HQL查询失败[" + hql + "]", e);
		}
	}

	private Page page(String hql, Map<String, ?> params, PageBean pageBean, String db) throws MmtException {
		try {
			int pageNo = Math.max(pageBean.getPageNo(), 1);
			Query query = createQuery(hql, params, db);
			query.setFirstResult((pageNo - 1) * pageBean.getPageSize());
			query.setMaxResults(pageBean.getPageSize());
			List result = detach(query, query.list());
			pageBean.setCount(count(hql, params, db));
			return new Page(result, pageBean);
		} catch (RuntimeException e) {
			throw new MmtException("HQL分页查询失败[" + hql + "]", e);
		}
	}

	private int count(String hql, Map<String, ?> params, String db) throws MmtException {
		try {
			Query query = createQuery(hql, params, db);
			ScrollableResults results = query.scroll(ScrollMode.SCROLL_INSENSITIVE);
			try {
				if (!results.last()) {
					return 0;
				}
				detach(query, results.get());
				return results.getRowNumber() + 1;
			} finally {
				results.close();
			}
		} catch (RuntimeException e) {
			throw new MmtException("HQL计数失败[" + hql + "]", e);
		}
	}

	private Object get(Class clazz, Serializable id, String db) throws MmtException {
		try {
			Session session = MmtSessionFactory.getSession(entityDatabase(clazz, db));
			session.flush();
			return detach(session, session.get(clazz, toIdType(session, clazz, id)));
		} catch (RuntimeException e) {
			throw new MmtException("查找" + clazz.getName() + "[" + id + "]失败", e);
		}
	}

	private void save(Object po, Serializable id, String db) throws MmtException {
		try {
			Session session = MmtSessionFactory.getSession(entityDatabase(po.getClass(), db));
			if (id == null) {
				session.save(po);
			} else {
				// 设好主键后按该主键插入, 不经主键生成器
				SessionImplementor si = (SessionImplementor) session;
				EntityPersister persister = si.getEntityPersister(null, po);
				persister.setIdentifier(po, toIdType(session, po.getClass(), id), si);
				session.replicate(po, ReplicationMode.EXCEPTION);
			}
		} catch (RuntimeException e) {
			throw new MmtException("保存" + po.getClass().getName() + "失败", e);
		}
	}

	private void write(Object po, String db, boolean saveOrUpdate) throws MmtException {
		try {
			Session session = MmtSessionFactory.getSession(entityDatabase(po.getClass(), db));
			try {
				if (saveOrUpdate) {
					session.saveOrUpdate(po);
				} else {
					session.update(po);
				}
			} catch (NonUniqueObjectException | EntityExistsException e) {
				// Session中已有同一主键的另一实例
				session.merge(po);
			}
		} catch (RuntimeException e) {
			throw new MmtException("更新" + po.getClass().getName() + "失败", e);
		}
	}

	private void remove(Object po, String db) throws MmtException {
		try {
			Session session = MmtSessionFactory.getSession(entityDatabase(po.getClass(), db));
			try {
				session.delete(po);
			} catch (NonUniqueObjectException | EntityExistsException e) {
				session.delete(session.merge(po));
			}
		} catch (RuntimeException e) {
			throw new MmtException("删除" + (po == null ? "" : po.getClass().getName()) + "失败", e);
		}
	}

	private long nextval(String seqName, String db) throws MmtException {
		if (!IDENTIFIER.matcher(seqName).matches()) {
			throw new MmtException("序列名不合法[" + seqName + "]");
		}
		try {
			Object value = MmtSessionFactory.getSession(sequenceDatabase(seqName, db))
					.createNativeQuery("select " + seqName + ".nextval from dual").uniqueResult();
			return ((Number) value).longValue();
		} catch (RuntimeException e) {
			throw new MmtException("取序列" + seqName + "失败", e);
		}
	}

	/**
	 * H2不认Oracle的(+)外连接: 两表时改写成 left join, 带(+)的条件移到 on 中, 其余的留在 where 中
	 */
	private static String ansiOuterJoin(String sql) {
		Matcher m = ORACLE_OUTER_JOIN.matcher(sql);
		if (sql.indexOf("(+)") < 0 || !m.matches()) {
			return sql;
		}
		boolean firstOptional = Pattern.compile("\\b" + m.group(3) + "\\.\\w+\\s*\\(\\+\\)",
				Pattern.CASE_INSENSITIVE).matcher(m.group(5)).find();
		List<String> on = new ArrayList<String>();
		List<String> where = new ArrayList<String>();
		for (String cond : m.group(5).trim().split("(?i)\\s+and\\s+")) {
			if (cond.contains("(+)")) {
				on.add(cond.replace("(+)", ""));
			} else {
				where.add(cond);
			}
		}
		return m.group(1) + (firstOptional ? m.group(4) : m.group(2)) + " left join "
				+ (firstOptional ? m.group(2) : m.group(4)) + " on " + String.join(" and ", on)
				+ (where.isEmpty() ? "" : " where " + String.join(" and ", where));
	}

	private List<PageRecordBean> jdbcQuery(final String oracleSql, final List<?> params, String db) throws MmtException {
		final String sql = ansiOuterJoin(oracleSql);
		try {
			Session session = MmtSessionFactory.getSession(db);
			session.flush();
			return session.doReturningWork(connection -> {
				List<PageRecordBean> rows = new ArrayList<PageRecordBean>();
				PreparedStatement ps = connection.prepareStatement(sql);
				try {
					setParameters(ps, params);
					ResultSet rs = ps.executeQuery();
					ResultSetMetaData meta = rs.getMetaData();
					while (rs.next()) {
						PageRecordBean row = new PageRecordBean();
						for (int i = 1; i <= meta.getColumnCount(); i++) {
							row.addColumn(meta.getColumnLabel(i), getColumnValue(rs, meta.getColumnType(i), i));
						}
						rows.add(row);
					}
					rs.close();
				} finally {
					ps.close();
				}
				return rows;
			});
		} catch (RuntimeException e) {
			throw new MmtException("SQL查询失败[" + sql + "]", e);
		}
	}

	private int jdbcUpdate(final String sql, final List<?> params, String db) throws MmtException {
		try {
			Session session = MmtSessionFactory.getSession(db);
			session.flush();
			return session.doReturningWork(connection -> {
				PreparedStatement ps = connection.prepareStatement(sql);
				try {
					setParameters(ps, params);
					return ps.executeUpdate();
				} finally {
					ps.close();
				}
			});
		} catch (RuntimeException e) {
			throw new MmtException("SQL更新失败[" + sql + "]", e);
		}
	}

	private static Object getColumnValue(ResultSet rs, int type, int i) throws SQLException {
		switch (type) {
		case Types.DATE:
		case Types.TIMESTAMP:
		case Types.TIMESTAMP_WITH_TIMEZONE:
			return rs.getTimestamp(i);
		case Types.CLOB:
		case Types.NCLOB:
			return rs.getString(i);
		default:
			return rs.getObject(i);
		}
	}

	private static void setParameters(PreparedStatement ps, List<?> params) throws SQLException {
		if (params != null) {
			for (int i = 0; i < params.size(); i++) {
				ps.setObject(i + 1, params.get(i));
			}
		}
	}

	private Query createQuery(String hql, Map<String, ?> params, String db) throws MmtException {
		Query query = MmtSessionFactory.getSession(hqlDatabase(hql, db)).createQuery(hql);
		if (params != null) {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				String name = entry.getKey();
				Object value = entry.getValue();
				if (!query.getParameterMetadata().getNamedParameterNames().contains(name)) {
					continue;
				}
				if (value instanceof Collection) {
					query.setParameterList(name, (Collection) value);
				} else if (value instanceof Object[]) {
					query.setParameterList(name, (Object[]) value);
				} else {
					query.setParameter(name, value);
				}
			}
		}
		return query;
	}

	/**
	 * HQL所在的数据库: 指定的库没有映射其主实体时, 用映射了它的库
	 */
	private static String hqlDatabase(String hql, String db) throws MmtException {
		Matcher m = HQL_ENTITY.matcher(hql);
		if (m.find()) {
			String name = m.group(1).substring(m.group(1).lastIndexOf('.') + 1);
			if (!MmtSessionFactory.getEntityNames(db).contains(name)) {
				for (String other : MmtSessionFactory.DATABASES) {
					if (MmtSessionFactory.getEntityNames(other).contains(name)) {
						return other;
					}
				}
			}
		}
		return db;
	}

	private static String entityDatabase(Class<?> clazz, String db) {
		String own = MmtSessionFactory.getDatabase(clazz);
		return own != null ? own : db;
	}

	/**
	 * 序列所在的数据库: 先看指定的库, 再按顺序看其他库
	 */
	private static String sequenceDatabase(String seqName, String db) throws MmtException {
		String key = db + ":" + seqName.toUpperCase();
		String found = sequenceDatabases.get(key);
		if (found != null) {
			return found;
		}
		List<String> order = new ArrayList<String>();
		order.add(db);
		order.addAll(MmtSessionFactory.DATABASES);
		for (String candidate : order) {
			Number n = (Number) MmtSessionFactory.getSession(candidate)
					.createNativeQuery("select count(*) from information_schema.sequences where upper(sequence_name) = ?")
					.setParameter(1, seqName.toUpperCase()).uniqueResult();
			if (n.intValue() > 0) {
				sequenceDatabases.put(key, candidate);
				return candidate;
			}
		}
		return db;
	}

	private static Serializable toIdType(Session session, Class<?> clazz, Serializable id) {
		if (id instanceof Number) {
			Class<?> idType = session.getSessionFactory().getMetamodel().entity(clazz).getIdType().getJavaType();
			if (idType == Long.class || idType == long.class) {
				return Long.valueOf(((Number) id).longValue());
			}
			if (idType == Integer.class || idType == int.class) {
				return Integer.valueOf(((Number) id).intValue());
			}
		}
		return id;
	}
}
