/*
 * Extends NTParam with a BusinMultimedia list that starts empty; setListBM swaps in the given
 * reference, null included.
 */
package com.hc360.imgup.bo.notransaction;

import com.hc360.mmt.db.po.proddb.BusinMultimedia;

import java.util.ArrayList;
import java.util.List;

public class BusinNTParam extends NTParam {
	/**
	 * 求购上传用的Param
	 */
	private List<BusinMultimedia> listBM = new ArrayList<BusinMultimedia>();

	public List<BusinMultimedia> getListBM() {
		return listBM;
	}

	public void setListBM(List<BusinMultimedia> listBM) {
		this.listBM = listBM;
	}
}
