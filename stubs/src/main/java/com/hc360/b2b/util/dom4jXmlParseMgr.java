/* Stand-in for the maker's b2b library: reads values from an XML file by XPath. */
package com.hc360.b2b.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 打开一个XML文件, 按XPath取值(位置从1开始, 如 /upload/type[2]/name)。
 * 文件无法读取或路径不存在时只记日志: 字符串为 "", 数字为 0, 节点列表为空。
 */
public class dom4jXmlParseMgr {
	private static final Logger logger = Logger.getLogger(dom4jXmlParseMgr.class);

	private Document document;
	private final XPath xpath = XPathFactory.newInstance().newXPath();

	public dom4jXmlParseMgr(String xmlPath) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			document = factory.newDocumentBuilder().parse(new File(xmlPath));
		} catch (Exception e) {
			logger.error("无法读取XML文件:" + xmlPath, e);
		}
	}

	/** 匹配的全部元素 */
	public List getMuliElementNode(String path) {
		List<Node> nodes = new ArrayList<Node>();
		if (document == null) {
			return nodes;
		}
		try {
			NodeList list = (NodeList) xpath.evaluate(path, document, XPathConstants.NODESET);
			for (int i = 0; i < list.getLength(); i++) {
				nodes.add(list.item(i));
			}
		} catch (XPathExpressionException e) {
			logger.error("XPath错误:" + path, e);
		}
		return nodes;
	}

	/** 第一个匹配节点的文本(去掉首尾空白) */
	public String getStringValue(String path) {
		if (document == null) {
			return "";
		}
		try {
			Node node = (Node) xpath.evaluate(path, document, XPathConstants.NODE);
			return node == null ? "" : node.getTextContent().trim();
		} catch (XPathExpressionException e) {
			logger.error("XPath错误:" + path, e);
			return "";
		}
	}

	public int getIntValue(String path) {
		String value = getStringValue(path);
		try {
			return value.length() == 0 ? 0 : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			logger.error("不是数字:" + path + "=" + value);
			return 0;
		}
	}

	public long getLongValue(String path) {
		String value = getStringValue(path);
		try {
			return value.length() == 0 ? 0 : Long.parseLong(value);
		} catch (NumberFormatException e) {
			logger.error("不是数字:" + path + "=" + value);
			return 0;
		}
	}
}
