/* Stand-in for the maker's screening result: the forbidden words found in a text. */
package com.hc360.mmt.common.bean;

import java.util.List;

public class ForbiddenBean {

	private List<String> forbiddenKeyword;

	public ForbiddenBean(List<String> forbiddenKeyword) {
		this.forbiddenKeyword = forbiddenKeyword;
	}

	public List<String> getForbiddenKeyword() {
		return forbiddenKeyword;
	}
}
