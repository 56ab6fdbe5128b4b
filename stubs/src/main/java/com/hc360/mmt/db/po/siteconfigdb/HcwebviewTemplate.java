/* Stand-in for the maker's persistent object HcwebviewTemplate (database siteconfigdb) */
package com.hc360.mmt.db.po.siteconfigdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 网站模板，表 HCWEBVIEW_TEMPLATE
 */
@Entity
@Table(name = "HCWEBVIEW_TEMPLATE")
public class HcwebviewTemplate implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "siteconfigdb.HcwebviewTemplate", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "hcwebview_template_seq"))
	@GeneratedValue(generator = "siteconfigdb.HcwebviewTemplate")
	private Long id;
	private String posterimage;
	private String signboardimage;
	private String signboardlogo;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPosterimage() {
		return posterimage;
	}

	public void setPosterimage(String posterimage) {
		this.posterimage = posterimage;
	}

	public String getSignboardimage() {
		return signboardimage;
	}

	public void setSignboardimage(String signboardimage) {
		this.signboardimage = signboardimage;
	}

	public String getSignboardlogo() {
		return signboardlogo;
	}

	public void setSignboardlogo(String signboardlogo) {
		this.signboardlogo = signboardlogo;
	}
}
