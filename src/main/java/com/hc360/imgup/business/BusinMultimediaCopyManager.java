/*
 * Declares a paged lookup of copy records filtered by a flag string, per-record processing that
 * returns a boolean, a save step for the same record type, and an id-keyed conversion that returns
 * a String.
 */
package com.hc360.imgup.business;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.po.corpdb.BusinMultimediaCopy;

public interface BusinMultimediaCopyManager {
	public String image2to3(String id)throws Exception;
	public Page getCopyBusin(PageBean pageInfo, String selectFlag)throws MmtException;
	public boolean doBusinMultimedia(BusinMultimediaCopy busin);
	public void doSave(BusinMultimediaCopy busin);

}
