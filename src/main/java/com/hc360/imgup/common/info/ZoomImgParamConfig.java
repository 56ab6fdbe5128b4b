/*
 * Loads zoom settings from WEB-INF/conf/ZoomImage.xml once, when the class is initialised, and
 * indexes them by upload type. Each zoomtype entry becomes one ZoomImageBean shared by all ids
 * listed under it; getZoomImageBean only reads the map.
 */
package com.hc360.imgup.common.info;

import com.hc360.b2b.util.dom4jXmlParseMgr;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.common.bean.ZoomImageBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.turbine.Turbine;

/**
 * 压缩图片参数配置
 *
 */
public class ZoomImgParamConfig
{
	private static final Map<UploadType, ZoomImageBean> params = new HashMap<UploadType, ZoomImageBean>();
	
	static
	{
		String rootNodeName = "/zoomtypes/zoomtype";
		String xmlFile = Turbine.getRealPath("WEB-INF/conf/ZoomImage.xml");
		dom4jXmlParseMgr dom4j = new dom4jXmlParseMgr(xmlFile);
		List lstRootNode = dom4j.getMuliElementNode(rootNodeName);
		// An empty or missing list stops class initialisation, so every later use of the class
		// fails.
		if(lstRootNode==null || lstRootNode.size()==0)
		{
			throw new RuntimeException("XML文件格式错误");
		}
		int length = lstRootNode.size();
		// XPath positions are 1-based, hence the loop from 1 to length.
		for(int i=1;i<=length;i++)
		{
			String xmlTag = rootNodeName + "[" + i +"]";
			ZoomImageBean bean = new ZoomImageBean();
			bean.setTypeName(dom4j.getStringValue(xmlTag + "/id"));
			bean.setDescription(dom4j.getStringValue(xmlTag + "/description"));
			bean.setCanvasWidth(dom4j.getIntValue(xmlTag + "/canvaswidth"));
			bean.setCanvasHeight(dom4j.getIntValue(xmlTag + "/canvasheight"));
			bean.setIconWidth(dom4j.getIntValue(xmlTag + "/iconwidth"));
			bean.setIconHeight(dom4j.getIntValue(xmlTag + "/iconheight"));
			bean.setRealWidth(dom4j.getIntValue(xmlTag + "/realwidth"));
			bean.setRealHeight(dom4j.getIntValue(xmlTag + "/realheight"));
			String idTag = xmlTag + "/id"; 
			int len = dom4j.getMuliElementNode(idTag).size();
			
			for(int j=1;j<=len;j++)
			{
				int id=dom4j.getIntValue(idTag+"[" + j +"]");
				// An id listed under two entries keeps the later entry's bean, since put
				// overwrites.
				params.put(UploadType.getType(id), bean);
				bean.putId(id,"");
			}
		}
	}
	
	private ZoomImgParamConfig()
	{
		
	}
	
	public static ZoomImageBean getZoomImageBean(UploadType uploadType)
	{
		// Returns null for a type no entry lists.
		return params.get(uploadType);
	}
}
