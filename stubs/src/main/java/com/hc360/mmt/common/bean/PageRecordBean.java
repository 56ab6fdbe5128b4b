/* Stand-in for the maker's JDBC row bean: columns by 0-based index or by name (any case); map keys in lower case. */
package com.hc360.mmt.common.bean;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PageRecordBean {

	private List<Object> values = new ArrayList<Object>();
	private Map<String, Object> columnMap = new LinkedHashMap<String, Object>();

	/**
	 * 按查询列的顺序加入一列
	 */
	public void addColumn(String name, Object value) {
		values.add(value);
		String key = name.toLowerCase();
		if (!columnMap.containsKey(key)) {
			columnMap.put(key, value);
		}
	}

	public Map<String, Object> getColumnMap() {
		return columnMap;
	}

	public Object getValue(int index) {
		return values.get(index);
	}

	public Object getValue(String name) {
		return columnMap.get(name.toLowerCase());
	}

	public String getString(int index) {
		Object value = values.get(index);
		return value == null ? null : value.toString();
	}

	public Timestamp getTimestamp(String name) {
		Object value = getValue(name);
		if (value == null || value instanceof Timestamp) {
			return (Timestamp) value;
		}
		return new Timestamp(((java.util.Date) value).getTime());
	}
}
