/* Stand-in for the maker's cached picture list of one business chance (memcached object). */
package com.hc360.mmt.memcached.mo;

import com.hc360.mmt.db.po.proddb.BusinMultimedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BusinMultimediaMOList implements Serializable {

	private long bcid;
	private List<BusinMultimedia> businMultimediaList = new ArrayList<BusinMultimedia>();

	public BusinMultimediaMOList(long bcid) {
		this.bcid = bcid;
	}

	/**
	 * 加入从数据库取得的图片
	 */
	public void addAllFromMktdb(List<BusinMultimedia> list) {
		if (list != null) {
			businMultimediaList.addAll(list);
		}
	}
}
