/*
 * Declares a paged lookup of ProMultimediaCopy records filtered by a flag, per-record processing
 * that returns a boolean, and a save step.
 */
package com.hc360.imgup.business;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.po.corpdb.ProMultimediaCopy;

public interface ProMultimediaCopyManager {
	public Page getCopyPro(PageBean pageInfo, String selectFlag)throws MmtException;
	public boolean doProMultimedia(ProMultimediaCopy pro);
	public void doSave(ProMultimediaCopy pro);

}
