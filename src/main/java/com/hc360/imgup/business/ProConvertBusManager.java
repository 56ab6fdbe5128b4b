/*
 * Declares one conversion that takes an untyped bean and returns an int.
 */
package com.hc360.imgup.business;

import com.hc360.b2b.exception.MmtException;

public interface ProConvertBusManager {
	public int doConvert(Object bean)throws MmtException;
}
