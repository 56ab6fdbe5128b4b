/* Stand-in for the maker's company lookups on the corp database: the online company row (OnCorTable, keyed by
 * the provider id) and its back-office copy (CorTable, same key). */
package com.hc360.mmt.db.dao.common.market;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.common.bean.CorInfoBean;
import com.hc360.mmt.db.dao.MmtCorpDao;
import com.hc360.mmt.db.dao.util.MmtSessionFactory;
import com.hc360.mmt.db.po.corpdb.CorTable;
import com.hc360.mmt.db.po.corpdb.OnCorTable;

import java.util.Arrays;
import java.util.List;

import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.persister.entity.EntityPersister;

public class CommonCorDao {

	private static final MmtCorpDao dao = new MmtCorpDao();

	private CommonCorDao() {
	}

	/**
	 * 取企业的线上信息, 没有时返回null
	 */
	public static OnCorTable getOnCorTableInfo(long providerId) throws MmtException {
		return (OnCorTable) dao.find(OnCorTable.class, Long.valueOf(providerId));
	}

	public static CorInfoBean pushOnCorInfoBak(long providerId) throws MmtException {
		return pushOnCorInfoBak(providerId, 0);
	}

	/**
	 * 把线上企业信息推到后台表: 后台表没有该企业时由线上信息复制一条(同名属性), 返回后台信息;
	 * 线上没有该企业时返回null
	 * @param flag 调用方传0, 这里不区分
	 */
	public static CorInfoBean pushOnCorInfoBak(long providerId, int flag) throws MmtException {
		OnCorTable onCorTable = getOnCorTableInfo(providerId);
		if (onCorTable == null) {
			return null;
		}
		CorTable corTable = (CorTable) dao.find(CorTable.class, Long.valueOf(providerId));
		if (corTable == null) {
			corTable = new CorTable();
			SessionFactoryImplementor factory = (SessionFactoryImplementor) MmtSessionFactory.getSessionFactory("corpdb");
			EntityPersister from = factory.getMetamodel().entityPersister(OnCorTable.class);
			EntityPersister to = factory.getMetamodel().entityPersister(CorTable.class);
			List<String> fromNames = Arrays.asList(from.getPropertyNames());
			String[] toNames = to.getPropertyNames();
			for (int i = 0; i < toNames.length; i++) {
				int j = fromNames.indexOf(toNames[i]);
				if (j >= 0 && to.getPropertyTypes()[i].getReturnedClass()
						.equals(from.getPropertyTypes()[j].getReturnedClass())) {
					to.setPropertyValue(corTable, i, from.getPropertyValue(onCorTable, toNames[i]));
				}
			}
			dao.classicSave(corTable, Long.valueOf(providerId));
		}
		return new CorInfoBean(corTable);
	}
}
