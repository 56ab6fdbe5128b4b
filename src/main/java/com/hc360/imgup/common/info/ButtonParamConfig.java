/*
 * Loads the button settings in WEB-INF/conf/ButtonTemplate.xml once, when the class is first
 * initialized, and keeps them in a map keyed by each button's id for lookup through getButton. The
 * static block asks the parser for every /buttons/button node and then reads each node's child
 * values by XPath position into a new ButtonBean. If the node list is null or empty it throws a
 * RuntimeException, so class initialization fails and every later use of the class fails as well.
 */
package com.hc360.imgup.common.info;

import com.hc360.b2b.util.dom4jXmlParseMgr;
import com.hc360.imgup.common.bean.ButtonBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.turbine.Turbine;

/**
 * 按钮参数配置文件加载类
 */
public class ButtonParamConfig {

	/**
	 * Written only by the static block; after class initialization it is only read.
	 */
	private final static Map<Integer,ButtonBean> params = new HashMap<Integer,ButtonBean>();
	
	static{
		String rootNodeName = "/buttons/button";
		String xmlFile = Turbine.getRealPath("WEB-INF/conf/ButtonTemplate.xml");
		dom4jXmlParseMgr dom4j = new dom4jXmlParseMgr(xmlFile);
		List lstRootNode = dom4j.getMuliElementNode(rootNodeName);
		if(lstRootNode == null || lstRootNode.size() == 0){
			throw new RuntimeException("XML文件格式错误");
		}
	    int length = lstRootNode.size();
	    // XPath positions start at 1, so the loop runs from 1 to length inclusive; with three
	    // nodes it reads /buttons/button[1] through /buttons/button[3].
	    for (int i = 1;i <= length;i++){
			String xmlTag = new StringBuilder(rootNodeName).append("[").append(i).append("]").toString();
			ButtonBean bean = new ButtonBean();
			
			bean.setId(dom4j.getIntValue(new StringBuilder(xmlTag).append("/id").toString()));
			bean.setName1(dom4j.getStringValue(new StringBuilder(xmlTag).append("/name1").toString()));
			bean.setStyle1(dom4j.getIntValue(new StringBuilder(xmlTag).append("/style1").toString()));
			bean.setSize1(dom4j.getIntValue(new StringBuilder(xmlTag).append("/size1").toString()));
			bean.setY11(dom4j.getIntValue(new StringBuilder(xmlTag).append("/y11").toString()));
			bean.setY12(dom4j.getIntValue(new StringBuilder(xmlTag).append("/y12").toString()));
			bean.setRed1(dom4j.getIntValue(new StringBuilder(xmlTag).append("/red1").toString()));
			bean.setGreen1(dom4j.getIntValue(new StringBuilder(xmlTag).append("/green1").toString()));
			bean.setBlue1(dom4j.getIntValue(new StringBuilder(xmlTag).append("/blue1").toString()));
			bean.setHeight1(dom4j.getIntValue(new StringBuilder(xmlTag).append("/height1").toString()));
			bean.setName2(dom4j.getStringValue(new StringBuilder(xmlTag).append("/name2").toString()));
			bean.setStyle2(dom4j.getIntValue(new StringBuilder(xmlTag).append("/style2").toString()));
			bean.setSize2(dom4j.getIntValue(new StringBuilder(xmlTag).append("/size2").toString()));
			bean.setY21(dom4j.getIntValue(new StringBuilder(xmlTag).append("/y21").toString()));
			bean.setY22(dom4j.getIntValue(new StringBuilder(xmlTag).append("/y22").toString()));
			bean.setY23(dom4j.getIntValue(new StringBuilder(xmlTag).append("/y23").toString()));
			bean.setRed2(dom4j.getIntValue(new StringBuilder(xmlTag).append("/red2").toString()));
			bean.setGreen2(dom4j.getIntValue(new StringBuilder(xmlTag).append("/green2").toString()));
			bean.setBlue2(dom4j.getIntValue(new StringBuilder(xmlTag).append("/blue2").toString()));
			bean.setHeight2(dom4j.getIntValue(new StringBuilder(xmlTag).append("/height2").toString()));
			bean.setX(dom4j.getIntValue(new StringBuilder(xmlTag).append("/x").toString()));
			
			// Keyed by the id read from the XML, so a later button with the same id replaces the
			// earlier one.
			params.put(bean.getId(), bean);
	    }
	}

	private ButtonParamConfig(){
		
	}
	
	/**
	 * Returns null when no button was loaded with this id.
	 */
	public static ButtonBean getButton(Integer id){
		return params.get(id);
	}

}
