/* Stand-in for the maker's screen-keyword search: finds both kinds of screen words in a text; words that may
 * not be uploaded are marked with "!&!", as the callers expect. */
package com.hc360.mmt.db.dao.common.market;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.common.bean.ForbiddenBean;
import com.hc360.mmt.common.bean.SKWBean;

import java.util.ArrayList;
import java.util.List;

public class SearchScreenKeyword {

	private static final String FORBIDDEN_MARK = "!&!";

	private SearchScreenKeyword() {
	}

	/**
	 * 文本中的屏蔽词, 没有时返回null
	 */
	public static ForbiddenBean getSearchForbiddenKeyword(SKWBean bean) throws MmtException {
		List<String> words = new ArrayList<String>();
		ForbiddenBean forbidden = MmtForbidden.getAllForbiddenKeywordByList(
				MmtForbidden.getScreenKeywordIndexByPage("1"), bean.getContent());
		if (forbidden != null) {
			for (String word : forbidden.getForbiddenKeyword()) {
				words.add(word + FORBIDDEN_MARK);
			}
		}
		ForbiddenBean doubtful = MmtForbidden.getAllForbiddenKeywordByList(
				MmtForbidden.getScreenKeywordIndexByPage("0"), bean.getContent());
		if (doubtful != null) {
			words.addAll(doubtful.getForbiddenKeyword());
		}
		return words.isEmpty() ? null : new ForbiddenBean(words);
	}
}
