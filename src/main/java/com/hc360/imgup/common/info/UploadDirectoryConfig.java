/*
 * Loads the upload directory settings in WEB-INF/conf/UploadDirectory.xml once, at class
 * initialization, into a map keyed by UploadDirType. Each /uploaddir/type node becomes one
 * UploadDirectoryBean holding the id, name, description, dir, ruleA and ruleB values. An empty or
 * missing node list throws a RuntimeException, which stops the class from initializing.
 */
package com.hc360.imgup.common.info;

import com.hc360.b2b.util.dom4jXmlParseMgr;
import com.hc360.imgup.UploadDirType;
import com.hc360.imgup.common.bean.UploadDirectoryBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.turbine.Turbine;

/**
 * 上传文件存放路径参数配置文件加载类
 */
public class UploadDirectoryConfig {

	private final static Map<UploadDirType,UploadDirectoryBean> params = new HashMap<UploadDirType,UploadDirectoryBean>();
	
	static{
		String rootNodeName = "/uploaddir/type";
		String xmlFile = Turbine.getRealPath("WEB-INF/conf/UploadDirectory.xml");
	    dom4jXmlParseMgr dom4j = new dom4jXmlParseMgr(xmlFile);
		List lstRootNode = dom4j.getMuliElementNode(rootNodeName);
	    if(lstRootNode == null || lstRootNode.size() == 0){
	    	throw new RuntimeException("XML文件格式错误");
	    }
	    int length = lstRootNode.size();
	    // Walks the nodes by 1-based XPath index, from [1] to [length].
	    for (int i = 1;i <= length;i++){
			String xmlTag = new StringBuilder(rootNodeName).append("[").append(i).append("]").toString();
			UploadDirectoryBean bean = new UploadDirectoryBean();
			bean.setId(dom4j.getIntValue(new StringBuilder(xmlTag).append("/id").toString()));
			bean.setName(dom4j.getStringValue(new StringBuilder(xmlTag).append("/name").toString()));
			bean.setDescription(dom4j.getStringValue(new StringBuilder(xmlTag).append("/description").toString()));
			bean.setDir(dom4j.getStringValue(new StringBuilder(xmlTag).append("/dir").toString()));
			bean.setRuleA(dom4j.getIntValue(new StringBuilder(xmlTag).append("/ruleA").toString()));
			bean.setRuleB(dom4j.getIntValue(new StringBuilder(xmlTag).append("/ruleB").toString()));
			
			// The key is what UploadDirType.getType returns for the XML id, so two ids that yield
			// the same type keep only the later bean.
			params.put(UploadDirType.getType(bean.getId()), bean);
	    }
	}
	
	private UploadDirectoryConfig(){

	}
	
	/**
	 * Returns null for a type that no XML entry produced.
	 */
	public static UploadDirectoryBean getUploadDirectory(UploadDirType type){
		return params.get(type);
	}

}
