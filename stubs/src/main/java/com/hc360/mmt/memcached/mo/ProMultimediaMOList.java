/* Stand-in for the maker's cached picture list of one album (memcached object). */
package com.hc360.mmt.memcached.mo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProMultimediaMOList implements Serializable {

	private long id;
	private List<ProMultimediaMO> proMultimediaMOList = new ArrayList<ProMultimediaMO>();

	public ProMultimediaMOList(long id) {
		this.id = id;
	}

	public void add(ProMultimediaMO mo) {
		proMultimediaMOList.add(mo);
	}

	public List<ProMultimediaMO> getProMultimediaMOList() {
		return proMultimediaMOList;
	}
}
