/*
 * Loads the upload rules for each upload type from WEB-INF/conf/UploadParam.xml once, at class
 * initialization, and serves them through getUploadParam. Each /upload/type node becomes one
 * UploadParamBean: plain fields come from direct children, display settings from uploadArea and
 * image limits from img. Named messages come from the msg/info and msg/error lists. A node may
 * list several id elements, and each id is registered against the same bean. An empty or missing
 * node list throws a RuntimeException and stops the class from initializing.
 */
package com.hc360.imgup.common.info;

import com.hc360.b2b.util.dom4jXmlParseMgr;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.common.bean.UploadParamBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.turbine.Turbine;

/**
 * 上传图片参数配置文件加载类
 */
public class UploadParamConfig {

	/**
	 * Many keys can share one bean, since every id under a type node points at the same instance.
	 */
	private final static Map<UploadType,UploadParamBean> params = new HashMap<UploadType,UploadParamBean>();

	
	static{
		String rootNodeName = "/upload/type";
		String xmlFile = Turbine.getRealPath("WEB-INF/conf/UploadParam.xml");
	    dom4jXmlParseMgr dom4j = new dom4jXmlParseMgr(xmlFile);
		List lstRootNode = dom4j.getMuliElementNode(rootNodeName);
	    if(lstRootNode == null || lstRootNode.size() == 0){
	    	throw new RuntimeException("XML文件格式错误");
	    }
	    int length = lstRootNode.size();
	    // Type nodes are read by 1-based XPath index; the inner message and id loops also start at
	    // 1.
	    for (int i = 1;i <= length;i++){
			String xmlTag = new StringBuilder(rootNodeName).append("[").append(i).append("]").toString();
			UploadParamBean bean = new UploadParamBean();
			
			bean.setName(dom4j.getStringValue(new StringBuilder(xmlTag).append("/name").toString()));
			bean.setDescription(dom4j.getStringValue(new StringBuilder(xmlTag).append("/description").toString()));
			bean.setIfrmMinHeight(dom4j.getIntValue(new StringBuilder(xmlTag).append("/ifrmMinHeight").toString()));
			bean.setIfrmMaxHeight(dom4j.getIntValue(new StringBuilder(xmlTag).append("/ifrmMaxHeight").toString()));
			
			bean.setFileType(dom4j.getStringValue(new StringBuilder(xmlTag).append("/fileType").toString()));
			bean.setDefaultFileNum(dom4j.getIntValue(new StringBuilder(xmlTag).append("/defaultFileNum").toString()));
			bean.setMaxFileNum(dom4j.getIntValue(new StringBuilder(xmlTag).append("/maxFileNum").toString()));
			bean.setFreeMemberFileNum(dom4j.getIntValue(new StringBuilder(xmlTag).append("/freeMemberFileNum").toString()));
			
			// The size limits are read as longs, while the other numeric values are read as ints.
			bean.setFileMinSize(dom4j.getLongValue(new StringBuilder(xmlTag).append("/fileMinSize").toString()));
			bean.setFileMaxSize(dom4j.getLongValue(new StringBuilder(xmlTag).append("/fileMaxSize").toString()));
			
			
			bean.setBrowserTitle(dom4j.getStringValue(new StringBuilder(xmlTag).append("/uploadArea/browserTitle").toString()));
			bean.setIsShowWater(dom4j.getIntValue(new StringBuilder(xmlTag).append("/uploadArea/isShowWater").toString()));
			bean.setIsShowNote(dom4j.getIntValue(new StringBuilder(xmlTag).append("/uploadArea/isShowNote").toString()));
			bean.setNoteTitle(dom4j.getStringValue(new StringBuilder(xmlTag).append("/uploadArea/noteTitle").toString()));
			bean.setNoteDefaultValue(dom4j.getStringValue(new StringBuilder(xmlTag).append("/uploadArea/noteDefaultValue").toString()));
			bean.setImgMinWidth(dom4j.getIntValue(new StringBuilder(xmlTag).append("/img/imgMinWidth").toString()));
			bean.setImgMaxWidth(dom4j.getIntValue(new StringBuilder(xmlTag).append("/img/imgMaxWidth").toString()));
			bean.setImgMinHeight(dom4j.getIntValue(new StringBuilder(xmlTag).append("/img/imgMinHeight").toString()));
			bean.setImgMaxHeight(dom4j.getIntValue(new StringBuilder(xmlTag).append("/img/imgMaxHeight").toString()));
			bean.setCreateMiddleImg(dom4j.getIntValue(new StringBuilder(xmlTag).append("/img/createMiddleImg").toString()));
			bean.setCreateLittleImg(dom4j.getIntValue(new StringBuilder(xmlTag).append("/img/createLittleImg").toString()));
		
			// Each msg/info entry pairs an infoName key with an infoMsg text, and the pair is
			// added to the bean.
			String infoTag = new StringBuilder(xmlTag).append("/msg/info").toString();
			List lstInfoNode = dom4j.getMuliElementNode(infoTag);
			for(int j=1;j<=lstInfoNode.size();j++){
				String xmlInfoTag = new StringBuilder(infoTag).append("[").append(j).append("]").toString();
				String key = dom4j.getStringValue(new StringBuilder(xmlInfoTag).append("/infoName").toString());
				String value = dom4j.getStringValue(new StringBuilder(xmlInfoTag).append("/infoMsg").toString());
				bean.addInfoMsg(key, value);
	    	}
			
			// Error messages follow the same pattern with errName and errMsg.
			String errorTag = new StringBuilder(xmlTag).append("/msg/error").toString();
			List lstErrorNode = dom4j.getMuliElementNode(errorTag);
			for(int j=1;j<=lstErrorNode.size();j++){
				String xmlErrorTag = new StringBuilder(errorTag).append("[").append(j).append("]").toString();
				String key = dom4j.getStringValue(new StringBuilder(xmlErrorTag).append("/errName").toString());
				String value = dom4j.getStringValue(new StringBuilder(xmlErrorTag).append("/errMsg").toString());
				bean.addErrMsg(key, value);
	    	}
			
			// Every id element under this type node is read by position, so a node with ids [1]
			// and [2] registers two keys.
			String idTag = new StringBuilder(xmlTag).append("/id").toString();
			int len = dom4j.getMuliElementNode(idTag).size();
			for(int j=1;j<=len;j++){
				int id = dom4j.getIntValue(new StringBuilder(idTag).append("[").append(j).append("]").toString());
				//多个id指向同一bean
				params.put(UploadType.getType(id), bean);
				// The bean also records each id it was registered under.
				bean.putId(id,"");
			}
	    }

	}
	
	private UploadParamConfig(){
		
	}
	
	/**
	 * Returns null for a type with no matching id in the XML.
	 */
	public static UploadParamBean getUploadParam(UploadType type){
		return params.get(type);
	}
	

}
