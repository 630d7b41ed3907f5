package com.zaltetia.ezMDAS.traceQuery.access;

import com.zaltetia.ezBigData.exceptions.QueryConditionsConstructException;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Reads one XML document through java.net.URL, so "http:" and "file:" addresses both work, and
 * answers XPath queries on it.
 */
public class XmlRemoteAccessor {

	String url;
	Document doc;

	public XmlRemoteAccessor(String url) throws QueryConditionsConstructException {
		this.url = url;
		try (InputStream in = new URL(url).openStream()) {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new QueryConditionsConstructException("无法读取配置文件" + url + "：" + e);
		}
	}

	/**
	 * For each element the XPath selects, in document order, the map of its attribute names to
	 * values. An empty list when nothing matches.
	 */
	public List<Map<String, String>> getNodeAttributeNameAndValueMap(String xpath)
			throws QueryConditionsConstructException {
		NodeList nodes;
		try {
			nodes = (NodeList) XPathFactory.newInstance().newXPath()
					.evaluate(xpath, doc, XPathConstants.NODESET);
		} catch (Exception e) {
			throw new QueryConditionsConstructException("无法在配置文件" + url + "中查询" + xpath + "：" + e);
		}
		List<Map<String, String>> lmss = new ArrayList<Map<String, String>>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Map<String, String> mss = new LinkedHashMap<String, String>();
			NamedNodeMap attrs = nodes.item(i).getAttributes();
			for (int j = 0; j < attrs.getLength(); j++) {
				mss.put(attrs.item(j).getNodeName(), attrs.item(j).getNodeValue());
			}
			lmss.add(mss);
		}
		return lmss;
	}

}
