/*
 * Parses an XML file into a DOM Document with a default, non-namespace-aware builder.
 */
package com.lin.util;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * XML解析工具类
 */
public class XmlParser {

	/**
	 * 功能描述:将XML文件解析为Document
	 * @param file
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public static Document getDocument(File file) throws IOException, SAXException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		} catch (ParserConfigurationException e) {
			// Builder setup failures are wrapped in SAXException, so callers handle only IO and
			// parse errors.
			throw new SAXException(e);
		}
	}
}
