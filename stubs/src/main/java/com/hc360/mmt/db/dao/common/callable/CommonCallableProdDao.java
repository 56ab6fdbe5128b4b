/* Stand-in for the maker's stored-procedure helper on the product database. */
package com.hc360.mmt.db.dao.common.callable;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.db.dao.MmtProdDao;

import java.util.Arrays;

public class CommonCallableProdDao {

	private static final MmtProdDao dao = new MmtProdDao();

	private CommonCallableProdDao() {
	}

	/**
	 * 调用把数据从On库到Back库的存储过程
	 * @param type 信息类型(2:商机 3:产品)
	 * @param id 信息ID
	 * @param flag 标记
	 */
	public static void callB2BOnToBack(int type, Long id, String flag) throws MmtException {
		dao.callProcedure("B2bsql.B2B_ON_TO_BACK", Arrays.asList(Integer.valueOf(type), id, flag), null);
	}
}
