/*
 * Holds one upload directory rule from a configuration: an id, a name, a description, a directory
 * and two integer rule values. name and description have setters only, so they are written but
 * never read back through this class.
 */
package com.hc360.imgup.common.bean;

/**
 * 上传目录规则（UploadDirectory.xml 中的一个 type）
 */
public class UploadDirectoryBean {

	private int id;
	private String name;
	private String description;
	private String dir;
	private int ruleA;
	private int ruleB;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDir() {
		return dir;
	}
	public void setDir(String dir) {
		this.dir = dir;
	}
	public int getRuleA() {
		return ruleA;
	}
	public void setRuleA(int ruleA) {
		this.ruleA = ruleA;
	}
	public int getRuleB() {
		return ruleB;
	}
	public void setRuleB(int ruleB) {
		this.ruleB = ruleB;
	}
}
