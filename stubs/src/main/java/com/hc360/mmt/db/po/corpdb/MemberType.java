/* Stand-in for the maker's persistent object MemberType (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 会员类型，表 MEMBER_TYPE
 */
@Entity
@Table(name = "MEMBER_TYPE")
public class MemberType implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.MemberType", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "member_type_seq"))
	@GeneratedValue(generator = "corpdb.MemberType")
	private Long id;
	private long memlevel;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getMemlevel() {
		return memlevel;
	}

	public void setMemlevel(long memlevel) {
		this.memlevel = memlevel;
	}
}
