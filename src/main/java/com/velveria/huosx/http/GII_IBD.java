/*
 * A flat, mutable holder for a wide set of unrelated values: each field is private and reached
 * only through a public getter and setter that read or assign that one field. Most values are
 * plain Strings, while a few hold a nested record or a list of records such as GUARDER, LINKMAN,
 * MANINFO, DEVICEINFO or the bean types AREA, MULTIINFO and SINGLEINFO. Nothing is validated,
 * converted, defaulted or copied, so a field reads as null until its setter runs, and the setters
 * may be called in any order.
 */
package com.velveria.huosx.http;

import com.velveria.huosx.bean.AREA;
import com.velveria.huosx.bean.MULTIINFO;
import com.velveria.huosx.bean.SINGLEINFO;

import java.util.List;

/**
 * Only the implicit no-argument constructor exists, so a new instance has every field null.
 */
public class GII_IBD {

	/**
	 * Each field's name is the exact suffix of its accessors, e.g. PID with getPID and setPID, so
	 * rename a field and its accessors together.
	 */
	private String PID;
	private String MSGID;

	private String CONTENT;
	private String TEXT;
	/**
	 * Times and dates such as POSTTIME and DATE are kept as raw Strings; no format is parsed or
	 * checked here.
	 */
	private String POSTTIME;
	private String VERCODE;

	private String VERURL;

	private String VERSTR;
	private String ADDRESS;
	private String DISTANCETIME;

	private String DATE;
	private String ROLE;
	private String LOGINTYPE;
	/**
	 * LATITUDE and LONGITUDE are Strings too, so this class does no numeric parsing or range check
	 * on them.
	 */
	private String LATITUDE;

	private String LONGITUDE;
	private String NOTICEID;
	private String STATUS;
	/**
	 * This field has the same name as its element type. Java keeps type and variable names apart,
	 * so List<AREA> still names the bean type. Where a simple name could be either, as in an
	 * expression, it means the field, so reaching a static member of the type from inside this
	 * class needs its qualified name.
	 */
	private List<AREA> AREA;
	private String USERNEWPWD;

	/**
	 * MULTIINFO, COMMUNITY, SINGLEINFO, CASE and MANINFO have the same field-and-type name overlap
	 * as AREA.
	 */
	private List<MULTIINFO> MULTIINFO;

	private String PLUGUID;
	private String SPASSWORD;
	private String NICKNAME;
	private String SEX;
	private String EMAIL;

	private String COMMUNITYNAME;
	private String COMMUNITYID;
	private String OLDMANAREA;
	private String OLDMANCITY;
	private String OLDMANPROVINCE;
	private COMMUNITY COMMUNITY;
	private List<COMMUNITY> COMMUNITYLIST;
	/**
	 * LISTINFO holds GUARDER records, each with OLDMANID, USERNAME2 and INSERTTIME.
	 */
	private List<GUARDER> LISTINFO;
	private SINGLEINFO SINGLEINFO;
	private String SMSID;
	private String SMSTYPE;
	/**
	 * USERNAME2 and USERNAME are separate fields; setting one never changes the other.
	 */
	private String USERNAME2;
	private List<CASE> CASE;
	private String PICID;
	private String CASEID;
	private String LINKMANNAME;
	private String LINKMANPHONE;
	/**
	 * LINKMANS is independent of the single LINKMANNAME and LINKMANPHONE fields above; nothing
	 * copies values between them.
	 */
	private List<LINKMAN> LINKMANS;
	private String FREQUENCY;

	private List<DEVICEINFO> DEVICELIST;

	private String DEVICETYPE;
	private String RANDOMCODE;

	private String DEVICEID;
	private String DEVICENAME;
	private String SIM;
	private String LV;

	private String USERNAME;
	private String USERPASSWORD;
	private List<MANINFO> MANINFOLIST;
	private List<USERINFO> USERINFOLIST;

	/**
	 * APPELLATION and the OLDMAN fields here and above mirror fields of MANINFO but are separate
	 * values. Setting MANINFO or MANINFOLIST leaves them untouched, and setting them does not
	 * change any MANINFO.
	 */
	private String APPELLATION;
	private String OLDMANADDRESS;
	private String OLDMANBIRTHDAY;
	private String OLDMANCONTACTS;
	private String OLDMANIDCARD;
	private String OLDMANNAME;
	private String OLDMANPHONE;
	private String OLDMANSEX;
	private String RELATION;

