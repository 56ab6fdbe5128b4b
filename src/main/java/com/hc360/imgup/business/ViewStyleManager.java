/*
 * Declares temporary and formal views for a user id, each returning a String.
 */
package com.hc360.imgup.business;

import com.hc360.b2b.exception.MmtException;

public interface ViewStyleManager {
	public  String doViewTmp(long userId)throws MmtException;
	public String doViewFormal(long userId)throws MmtException;
}
