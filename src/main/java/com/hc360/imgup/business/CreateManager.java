package com.hc360.imgup.business;

import com.hc360.b2b.exception.MmtException;

/**
 * Takes an untyped bean, so each implementation decides which bean type it accepts.
 */
public interface CreateManager {

	/**
	 * 切割图片到指定的文件夹
	 * 
	 * @param bean
	 * @throws MmtException
	 */
	public int doCreate(Object bean) throws MmtException;
}