	/**
	 * REMARK1 to REMARK3 are free Strings with no meaning assigned in this class.
	 */
	private String REMARK1;
	private String REMARK2;
	private String REMARK3;
	private String OLDMANID;
	private MANINFO MANINFO;

	public String getPID() {
		return PID;
	}

	/**
	 * Setters name the parameter with a lowercased first letter so the bare field name on the left
	 * means the field. A parameter with the field's exact name would shadow it, and the assignment
	 * would write the parameter to itself, leaving the field null.
	 */
	public void setPID(String pID) {
		PID = pID;
	}

	public String getMSGID() {
		return MSGID;
	}

	public void setMSGID(String mSGID) {
		MSGID = mSGID;
	}

	public String getCONTENT() {
		return CONTENT;
	}

	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}

	public String getTEXT() {
		return TEXT;
	}

	public void setTEXT(String tEXT) {
		TEXT = tEXT;
	}

	public String getPOSTTIME() {
		return POSTTIME;
	}

	public void setPOSTTIME(String pOSTTIME) {
		POSTTIME = pOSTTIME;
	}

	public String getVERCODE() {
		return VERCODE;
	}

	public void setVERCODE(String vERCODE) {
		VERCODE = vERCODE;
	}

	public String getVERURL() {
		return VERURL;
	}

	public void setVERURL(String vERURL) {
		VERURL = vERURL;
	}

	public String getVERSTR() {
		return VERSTR;
	}

	public void setVERSTR(String vERSTR) {
		VERSTR = vERSTR;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}

	public String getDISTANCETIME() {
		return DISTANCETIME;
	}

	public void setDISTANCETIME(String dISTANCETIME) {
		DISTANCETIME = dISTANCETIME;
	}

	public String getDATE() {
		return DATE;
	}

	public void setDATE(String dATE) {
		DATE = dATE;
	}

	public String getROLE() {
		return ROLE;
	}

	public void setROLE(String rOLE) {
		ROLE = rOLE;
	}

	public String getLOGINTYPE() {
		return LOGINTYPE;
	}

	public void setLOGINTYPE(String lOGINTYPE) {
		LOGINTYPE = lOGINTYPE;
	}

	public String getLATITUDE() {
		return LATITUDE;
	}

	public void setLATITUDE(String lATITUDE) {
		LATITUDE = lATITUDE;
	}

	public String getLONGITUDE() {
		return LONGITUDE;
	}

	public void setLONGITUDE(String lONGITUDE) {
		LONGITUDE = lONGITUDE;
	}

	public String getNOTICEID() {
		return NOTICEID;
	}

	public void setNOTICEID(String nOTICEID) {
		NOTICEID = nOTICEID;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public List<AREA> getAREA() {
		return AREA;
	}

	/**
	 * Stores the caller's list reference, not a copy, so later changes to that list show through
	 * getAREA, and passing null clears the field; the other list setters behave the same.
	 */
	public void setAREA(List<AREA> aREA) {
		AREA = aREA;
	}

	public String getUSERNEWPWD() {
		return USERNEWPWD;
	}

	public void setUSERNEWPWD(String uSERNEWPWD) {
		USERNEWPWD = uSERNEWPWD;
	}

	public List<MULTIINFO> getMULTIINFO() {
		return MULTIINFO;
	}

	public void setMULTIINFO(List<MULTIINFO> mULTIINFO) {
		MULTIINFO = mULTIINFO;
	}

	public String getPLUGUID() {
		return PLUGUID;
	}

	public void setPLUGUID(String pLUGUID) {
		PLUGUID = pLUGUID;
	}

	public String getSPASSWORD() {
		return SPASSWORD;
	}

	public void setSPASSWORD(String sPASSWORD) {
		SPASSWORD = sPASSWORD;
	}

	public String getCOMMUNITYNAME() {
		return COMMUNITYNAME;
	}

	public void setCOMMUNITYNAME(String cOMMUNITYNAME) {
		COMMUNITYNAME = cOMMUNITYNAME;
	}

	public String getCOMMUNITYID() {
		return COMMUNITYID;
	}

	public void setCOMMUNITYID(String cOMMUNITYID) {
		COMMUNITYID = cOMMUNITYID;
	}

	public String getOLDMANAREA() {
		return OLDMANAREA;
	}

	public void setOLDMANAREA(String oLDMANAREA) {
		OLDMANAREA = oLDMANAREA;
	}

	public String getOLDMANCITY() {
		return OLDMANCITY;
	}

	public void setOLDMANCITY(String oLDMANCITY) {
		OLDMANCITY = oLDMANCITY;
	}

	public String getOLDMANPROVINCE() {
		return OLDMANPROVINCE;
	}

	public void setOLDMANPROVINCE(String oLDMANPROVINCE) {
		OLDMANPROVINCE = oLDMANPROVINCE;
	}

	public COMMUNITY getCOMMUNITY() {
		return COMMUNITY;
	}

	public void setCOMMUNITY(COMMUNITY cOMMUNITY) {
		COMMUNITY = cOMMUNITY;
	}

	/**
	 * COMMUNITY holds one record and COMMUNITYLIST many; the two are set independently.
	 */
	public List<COMMUNITY> getCOMMUNITYLIST() {
		return COMMUNITYLIST;
	}

	public void setCOMMUNITYLIST(List<COMMUNITY> cOMMUNITYLIST) {
		COMMUNITYLIST = cOMMUNITYLIST;
	}

	public List<GUARDER> getLISTINFO() {
		return LISTINFO;
	}

	public void setLISTINFO(List<GUARDER> lISTINFO) {
		LISTINFO = lISTINFO;
	}

	/**
	 * Returns the bean-package SINGLEINFO, not this package's Singleinfo.
	 */
	public SINGLEINFO getSINGLEINFO() {
		return SINGLEINFO;
	}

	public void setSINGLEINFO(SINGLEINFO sINGLEINFO) {
		SINGLEINFO = sINGLEINFO;
	}

	public String getSMSID() {
		return SMSID;
	}

	public void setSMSID(String sMSID) {
		SMSID = sMSID;
	}

	public String getSMSTYPE() {
		return SMSTYPE;
	}

	public void setSMSTYPE(String sMSTYPE) {
		SMSTYPE = sMSTYPE;
	}

	public String getUSERNAME2() {
		return USERNAME2;
	}

	public void setUSERNAME2(String uSERNAME2) {
		USERNAME2 = uSERNAME2;
	}

	public List<CASE> getCASE() {
		return CASE;
	}

	public void setCASE(List<CASE> cASE) {
		CASE = cASE;
	}

	public String getPICID() {
		return PICID;
	}

	public void setPICID(String pICID) {
		PICID = pICID;
	}

	public String getCASEID() {
		return CASEID;
	}

	public void setCASEID(String cASEID) {
		CASEID = cASEID;
	}

	public String getLINKMANNAME() {
		return LINKMANNAME;
	}

	public void setLINKMANNAME(String lINKMANNAME) {
		LINKMANNAME = lINKMANNAME;
	}

	public String getLINKMANPHONE() {
		return LINKMANPHONE;
	}

	public void setLINKMANPHONE(String lINKMANPHONE) {
		LINKMANPHONE = lINKMANPHONE;
	}

	public List<LINKMAN> getLINKMANS() {
		return LINKMANS;
	}

	public void setLINKMANS(List<LINKMAN> lINKMANS) {
		LINKMANS = lINKMANS;
	}

	public String getFREQUENCY() {
		return FREQUENCY;
	}

	public void setFREQUENCY(String fREQUENCY) {
		FREQUENCY = fREQUENCY;
	}

	public List<DEVICEINFO> getDEVICELIST() {
		return DEVICELIST;
	}

	public void setDEVICELIST(List<DEVICEINFO> dEVICELIST) {
		DEVICELIST = dEVICELIST;
	}

	/**
	 * The DEVICETYPE getter and setter sit apart around the RANDOMCODE pair; method order has no
	 * effect on behavior.
	 */
	public String getDEVICETYPE() {
		return DEVICETYPE;
	}

	public String getRANDOMCODE() {
		return RANDOMCODE;
	}

	public void setRANDOMCODE(String rANDOMCODE) {
		RANDOMCODE = rANDOMCODE;
	}

	public void setDEVICETYPE(String dEVICETYPE) {
		DEVICETYPE = dEVICETYPE;
	}

	public String getDEVICEID() {
		return DEVICEID;
	}

	public void setDEVICEID(String dEVICEID) {
		DEVICEID = dEVICEID;
	}

	public String getDEVICENAME() {
		return DEVICENAME;
	}

	public void setDEVICENAME(String dEVICENAME) {
		DEVICENAME = dEVICENAME;
	}

	public String getSIM() {
		return SIM;
	}

	public void setSIM(String sIM) {
		SIM = sIM;
	}

	public String getLV() {
		return LV;
	}

	public void setLV(String lV) {
		LV = lV;
	}

	public String getUSERNAME() {
		return USERNAME;
	}

	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}

	public String getUSERPASSWORD() {
		return USERPASSWORD;
	}

	public void setUSERPASSWORD(String uSERPASSWORD) {
		USERPASSWORD = uSERPASSWORD;
	}

	/**
	 * Returns the stored list itself, not a copy, so any change made through it is seen by later
	 * calls; the other list getters do the same.
	 */
	public List<MANINFO> getMANINFOLIST() {
		return MANINFOLIST;
	}

	public void setMANINFOLIST(List<MANINFO> mANINFOLIST) {
		MANINFOLIST = mANINFOLIST;
	}

	public List<USERINFO> getUSERINFOLIST() {
		return USERINFOLIST;
	}

	public void setUSERINFOLIST(List<USERINFO> uSERINFOLIST) {
		USERINFOLIST = uSERINFOLIST;
	}

	public String getAPPELLATION() {
		return APPELLATION;
	}

	public void setAPPELLATION(String aPPELLATION) {
		APPELLATION = aPPELLATION;
	}

	public String getOLDMANADDRESS() {
		return OLDMANADDRESS;
	}

	public void setOLDMANADDRESS(String oLDMANADDRESS) {
		OLDMANADDRESS = oLDMANADDRESS;
	}

	public String getOLDMANBIRTHDAY() {
		return OLDMANBIRTHDAY;
	}

	public void setOLDMANBIRTHDAY(String oLDMANBIRTHDAY) {
		OLDMANBIRTHDAY = oLDMANBIRTHDAY;
	}

	public String getOLDMANCONTACTS() {
		return OLDMANCONTACTS;
	}

	public void setOLDMANCONTACTS(String oLDMANCONTACTS) {
		OLDMANCONTACTS = oLDMANCONTACTS;
	}

	public String getOLDMANIDCARD() {
		return OLDMANIDCARD;
	}

	public void setOLDMANIDCARD(String oLDMANIDCARD) {
		OLDMANIDCARD = oLDMANIDCARD;
	}

	public String getOLDMANNAME() {
		return OLDMANNAME;
	}

	public void setOLDMANNAME(String oLDMANNAME) {
		OLDMANNAME = oLDMANNAME;
	}

	public String getOLDMANPHONE() {
		return OLDMANPHONE;
	}

	public void setOLDMANPHONE(String oLDMANPHONE) {
		OLDMANPHONE = oLDMANPHONE;
	}

	public String getOLDMANSEX() {
		return OLDMANSEX;
	}

	public void setOLDMANSEX(String oLDMANSEX) {
		OLDMANSEX = oLDMANSEX;
	}

	public String getRELATION() {
		return RELATION;
	}

	public void setRELATION(String rELATION) {
		RELATION = rELATION;
	}

	public String getREMARK1() {
		return REMARK1;
	}

	public void setREMARK1(String rEMARK1) {
		REMARK1 = rEMARK1;
	}

	public String getREMARK2() {
		return REMARK2;
	}

	public void setREMARK2(String rEMARK2) {
		REMARK2 = rEMARK2;
	}

	public String getREMARK3() {
		return REMARK3;
	}

	public void setREMARK3(String rEMARK3) {
		REMARK3 = rEMARK3;
	}

	public String getOLDMANID() {
		return OLDMANID;
	}

	public void setOLDMANID(String oLDMANID) {
		OLDMANID = oLDMANID;
	}

	/**
	 * MANINFO is a single record held apart from MANINFOLIST; setting one leaves the other as it
	 * was.
	 */
	public MANINFO getMANINFO() {
		return MANINFO;
	}

	public void setMANINFO(MANINFO mANINFO) {
		MANINFO = mANINFO;
	}

	/**
	 * NICKNAME, SEX and EMAIL are declared near the top, but their accessors come last; they
	 * behave like every other String pair.
	 */
	public String getNICKNAME() {
		return NICKNAME;
	}

	public void setNICKNAME(String nICKNAME) {
		NICKNAME = nICKNAME;
	}

	public String getSEX() {
		return SEX;
	}

	public void setSEX(String sEX) {
		SEX = sEX;
	}

	public String getEMAIL() {
		return EMAIL;
	}

	public void setEMAIL(String eMAIL) {
		EMAIL = eMAIL;
	}

}
