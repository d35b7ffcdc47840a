// Stand-in for ksoap2-android (org.ksoap2.serialization.SoapSerializationEnvelope): writes a
// SoapObject request as a SOAP 1.1 envelope and reads the reply (javax DOM) back into bodyIn.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** true 时不写 xsi:type 属性 */
	public boolean implicitTypes;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/**
	 * 应答中操作结果（xxxResponse 元素）的第一个子元素：简单值为 SoapPrimitive，toString() 即其文本。
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject ks = (SoapObject) bodyIn;
		// Unlike ksoap2, which returns a Vector of all the properties when the reply has more than
		// one, this stub returns only the first.
		return ks == null || ks.getPropertyCount() == 0 ? null : ks.getProperty(0);
	}

	@Override
	public String write() throws IOException {
		if (!(bodyOut instanceof SoapObject)) {
			throw new IOException("bodyOut must be a SoapObject");
		}
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
				.append("\" xmlns:c=\"").append(ENC).append("\" xmlns:v=\"").append(ENV).append("\">");
		sb.append("<v:Header />");
		sb.append("<v:Body>");
		sb.append("<n0:").append(request.getName()).append(" id=\"o0\" c:root=\"1\" xmlns:n0=\"")
				.append(escape(request.getNamespace() == null ? "" : request.getNamespace())).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String name = request.getPropertyName(i);
			Object value = request.getProperty(i);
			sb.append('<').append(name);
			if (value == null) {
				sb.append(" i:nil=\"true\" />");
				continue;
			}
			if (!implicitTypes) {
				sb.append(" i:type=\"d:").append(xsdType(value)).append('"');
			}
			sb.append('>').append(escape(value.toString())).append("</").append(name).append('>');
		}
		sb.append("</n0:").append(request.getName()).append('>');
		sb.append("</v:Body>");
		sb.append("</v:Envelope>");
		return sb.toString();
	}

	private static String xsdType(Object value) {
		if (value instanceof Integer) {
			return "int";
		} else if (value instanceof Long) {
			return "long";
		} else if (value instanceof Boolean) {
			return "boolean";
		}
		return "string";
	}

	/** XML 文本及属性值转义 */
	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\r':
				sb.append("&#13;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public void parse(InputStream in) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			try {
				// 应答不应带 DOCTYPE，拒绝之以免外部实体
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				factory.setExpandEntityReferences(false);
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 出错时只抛异常，不向 stderr 打印
			builder.setErrorHandler(new DefaultHandler() {
				@Override
				public void error(SAXParseException e) throws SAXException {
					throw e;
				}
			});
			doc = builder.parse(in);
		} catch (ParserConfigurationException e) {
			throw new IOException("XML parser unavailable", e);
		} catch (SAXException e) {
			throw new IOException("malformed SOAP reply: " + e.getMessage(), e);
		}
		Element envelope = doc.getDocumentElement();
		if (!"Envelope".equals(localName(envelope))) {
			throw new IOException("not a SOAP envelope: <" + envelope.getNodeName() + ">");
		}
		Element body = null;
		for (Element e = firstElement(envelope); e != null; e = nextElement(e)) {
			if ("Body".equals(localName(e))) {
				body = e;
			}
		}
		if (body == null) {
			throw new IOException("SOAP reply has no Body");
		}
		Element result = firstElement(body);
		if (result == null) {
			throw new IOException("SOAP reply has an empty Body");
		}
		if ("Fault".equals(localName(result)) && ENV.equals(result.getNamespaceURI())) {
			bodyIn = new SoapFault(childText(result, "faultcode"), childText(result, "faultstring"),
					childText(result, "faultactor"));
			return;
		}
		SoapObject response = new SoapObject(result.getNamespaceURI(), localName(result));
		for (Element e = firstElement(result); e != null; e = nextElement(e)) {
			if ("true".equals(e.getAttributeNS(XSI, "nil"))) {
				response.addProperty(localName(e), null);
			} else {
				// Every child becomes a SoapPrimitive holding its whole text content, even a child
				// that has child elements of its own. ksoap2 instead reads such a complex child
				// into a nested SoapObject.
				response.addProperty(localName(e),
						new SoapPrimitive(e.getNamespaceURI(), localName(e), e.getTextContent()));
			}
		}
		// A result element with no children, or with a nil first child, throws an IOException
		// here. ksoap2 keeps such a reply as it is, so its getResponse would return null.
		if (response.getPropertyCount() == 0 || response.getProperty(0) == null) {
			throw new IOException("SOAP reply <" + localName(result) + "> carries no result");
		}
		bodyIn = response;
	}

	private static String localName(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}

	private static Element firstElement(Node parent) {
		Node n = parent.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static Element nextElement(Node node) {
		Node n = node.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static String childText(Element parent, String name) {
		for (Element e = firstElement(parent); e != null; e = nextElement(e)) {
			if (name.equals(localName(e))) {
				return e.getTextContent();
			}
		}
		return null;
	}
}
