/*
 * Holds a style choice: a name, CSS, colour and bw names, one member type and the list of member
 * types, plus the upload data inherited from MultiFileValue.
 */
package com.hc360.imgup.vo;

import java.io.Serializable;
import java.util.List;

public class StyleValue extends MultiFileValue implements Serializable {

	/**
	 * Set to 1, while the other value classes here use 0; changing it stops earlier serialized
	 * instances from being read back.
	 */
	private static final long serialVersionUID = 0x00000001L;
	
	/**
	 * The fields are public, so they can be changed without going through the setters.
	 */
	public String name;
	public String CssName;
	public String ColorName;
	public String BwName;
	public List memTypes;
	public String memType;
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getBwName() {
		return BwName;
	}
	public void setBwName(String bwName) {
		BwName = bwName;
	}
	public String getColorName() {
		return ColorName;
	}
	public void setColorName(String colorName) {
		ColorName = colorName;
	}
	public String getCssName() {
		return CssName;
	}
	public void setCssName(String cssName) {
		CssName = cssName;
	}
	public List getMemTypes() {
		return memTypes;
	}
	public void setMemTypes(List memTypes) {
		this.memTypes = memTypes;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMemType() {
		return memType;
	}
	public void setMemType(String memType) {
		this.memType = memType;
	}
	
	
}
