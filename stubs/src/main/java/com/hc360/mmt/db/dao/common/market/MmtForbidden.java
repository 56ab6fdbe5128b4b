/* Stand-in for the maker's screen-keyword lookups: words are kept in table mmt_screen_keyword of the corp
 * database (keyword, kwtype: "1" = may not be uploaded, "0" = doubtful), created on first use. */
package com.hc360.mmt.db.dao.common.market;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.common.bean.ForbiddenBean;
import com.hc360.mmt.common.bean.PageRecordBean;
import com.hc360.mmt.db.dao.MmtCorpDao;
import com.hc360.mmt.db.dao.util.MmtSessionFactory;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Session;

public class MmtForbidden {

	private static final String SQL_CREATE = "create table if not exists mmt_screen_keyword "
			+ "(keyword varchar(200) not null, kwtype varchar(1) not null)";

	private static final String SQL_KEYWORDS = "select keyword from mmt_screen_keyword where kwtype = ?";

	private static final MmtCorpDao dao = new MmtCorpDao();

	private static boolean tableReady = false;

	private MmtForbidden() {
	}

	/**
	 * 某类屏蔽词的匹配模式
	 * @param type "1":不能上传的词 "0":可疑词
	 */
	public static List<Pattern> getScreenKeywordIndexByPage(String type) throws MmtException {
		createTable();
		List<Pattern> patterns = new ArrayList<Pattern>();
		for (PageRecordBean row : dao.queryByJDBC(SQL_KEYWORDS, Arrays.asList(type))) {
			String word = row.getString(0).trim();
			if (word.length() > 0) {
				patterns.add(Pattern.compile(Pattern.quote(word), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
			}
		}
		return patterns;
	}

	/**
	 * 内容中出现的屏蔽词, 没有时返回null
	 */
	public static ForbiddenBean getAllForbiddenKeywordByList(List<Pattern> patterns, String content) {
		if (patterns == null || content == null) {
			return null;
		}
		List<String> words = new ArrayList<String>();
		for (Pattern pattern : patterns) {
			Matcher m = pattern.matcher(content);
			while (m.find()) {
				if (!words.contains(m.group())) {
					words.add(m.group());
				}
			}
		}
		return words.isEmpty() ? null : new ForbiddenBean(words);
	}

	/**
	 * 建表用单独的连接, 不提交当前线程的事务
	 */
	private static synchronized void createTable() throws MmtException {
		if (tableReady) {
			return;
		}
		Session session = MmtSessionFactory.getSessionFactory("corpdb").openSession();
		try {
			session.doWork(connection -> {
				Statement stmt = connection.createStatement();
				try {
					stmt.execute(SQL_CREATE);
				} finally {
					stmt.close();
				}
				if (!connection.getAutoCommit()) {
					connection.commit();
				}
			});
		} catch (RuntimeException e) {
			throw new MmtException("创建mmt_screen_keyword失败", e);
		} finally {
			session.close();
		}
		tableReady = true;
	}
}
