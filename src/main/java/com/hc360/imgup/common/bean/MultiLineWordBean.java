/*
 * Maps string keys to LineWordBean entries in a HashMap; a repeated key replaces its entry, and an
 * unknown key reads back null.
 */
package com.hc360.imgup.common.bean;

import java.util.HashMap;
import java.util.Map;

public class MultiLineWordBean {

    private Map<String, LineWordBean> mapLine = new HashMap<String, LineWordBean>();

    public void put(String key, LineWordBean wordBean) {
        mapLine.put(key, wordBean);
    }

    public LineWordBean getLineWord(String key) {
        return mapLine.get(key);
    }
}
