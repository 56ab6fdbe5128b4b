/* Stand-in for the maker's DAO interface: the data-access members the project calls. A trailing int picks
 * another maker database (see MmtSessionFactory.getDatabase(int)). */
package com.hc360.mmt.db.dao;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.common.bean.PageRecordBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface MmtDaoManager {

	/** HQL查询, 返回实体或Object[]行 */
	public List query(String hql) throws MmtException;

	public List query(String hql, int db) throws MmtException;

	public List query(String hql, Map<String, ?> params) throws MmtException;

	public List query(String hql, Map<String, ?> params, int db) throws MmtException;

	public List queryList(String hql, Map<String, ?> params) throws MmtException;

	/** 单行结果, 没有时返回null */
	public Object uniqueQuery(String hql, Map<String, ?> params) throws MmtException;

	public Object uniqueQuery(String hql, Map<String, ?> params, int db) throws MmtException;

	/** 分页查询, 总记录数放入pageBean */
	public Page getPageQuery(String hql, Map<String, ?> params, PageBean pageBean) throws MmtException;

	public Page getPageQuery(String hql, Map<String, ?> params, PageBean pageBean, int db) throws MmtException;

	/** HQL结果的记录数 */
	public int getResultCnt(String hql, Map<String, ?> params) throws MmtException;

	public int getResultCnt(String hql, Map<String, ?> params, int db) throws MmtException;

	/** 按主键取, 没有时返回null */
	public Object find(Class clazz, Serializable id) throws MmtException;

	public Object find(Class clazz, Serializable id, int db) throws MmtException;

	public void save(Object po) throws MmtException;

	public void save(Object po, int db) throws MmtException;

	/** 以给定的主键插入 */
	public void classicSave(Object po, Serializable id) throws MmtException;

	public void classicSave(Object po, Serializable id, int db) throws MmtException;

	public void saveOrUpdate(Object po) throws MmtException;

	public void saveOrUpdate(Object po, int db) throws MmtException;

	public void update(Object po) throws MmtException;

	public void update(Object po, int db) throws MmtException;

	/** HQL批量更新 */
	public void update(String hql, Map<String, ?> params, int db) throws MmtException;

	public void delete(Object po) throws MmtException;

	public void delete(Object po, int db) throws MmtException;

	/** 序列的下一个值 */
	public long getSequence(String seqName) throws MmtException;

	public long getSequence(String seqName, int db) throws MmtException;

	/** SQL查询, 参数按?的顺序 */
	public List<PageRecordBean> queryByJDBC(String sql) throws MmtException;

	public List<PageRecordBean> queryByJDBC(String sql, List<?> params) throws MmtException;

	public List<PageRecordBean> queryByJDBC(String sql, List<?> params, int db) throws MmtException;

	/** SQL更新, 返回更新的行数 */
	public int executeUpdateByJDBC(String sql, List<?> params) throws MmtException;

	public void updateByJDBC(String sql, List<?> params) throws MmtException;

	/** 调用存储过程 */
	public void callProcedure(String name, List<?> params, List<?> outParams) throws MmtException;

	/** 提交当前线程的所有事务 */
	public void commit() throws MmtException;

	public void rollback() throws MmtException;

	public void clear() throws MmtException;

	public void flush() throws MmtException;
}
