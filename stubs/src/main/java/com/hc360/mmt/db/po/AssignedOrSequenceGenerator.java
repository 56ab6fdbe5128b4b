/* Stand-in for the maker's id assignment of its persistent objects: an id set on the object (classicSave) is kept, otherwise the next value of the table's sequence is used */
package com.hc360.mmt.db.po;

import java.io.Serializable;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.enhanced.SequenceStyleGenerator;

/**
 * 主键生成：对象已带主键（非空且非 0）时沿用，否则取序列 sequence_name 的下一个值。
 */
public class AssignedOrSequenceGenerator extends SequenceStyleGenerator {

	@Override
	public Serializable generate(SharedSessionContractImplementor session, Object object) throws HibernateException {
		Serializable id = session.getEntityPersister(null, object).getIdentifier(object, session);
		if (id instanceof Number && ((Number) id).longValue() != 0) {
			return id;
		}
		return super.generate(session, object);
	}
}
