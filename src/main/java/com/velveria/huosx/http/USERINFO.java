/*
 * Holds one user's profile and account data as a plain mutable bean whose every field is a String
 * with a matching public getter and setter. There is no constructor, validation, conversion or
 * cross-field logic, so every field starts null and each setter stores exactly what it is given.
 * Many value fields have a companion _OPENTYPE field; the two are set and read independently, and
 * nothing here ties one to the other.
 */
package com.velveria.huosx.http;

/**
 * Only the implicit no-argument constructor exists, and there is no equals, hashCode or toString,
 * so two instances holding the same data compare unequal and print as object identities.
 */
public class USERINFO {

	/**
	 * Like the uncommented fields further down, these two carry no rule in this class; they are
	 * plain strings read and written only through their accessors.
	 */
	private String ISETPUSER;
	private String PRO_ID;

	/**
	 * Stored as text with no uniqueness, range or format check here; null and empty strings are
	 * both accepted as they are.
	 */
	private String USER_ID;//用户表唯一标识
	
	private String GRADUATE_SCHOOL;//毕业院校
	private String GRADUATE_SCHOOL_OPENTYPE;//毕业院校公开类型
	/**
	 * Dates in this class stay Strings and nothing parses them, so their format is whatever the
	 * supplier of the data uses, and any ordering or arithmetic must parse them first.
	 */
	private String GRADUATE_DATE;//毕业时间
	private String EMERGENCY;//紧急联系人
	private String EMERGENCY_PHONE;//紧急联系人电话
	private String MAJOER;//专业
	private String MARRIAGE;//婚姻状况
	private String USER_TRUENAME;//真实姓名
	private String TRUENAME_OPENTYPE;//真实姓名公开类型
	private String USER_SEX;//性别
	private String USER_SEX_OPENTYPE;//性别公开类型
	private String LOCATION_ID;//地址
	private String LOCATION_ID_OPENTYPE;//地址公开类型
	private String USER_EDUCATION;//用户的文化程度
	private String USER_EDUCATION_OPENTYPE;//用户文化程度的开放类型
	private String HOBBY;//用户的业余爱好
	private String HOBBY_OPENTYPE;//业余爱好的公开类型
	private String BLOOD;//血型
	private String BLOOD_OPENTYPE;//血型的公开类型
	private String HAIL;//个人签名
	private String USERHEAD_URL;//用户头像的地址
	/**
	 * These two are kept exactly like the other fields: no masking, hashing or clearing happens in
	 * this class.
	 */
	private String EPASSWORD;
	private String SPASSWORD;
	private String USER_NICKNAME;//用户的昵称
	private String USER_NAME;//用户登陆系统的名字
	private String USER_PY;//姓名的拼音
	private String USER_BIRTHDAY;//出生日期
	private String BIRTHDAY_OPENTYPE;//生日公开类型
	private String CREATE_DATE;//创建时间
	private String STATUS;//记录状态
	private String USER_SAFE_GRADE;//用户安全等级
	private String BIND_EMAIL;//绑定邮箱
	private String BIND_PHONE;//绑定手机
	private String SHORT_NAME;
	private String EMPLOYEE_NUMBER;
	private String ACCOUNT_PROPERTIES;
	private String FROM_CLOUD;//登陆来源
	private String ADDRESS_LOCUS;
	private String ENCYRPT_EMAIL;//加密邮箱
	private String ENCYRPT_EMAIL_OPENTYPE;//用户的加密邮件的开放类型
	/**
	 * Returns the stored reference directly; Strings are immutable, so callers cannot alter the
	 * field through it.
	 */
	public String getEPASSWORD() {
		return EPASSWORD;
	}
	/**
	 * The parameter differs from the field only in letter case; Java is case-sensitive, so the
	 * bare name on the left resolves to the field and the assignment works without this.
	 */
	public void setEPASSWORD(String ePASSWORD) {
		EPASSWORD = ePASSWORD;
	}
	public String getSPASSWORD() {
		return SPASSWORD;
	}
	public void setSPASSWORD(String sPASSWORD) {
		SPASSWORD = sPASSWORD;
	}
	public String getACCOUNT_PROPERTIES() {
		return ACCOUNT_PROPERTIES;
	}
	public void setACCOUNT_PROPERTIES(String aCCOUNT_PROPERTIES) {
		ACCOUNT_PROPERTIES = aCCOUNT_PROPERTIES;
	}
	public String getADDRESS_LOCUS() {
		return ADDRESS_LOCUS;
	}
	public void setADDRESS_LOCUS(String aDDRESS_LOCUS) {
		ADDRESS_LOCUS = aDDRESS_LOCUS;
	}
	/**
	 * Independent of USER_BIRTHDAY: setting either one leaves the other unchanged, so a caller
	 * that updates a value must also set its open-type field if both should change.
	 */
	public String getBIRTHDAY_OPENTYPE() {
		return BIRTHDAY_OPENTYPE;
	}
	public void setBIRTHDAY_OPENTYPE(String bIRTHDAY_OPENTYPE) {
		BIRTHDAY_OPENTYPE = bIRTHDAY_OPENTYPE;
	}
	public String getBLOOD() {
		return BLOOD;
	}
	public void setBLOOD(String bLOOD) {
		BLOOD = bLOOD;
	}
	public String getBLOOD_OPENTYPE() {
		return BLOOD_OPENTYPE;
	}
	public void setBLOOD_OPENTYPE(String bLOOD_OPENTYPE) {
		BLOOD_OPENTYPE = bLOOD_OPENTYPE;
	}
	public String getCREATE_DATE() {
		return CREATE_DATE;
	}
	public void setCREATE_DATE(String cREATE_DATE) {
		CREATE_DATE = cREATE_DATE;
	}
	public String getEMERGENCY() {
		return EMERGENCY;
	}
	public void setEMERGENCY(String eMERGENCY) {
		EMERGENCY = eMERGENCY;
	}
	public String getEMERGENCY_PHONE() {
		return EMERGENCY_PHONE;
	}
	public void setEMERGENCY_PHONE(String eMERGENCY_PHONE) {
		EMERGENCY_PHONE = eMERGENCY_PHONE;
	}
	public String getEMPLOYEE_NUMBER() {
		return EMPLOYEE_NUMBER;
	}
	public void setEMPLOYEE_NUMBER(String eMPLOYEE_NUMBER) {
		EMPLOYEE_NUMBER = eMPLOYEE_NUMBER;
	}
	/**
	 * The spelling in the field and accessor names is part of the bean property name
	 * (getENCYRPT_EMAIL), so changing it changes the name that any name-based mapper or caller
	 * sees.
	 */
	public String getENCYRPT_EMAIL() {
		return ENCYRPT_EMAIL;
	}
	public void setENCYRPT_EMAIL(String eNCYRPT_EMAIL) {
		ENCYRPT_EMAIL = eNCYRPT_EMAIL;
	}
	public String getENCYRPT_EMAIL_OPENTYPE() {
		return ENCYRPT_EMAIL_OPENTYPE;
	}
	public void setENCYRPT_EMAIL_OPENTYPE(String eNCYRPT_EMAIL_OPENTYPE) {
		ENCYRPT_EMAIL_OPENTYPE = eNCYRPT_EMAIL_OPENTYPE;
	}
	public String getFROM_CLOUD() {
		return FROM_CLOUD;
	}
	public void setFROM_CLOUD(String fROM_CLOUD) {
		FROM_CLOUD = fROM_CLOUD;
	}
	public String getGRADUATE_DATE() {
		return GRADUATE_DATE;
	}
	public void setGRADUATE_DATE(String gRADUATE_DATE) {
		GRADUATE_DATE = gRADUATE_DATE;
	}
	public String getGRADUATE_SCHOOL() {
		return GRADUATE_SCHOOL;
	}
	public void setGRADUATE_SCHOOL(String gRADUATE_SCHOOL) {
		GRADUATE_SCHOOL = gRADUATE_SCHOOL;
	}
	public String getGRADUATE_SCHOOL_OPENTYPE() {
		return GRADUATE_SCHOOL_OPENTYPE;
	}
	public void setGRADUATE_SCHOOL_OPENTYPE(String gRADUATE_SCHOOL_OPENTYPE) {
		GRADUATE_SCHOOL_OPENTYPE = gRADUATE_SCHOOL_OPENTYPE;
	}
	public String getHAIL() {
		return HAIL;
	}
	public void setHAIL(String hAIL) {
		HAIL = hAIL;
	}
	public String getHOBBY() {
		return HOBBY;
	}
	public void setHOBBY(String hOBBY) {
		HOBBY = hOBBY;
	}
	public String getHOBBY_OPENTYPE() {
		return HOBBY_OPENTYPE;
	}
	public void setHOBBY_OPENTYPE(String hOBBY_OPENTYPE) {
		HOBBY_OPENTYPE = hOBBY_OPENTYPE;
	}
	public String getISETPUSER() {
		return ISETPUSER;
	}
	public void setISETPUSER(String iSETPUSER) {
		ISETPUSER = iSETPUSER;
	}
	public String getLOCATION_ID() {
		return LOCATION_ID;
	}
	public void setLOCATION_ID(String lOCATION_ID) {
		LOCATION_ID = lOCATION_ID;
	}
	public String getLOCATION_ID_OPENTYPE() {
		return LOCATION_ID_OPENTYPE;
	}
	public void setLOCATION_ID_OPENTYPE(String lOCATION_ID_OPENTYPE) {
		LOCATION_ID_OPENTYPE = lOCATION_ID_OPENTYPE;
	}
	public String getMAJOER() {
		return MAJOER;
	}
	public void setMAJOER(String mAJOER) {
		MAJOER = mAJOER;
	}
	public String getMARRIAGE() {
		return MARRIAGE;
	}
	public void setMARRIAGE(String mARRIAGE) {
		MARRIAGE = mARRIAGE;
	}
	public String getPRO_ID() {
		return PRO_ID;
	}
	public void setPRO_ID(String pRO_ID) {
		PRO_ID = pRO_ID;
	}
	public String getSHORT_NAME() {
		return SHORT_NAME;
	}
	public void setSHORT_NAME(String sHORT_NAME) {
		SHORT_NAME = sHORT_NAME;
	}
	/**
	 * Returned as the raw string; this class defines no set of allowed status values.
	 */
	public String getSTATUS() {
		return STATUS;
	}
	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}
	public String getTRUENAME_OPENTYPE() {
		return TRUENAME_OPENTYPE;
	}
	public void setTRUENAME_OPENTYPE(String tRUENAME_OPENTYPE) {
		TRUENAME_OPENTYPE = tRUENAME_OPENTYPE;
	}
	public String getUSERHEAD_URL() {
		return USERHEAD_URL;
	}
	public void setUSERHEAD_URL(String uSERHEAD_URL) {
		USERHEAD_URL = uSERHEAD_URL;
	}
	public String getUSER_BIRTHDAY() {
		return USER_BIRTHDAY;
	}
	public void setUSER_BIRTHDAY(String uSER_BIRTHDAY) {
		USER_BIRTHDAY = uSER_BIRTHDAY;
	}
	public String getUSER_EDUCATION() {
		return USER_EDUCATION;
	}
	public void setUSER_EDUCATION(String uSER_EDUCATION) {
		USER_EDUCATION = uSER_EDUCATION;
	}
	public String getUSER_EDUCATION_OPENTYPE() {
		return USER_EDUCATION_OPENTYPE;
	}
	public void setUSER_EDUCATION_OPENTYPE(String uSER_EDUCATION_OPENTYPE) {
		USER_EDUCATION_OPENTYPE = uSER_EDUCATION_OPENTYPE;
	}
	public String getUSER_ID() {
		return USER_ID;
	}
	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}
	public String getUSER_NAME() {
		return USER_NAME;
	}
	public void setUSER_NAME(String uSER_NAME) {
		USER_NAME = uSER_NAME;
	}
	public String getUSER_NICKNAME() {
		return USER_NICKNAME;
	}
	public void setUSER_NICKNAME(String uSER_NICKNAME) {
		USER_NICKNAME = uSER_NICKNAME;
	}
	public String getUSER_PY() {
		return USER_PY;
	}
	public void setUSER_PY(String uSER_PY) {
		USER_PY = uSER_PY;
	}
	/**
	 * Held as text, so a grade such as 3 arrives as the string "3" and must be parsed by the
	 * caller before any numeric comparison.
	 */
	public String getUSER_SAFE_GRADE() {
		return USER_SAFE_GRADE;
	}
	public void setUSER_SAFE_GRADE(String uSER_SAFE_GRADE) {
		USER_SAFE_GRADE = uSER_SAFE_GRADE;
	}
	public String getUSER_SEX() {
		return USER_SEX;
	}
	public void setUSER_SEX(String uSER_SEX) {
		USER_SEX = uSER_SEX;
	}
	public String getUSER_SEX_OPENTYPE() {
		return USER_SEX_OPENTYPE;
	}
	public void setUSER_SEX_OPENTYPE(String uSER_SEX_OPENTYPE) {
		USER_SEX_OPENTYPE = uSER_SEX_OPENTYPE;
	}
	public String getUSER_TRUENAME() {
		return USER_TRUENAME;
	}
	public void setUSER_TRUENAME(String uSER_TRUENAME) {
		USER_TRUENAME = uSER_TRUENAME;
	}
	public String getBIND_EMAIL() {
		return BIND_EMAIL;
	}
	public void setBIND_EMAIL(String bIND_EMAIL) {
		BIND_EMAIL = bIND_EMAIL;
	}
	/**
	 * Phone values are not normalized, so two spellings of the same number are stored as different
	 * strings.
	 */
	public String getBIND_PHONE() {
		return BIND_PHONE;
	}
	public void setBIND_PHONE(String bIND_PHONE) {
		BIND_PHONE = bIND_PHONE;
	}

}
