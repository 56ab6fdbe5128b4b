/* Stand-in for the maker's cached album picture (memcached object). */
package com.hc360.mmt.memcached.mo;

import java.io.Serializable;

public class ProMultimediaMO implements Serializable {

	private long id;
	private String title;
	private String filenotes;
	private String filename;
	private long albumid;

	public ProMultimediaMO(long id, String title, String filenotes, String filename, long albumid) {
		this.id = id;
		this.title = title;
		this.filenotes = filenotes;
		this.filename = filename;
		this.albumid = albumid;
	}
}
