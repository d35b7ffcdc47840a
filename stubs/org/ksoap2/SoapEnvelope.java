// Stand-in for ksoap2-android (org.ksoap2), which no registry serves: the envelope base of a small
// working SOAP 1.1 client. Only the members the app calls, plus what the transport needs.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

/**
 * SOAP 信封：bodyOut 为请求体，bodyIn 为解析后的应答体。
 */
public abstract class SoapEnvelope {
	/** SOAP 1.1 */
	public static final int VER11 = 110;
	/** SOAP 1.1 信封命名空间 */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public Object bodyIn;
	public Object bodyOut;
	public int version;

	/**
	 * Only VER11 is accepted here; ksoap2's SoapEnvelope also takes VER10 and VER12 and picks
	 * namespaces by version.
	 */
	public SoapEnvelope(int version) {
		if (version != VER11) {
			throw new IllegalArgumentException("only SOAP 1.1 (VER11) is supported: " + version);
		}
		this.version = version;
	}

	/** 把整个信封写成 UTF-8 的 XML 文本 */
	public abstract String write() throws IOException;

	/** 解析应答信封，结果放入 bodyIn；Fault 时 bodyIn 为 SoapFault */
	public abstract void parse(InputStream in) throws IOException;
}
