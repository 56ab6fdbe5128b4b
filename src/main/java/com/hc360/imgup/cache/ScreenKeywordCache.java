/*
 * Caches compiled regex pattern lists per type in the JCS region named ScreenKeywordCache and
 * checks content against them. getInstance lazily builds one shared instance under a class lock,
 * and the constructor either obtains the region handle or fails with ExceptionInInitializerError.
 * getAllForbiddenKeyword calls getScreenKeywordPatten, which serves the list from the region or,
 * on a miss, loads it through MmtForbidden.getScreenKeywordIndexByPage and stores it. The list
 * then goes to MmtForbidden.getAllForbiddenKeywordByList.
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
 * 屏蔽关键字缓存
 */
public class ScreenKeywordCache {

    private JCS jcsCache = null;

    private static Log log = LogFactory.getLog(ScreenKeywordCache.class);

    /**
     * Null until the first successful construction; a failed constructor leaves it null, so a
     * later getInstance retries.
     */
    private static ScreenKeywordCache instance = null;

    /**
     * Private constructor. Initializes the JCS cache.
     * 
     */
    private ScreenKeywordCache() {
        log.info("Beginning " + "ScreenKeywordCache" + " Cache with JCS");
        try {
            jcsCache = JCS.getInstance("ScreenKeywordCache");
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
    public static synchronized ScreenKeywordCache getInstance() {
        if (instance == null) {
            instance = new ScreenKeywordCache();
        }
        return instance;
    }

    /**
     * 得到所有屏蔽词列表
     */
    @SuppressWarnings("unchecked")
    public List<Pattern> getScreenKeywordPatten(String type) {
        List<Pattern> patten = null;
        // The key includes type, so each type's patterns are cached separately.
        // It differs from the doubtful-words key, and the region differs too.
        String cacheKey = "ScreenKeywordPartten@hc360.com" + "#" + type;
        // The same key serves the get and the later put, so a stored list is found on the next
        // call; for type "3" the key is the prefix, "#" and "3".
        patten = (List<Pattern>) jcsCache.get(cacheKey);
        if (patten == null) {
            try {
                patten = MmtForbidden.getScreenKeywordIndexByPage(type);
                // Only a non-null list is stored, so a null load is retried on every call for that
                // type.
                if (patten != null) {
                    jcsCache.put(cacheKey, patten);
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
     * @param type
     */
    public ForbiddenBean getAllForbiddenKeyword(String content ,String type) {
        ForbiddenBean result = null;
        try {
            result = MmtForbidden.getAllForbiddenKeywordByList(this.getScreenKeywordPatten(type), content);
        } catch (Exception e) {
        	log.fatal(" 交验内容是否包含屏蔽关键词 content=" + content, e);
        }
        // Null when the load or the match threw, because both are logged and swallowed here.
        return result;
    }
}
