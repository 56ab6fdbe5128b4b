/*
 * Caches compiled regex pattern lists per type in the JCS region named DoubtfulWordsCache and
 * checks content against them. The synchronized getInstance builds one shared instance lazily, and
 * its JCS handle serves every later call. On a cache miss, getScreenKeywordPatten loads the list
 * through MmtForbidden.getScreenKeywordIndexByPage and stores it. getAllForbiddenKeyword hands
 * that list to MmtForbidden.getAllForbiddenKeywordByList. Loading or matching errors are logged
 * and end in a null result, not an exception.
 */
package com.hc360.imgup.cache;

import com.hc360.mmt.common.bean.ForbiddenBean;
import com.hc360.mmt.db.dao.common.market.MmtForbidden;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.jcs.JCS;
import org.apache.jcs.access.exception.CacheException;

/**
 * 可疑关键字缓存
 */
public class DoubtfulWordsCache {

    private JCS jcsCache = null;

    private static Log log = LogFactory.getLog(DoubtfulWordsCache.class);

    /**
     * Stays null until a constructor call succeeds; if JCS.getInstance fails, the
     * ExceptionInInitializerError leaves it null, so the next getInstance tries again.
     */
    private static DoubtfulWordsCache instance = null;

    /**
     * Private constructor. Initializes the JCS cache.
     * 
     */
    private DoubtfulWordsCache() {
        log.info("Beginning " + "DoubtfulWordsCache" + " Cache with JCS");
        try {
            jcsCache = JCS.getInstance("DoubtfulWordsCache");
        } catch (final CacheException ex) {
            log.fatal("Exception In Initializer Error");
            throw new ExceptionInInitializerError(ex);
        }
    }

    /**
     * Return the instance of the class.
     * 
     * @return the single instance
     */
    public static synchronized DoubtfulWordsCache getInstance() {
        if (instance == null) {
            instance = new DoubtfulWordsCache();
        }
        return instance;
    }

    /**
     * 得到所有敏感词列表
     */
    @SuppressWarnings("unchecked")
    public List<Pattern> getScreenKeywordPatten(String type) {
        List<Pattern> patten = null;
        // The cache key includes type, so each type keeps its own pattern list.
        patten = (List<Pattern>) jcsCache.get("DoubtfulWordsPartten@hc360.com" + type);
        // A null list, whether loaded as null or lost to an exception, is never put, so the next
        // call for that type reloads it.
        if (patten == null) {
            try {
                patten = MmtForbidden.getScreenKeywordIndexByPage(type);
                if (patten != null) {
                    jcsCache.put("DoubtfulWordsPartten@hc360.com" + type, patten);
                }
            } catch (Exception e) {
            	log.fatal(" jcs缓存对象失败 ", e);
            }
        }
        return patten;
    }

    /**
     * 判断内容是否包含屏蔽关键词
     * @param content   待监控内容
     */
    public ForbiddenBean getAllForbiddenKeyword(String content ,String type) {
        ForbiddenBean result = null;
        try {
            result = MmtForbidden.getAllForbiddenKeywordByList(this.getScreenKeywordPatten(type), content);
        } catch (Exception e) {
        	log.fatal(" 交验内容是否包含屏蔽关键词 content=" + content, e);
        }
        // Null when the load or the match threw, since both exceptions are logged here and not
        // rethrown.
        return result;
    }
}
