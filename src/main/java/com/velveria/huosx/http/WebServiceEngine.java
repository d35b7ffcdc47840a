/*
 * Sends one SOAP 1.1 call through ksoap2 using settings held on a single shared engine, and turns
 * the outcome into a two-string result. Callers get the engine from getInstance, set URL,
 * namespace, action and parameter name through chained setters, then call sendReq, which wraps the
 * request text as one property and hands it to doSoapAction. Settings persist between calls and
 * are shared by every caller.
 */
package com.velveria.huosx.http;

import android.content.Context;

import com.velveria.huosx.R;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceEngine {
	private static WebServiceEngine instance = null;
	private Context con;
	private String NAME_SPACE;//命名空间
	private String URL;//连接地址
	private String Action;
	private String ParamJson;
	public String getURL() {
		return URL;
	}

	public WebServiceEngine setURL(String uRL) {
		URL = uRL;
		// Returns the shared instance rather than this, so calls can be chained after getInstance.
		return instance;
	}

	public String getNAME_SPACE() {
		return NAME_SPACE;
	}

	public WebServiceEngine setNAME_SPACE(String nAME_SPACE) {
		NAME_SPACE = nAME_SPACE;
		return instance;
	}

	public String getAction() {
		return Action;
	}

	public WebServiceEngine setAction(String action) {
		Action = action;
		return instance;
	}

	public String getParamJson() {
		return ParamJson;
	}

	public WebServiceEngine setParamJson(String paramJson) {
		ParamJson = paramJson;
		return instance;
	}

	public static WebServiceEngine getInstance() {
		if (instance == null) {
			instance = new WebServiceEngine();
		}
		return instance;
	}
	public String[] sendReq(String req,Context con) {
		this.con=con;
		// The SOAPAction header is namespace plus action joined directly, so namespace ns/ and
		// action Login give ns/Login.
		SoapObject request = new SoapObject(NAME_SPACE, Action);
		request.addProperty(ParamJson, req);
		return doSoapAction(request,NAME_SPACE+Action);
	}
	/**
	 * Slot 0 is a status code: 0 on success, 499 for timeout or interrupted I/O, 498 socket error,
	 * 497 unknown host, 496 any other failure such as a SOAP fault or a null response; slot 1
	 * holds the response text or a localized message read through the Context given to sendReq.
	 */
	private String[] doSoapAction(SoapObject request,String soapAction) {
		String[] value = new String[2];
			SoapSerializationEnvelope envlope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envlope.implicitTypes = true;
			envlope.bodyOut = request;
			HttpTransportSE ht = new HttpTransportSE(URL,3000);
			try {
				ht.debug = true;

				ht.call(soapAction, envlope);
				String result = null;
				Object obj = envlope.getResponse();
				
				result = obj.toString();		
				value[0] = "0";
				value[1] = result;
			} catch (InterruptedIOException e) {
				value[0] = "499";
				value[1] = con.getResources().getString(R.string.outtime);
				e.printStackTrace();
			} catch (SocketException e) {
				value[0] = "498";
				value[1] = con.getResources().getString(R.string.connecterror);
				e.printStackTrace();
			} catch (UnknownHostException e) {
				value[0] = "497";
				value[1] = con.getResources().getString(R.string.connectabnormal);
				e.printStackTrace();
			} catch (Exception e) {
				value[0] = "496";
				value[1] = con.getResources().getString(R.string.serviceabnormal);
				e.printStackTrace();
			}
		return value;
	}
}
