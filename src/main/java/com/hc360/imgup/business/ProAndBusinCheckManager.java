package com.hc360.imgup.business;

import com.hc360.b2b.exception.MmtException;

/**
 * 对商品供应和商情进行中间状态处理
 *
 */
public interface ProAndBusinCheckManager {
	/**
	 * 业务处理具体方法
	 * @throws MmtException
	 * @return void
	 */
	void doCheck()throws MmtException;

}
