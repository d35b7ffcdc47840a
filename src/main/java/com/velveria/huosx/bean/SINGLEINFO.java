/*
 * Holds one device report record for a single monitored person: a numeric ID, the device id,
 * dozens of activity, sleep, gait, risk and reminder figures, an address with longitude and
 * latitude, the report time, and an SMS id with a success flag. Every figure is stored as a String
 * exactly as set, and nothing here converts or checks it. Two boolean flags, isSingle and isSelec,
 * start false and carry selection state alongside the data. getLatitude and getLongitude are the
 * only methods that compute anything: they parse the LATITUDE and LONGITUDE strings on each call.
 */
package com.velveria.huosx.bean;

public class SINGLEINFO {
	/**
	 * Both flags start false, so a freshly built record counts as neither single nor selected
	 * until setSingle or setSelec is called.
	 */
	private boolean isSingle=false;
	private boolean isSelec=false;
	public boolean isSelec() {
		return isSelec;
	}
	public void setSelec(boolean isSelec) {
		this.isSelec = isSelec;
	}
	public boolean isSingle() {
		return isSingle;
	}
	public void setSingle(boolean isSingle) {
		this.isSingle = isSingle;
	}
	/**
	 * This is an int, so a record whose ID was never set reports 0 from getID rather than null.
	 */
	private int ID;//信息id
	private String DEVICEID;//设备id
	/** 人员扎堆数*/
	private String POINT;
	/** 人员密度等级*/
	private String GRADE;
	/** 静坐时长*/
	private String REST;
	/**人员活动空间*/
	private String ACTIVITY;
	
	/** 人员体态*/
	private String POSTURE;
	
	/** 人员离床状态*/
	private String SLEEP;

	/** 人员佩戴状态*/
	private String ADORN;
	/** 静坐总时长*/
	private String TOTAL_STATIC;
	/** 躺卧总时长*/
	private String TOTAL_SLEEP;
	/** 活动总时长 */
	private String TOTAL_ACTIVITY;
	/** 运动总时长 */
	private String TOTAL_SPORT;
	/** 充电总时长*/
	private String TOTAL_CHARGE;
	
	/**未佩戴总时长*/
	private String TOTAL_NO_ADORN;
	/** 运动步数*/
	private String SPORT_STEP;
	/** 运动距离*/
	private String SPORT_DISTANCE;
	/** 总步距*/
	private String STEP_DISTANCE;
	/** 活动时间*/
	private String ACTIVITY_TIME;
	/** 运动时长*/
	private String SPORT_TIME;
	/** 剧烈运动时长*/
	private String VIOLENT_TIME;
	
	/**活动消耗热量 */
	private String ACTIVITY_HEAT;
	/** 运动消耗热量*/
	private String SPORT_HEAT;
	/** 剧烈运动消耗热量*/
	private String VIOLENT_HEAT;
	/** 总消耗热量*/
	private String HEAT;
	
	/** 跌倒次数*/
	private String FALL_COUNT;
	/** 静坐总时长*/
	private String STATIC_TIME;
	/** 静坐次数*/
	private String STATIC_COUNT;
	/**最长静坐时长*/
	private String LONGEST_STATIC;
	/** 报警次数*/
	private String ALARM_COUNT;
	/** 最后一条报警信息*/
	private String MSG;
	
	/** 入睡时间/床上静坐时间*/
	private String START_SLEEP_TIME;
	/** 清醒时间*/
	private String WAKE_UP_TIME;
	/** 清醒次数*/
	private String WAKE_UP_COUNT;
	/** 床上总时长/睡眠总时长*/
	private String SLEEP_TIME;
	/**有效睡眠*/
	private String VALID_SLEEP;
	/** 步宽*/
	private String STEP_WIDTH;
	/** 步长*/
	private String STEP_LENGTH;
	/**步速*/
	private String STEP_SPEED;
	/** 步频 */
	private String STEP_FREQUENCY;
	/** 步态对称性*/
	private String STEP_SYMMETRY;
	/** 步数*/
	private String STEP_CONUT;
	/** 劳逸结合风险指数*/
	private String WORK_REST_RISK;
	/**活动风险指数 */
	private String ACTIVITY_RISK;
	/** 睡眠风险指数*/
	private String SLEEP_RISK;
	/** 体态风险指数*/
	private String POSTURE_RISK;
	/** 静坐提醒*/
	private String REST_REMIND;
	/** 活动提醒*/
	private String ACTIVITY_REMIND;
	/** 步态提醒*/
	private String STEP_REMIND;
	/** 睡眠提醒*/
	private String SLEEP_REMIND;
	/**一天提醒*/
	private String DAY_REMIND;
	
	/**
	 * Kept as the raw text the caller supplies; no date format is imposed or parsed here.
	 */
	private String REPORTTIME;//设备上报时间
	/**
	 * ADDRESS, LONGITUDE and LATITUDE are declared below their accessors; all three are plain
	 * strings that default to null.
	 */
	public String getADDRESS() {
		return ADDRESS;
	}
	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}
	public String getLONGITUDE() {
		return LONGITUDE;
	}
	public void setLONGITUDE(String lONGITUDE) {
		LONGITUDE = lONGITUDE;
	}
	public String getLATITUDE() {
		return LATITUDE;
	}
	public void setLATITUDE(String lATITUDE) {
		LATITUDE = lATITUDE;
	}
	private String ADDRESS;//地址
	/**
	 * getLongitude parses this string, so it must hold decimal text such as "121.47" whenever that
	 * getter is called.
	 */
	private String LONGITUDE;//经度
	private String LATITUDE;//纬度
	public String getREPORTTIME() {
		return REPORTTIME;
	}
	public void setREPORTTIME(String rEPORTTIME) {
		REPORTTIME = rEPORTTIME;
	}
	/**
	 * SMSID and success are set and read only through these accessors; success defaults to false.
	 */
	public void setSMSID(String sMSID) {
		SMSID = sMSID;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	/**
	 * These doubles are written by setLatitude and setLongitude, while getLatitude and
	 * getLongitude read the LATITUDE and LONGITUDE strings instead.
	 */
	private double latitude;
	private double longitude;
	private String SMSID;
	private boolean success;
	/** 由字符串纬度解析*/
	public double getLatitude() {
		// Parsed afresh on each call with Double.parseDouble: "31.23" yields 31.23 and surrounding
		// spaces are trimmed. A null LATITUDE throws NullPointerException, and empty or
		// non-numeric text throws NumberFormatException.
		return Double.parseDouble(LATITUDE);
	}
	/**
	 * The value passed here is not what getLatitude returns; to change that result, set the
	 * LATITUDE string through setLATITUDE.
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	/** 由字符串经度解析*/
	public double getLongitude() {
		// Same parsing as getLatitude, applied to LONGITUDE: "121.47" gives 121.47, null throws
		// NullPointerException and non-numeric text throws NumberFormatException.
		return Double.parseDouble(LONGITUDE);
	}
	/**
	 * Like setLatitude, this leaves the string read by getLongitude untouched; use setLONGITUDE to
	 * change that result.
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getSMSID() {
		return SMSID;
	}
	public boolean isSuccess() {
		return success;
	}
	/**
	 * The setters from here on store their argument unchanged, including null or empty strings, so
	 * no range or format check happens when a record is filled.
	 */
	public void setID(int iD) {
		ID = iD;
	}
	public void setDEVICEID(String dEVICEID) {
		DEVICEID = dEVICEID;
	}
	public void setPOINT(String pOINT) {
		POINT = pOINT;
	}
	public void setGRADE(String gRADE) {
		GRADE = gRADE;
	}
	public void setREST(String rEST) {
		REST = rEST;
	}
	public void setACTIVITY(String aCTIVITY) {
		ACTIVITY = aCTIVITY;
	}
	public void setPOSTURE(String pOSTURE) {
		POSTURE = pOSTURE;
	}
	public void setSLEEP(String sLEEP) {
		SLEEP = sLEEP;
	}
	public void setADORN(String aDORN) {
		ADORN = aDORN;
	}
	public void setTOTAL_STATIC(String tOTAL_STATIC) {
		TOTAL_STATIC = tOTAL_STATIC;
	}
	public void setTOTAL_SLEEP(String tOTAL_SLEEP) {
		TOTAL_SLEEP = tOTAL_SLEEP;
	}
	public void setTOTAL_ACTIVITY(String tOTAL_ACTIVITY) {
		TOTAL_ACTIVITY = tOTAL_ACTIVITY;
	}
	public void setTOTAL_SPORT(String tOTAL_SPORT) {
		TOTAL_SPORT = tOTAL_SPORT;
	}
	public void setTOTAL_CHARGE(String tOTAL_CHARGE) {
		TOTAL_CHARGE = tOTAL_CHARGE;
	}
	public void setTOTAL_NO_ADORN(String tOTAL_NO_ADORN) {
		TOTAL_NO_ADORN = tOTAL_NO_ADORN;
	}
	public void setSPORT_STEP(String sPORT_STEP) {
		SPORT_STEP = sPORT_STEP;
	}
	public void setSPORT_DISTANCE(String sPORT_DISTANCE) {
		SPORT_DISTANCE = sPORT_DISTANCE;
	}
	public void setSTEP_DISTANCE(String sTEP_DISTANCE) {
		STEP_DISTANCE = sTEP_DISTANCE;
	}
	public void setACTIVITY_TIME(String aCTIVITY_TIME) {
		ACTIVITY_TIME = aCTIVITY_TIME;
	}
	public void setSPORT_TIME(String sPORT_TIME) {
		SPORT_TIME = sPORT_TIME;
	}
	public void setVIOLENT_TIME(String vIOLENT_TIME) {
		VIOLENT_TIME = vIOLENT_TIME;
	}
	public void setACTIVITY_HEAT(String aCTIVITY_HEAT) {
		ACTIVITY_HEAT = aCTIVITY_HEAT;
	}
	public void setSPORT_HEAT(String sPORT_HEAT) {
		SPORT_HEAT = sPORT_HEAT;
	}
	public void setVIOLENT_HEAT(String vIOLENT_HEAT) {
		VIOLENT_HEAT = vIOLENT_HEAT;
	}
	public void setHEAT(String hEAT) {
		HEAT = hEAT;
	}
	/**
	 * Counts such as FALL_COUNT and ALARM_COUNT are strings too, so a caller that sums or compares
	 * them has to parse them first.
	 */
	public void setFALL_COUNT(String fALL_COUNT) {
		FALL_COUNT = fALL_COUNT;
	}
	public void setSTATIC_TIME(String sTATIC_TIME) {
		STATIC_TIME = sTATIC_TIME;
	}
	public void setSTATIC_COUNT(String sTATIC_COUNT) {
		STATIC_COUNT = sTATIC_COUNT;
	}
	public void setLONGEST_STATIC(String lONGEST_STATIC) {
		LONGEST_STATIC = lONGEST_STATIC;
	}
	public void setALARM_COUNT(String aLARM_COUNT) {
		ALARM_COUNT = aLARM_COUNT;
	}
	/**
	 * MSG holds a single message; setting it replaces the previous one rather than appending to
	 * it.
	 */
	public void setMSG(String mSG) {
		MSG = mSG;
	}
	public void setSTART_SLEEP_TIME(String sTART_SLEEP_TIME) {
		START_SLEEP_TIME = sTART_SLEEP_TIME;
	}
	public void setWAKE_UP_TIME(String wAKE_UP_TIME) {
		WAKE_UP_TIME = wAKE_UP_TIME;
	}
	public void setWAKE_UP_COUNT(String wAKE_UP_COUNT) {
		WAKE_UP_COUNT = wAKE_UP_COUNT;
	}
	public void setSLEEP_TIME(String sLEEP_TIME) {
		SLEEP_TIME = sLEEP_TIME;
	}
	public void setVALID_SLEEP(String vALID_SLEEP) {
		VALID_SLEEP = vALID_SLEEP;
	}
	public void setSTEP_WIDTH(String sTEP_WIDTH) {
		STEP_WIDTH = sTEP_WIDTH;
	}
	public void setSTEP_LENGTH(String sTEP_LENGTH) {
		STEP_LENGTH = sTEP_LENGTH;
	}
	public void setSTEP_SPEED(String sTEP_SPEED) {
		STEP_SPEED = sTEP_SPEED;
	}
	public void setSTEP_FREQUENCY(String sTEP_FREQUENCY) {
		STEP_FREQUENCY = sTEP_FREQUENCY;
	}
	public void setSTEP_SYMMETRY(String sTEP_SYMMETRY) {
		STEP_SYMMETRY = sTEP_SYMMETRY;
	}
	/**
	 * Both this setter and its getter use the spelling STEP_CONUT, and that is the bean property
	 * name callers have to match.
	 */
	public void setSTEP_CONUT(String sTEP_CONUT) {
		STEP_CONUT = sTEP_CONUT;
	}
	/**
	 * The four risk indexes and the five reminders below are free text; this class makes no link
	 * between a risk value and a reminder.
	 */
	public void setWORK_REST_RISK(String wORK_REST_RISK) {
		WORK_REST_RISK = wORK_REST_RISK;
	}
	public void setACTIVITY_RISK(String aCTIVITY_RISK) {
		ACTIVITY_RISK = aCTIVITY_RISK;
	}
	public void setSLEEP_RISK(String sLEEP_RISK) {
		SLEEP_RISK = sLEEP_RISK;
	}
	public void setPOSTURE_RISK(String pOSTURE_RISK) {
		POSTURE_RISK = pOSTURE_RISK;
	}
	public void setREST_REMIND(String rEST_REMIND) {
		REST_REMIND = rEST_REMIND;
	}
	public void setACTIVITY_REMIND(String aCTIVITY_REMIND) {
		ACTIVITY_REMIND = aCTIVITY_REMIND;
	}
	public void setSTEP_REMIND(String sTEP_REMIND) {
		STEP_REMIND = sTEP_REMIND;
	}
	public void setSLEEP_REMIND(String sLEEP_REMIND) {
		SLEEP_REMIND = sLEEP_REMIND;
	}
	public void setDAY_REMIND(String dAY_REMIND) {
		DAY_REMIND = dAY_REMIND;
	}
	/**
	 * The getters return the stored references directly, giving null for any String field that was
	 * never set.
	 */
	public int getID() {
		return ID;
	}
	public String getDEVICEID() {
		return DEVICEID;
	}
	public String getPOINT() {
		return POINT;
	}
	public String getGRADE() {
		return GRADE;
	}
	public String getREST() {
		return REST;
	}
	public String getACTIVITY() {
		return ACTIVITY;
	}
	public String getPOSTURE() {
		return POSTURE;
	}
	public String getSLEEP() {
		return SLEEP;
	}
	public String getADORN() {
		return ADORN;
	}
	public String getTOTAL_STATIC() {
		return TOTAL_STATIC;
	}
	public String getTOTAL_SLEEP() {
		return TOTAL_SLEEP;
	}
	public String getTOTAL_ACTIVITY() {
		return TOTAL_ACTIVITY;
	}
	public String getTOTAL_SPORT() {
		return TOTAL_SPORT;
	}
	public String getTOTAL_CHARGE() {
		return TOTAL_CHARGE;
	}
	public String getTOTAL_NO_ADORN() {
		return TOTAL_NO_ADORN;
	}
	public String getSPORT_STEP() {
		return SPORT_STEP;
	}
	public String getSPORT_DISTANCE() {
		return SPORT_DISTANCE;
	}
	public String getSTEP_DISTANCE() {
		return STEP_DISTANCE;
	}
	public String getACTIVITY_TIME() {
		return ACTIVITY_TIME;
	}
	public String getSPORT_TIME() {
		return SPORT_TIME;
	}
	public String getVIOLENT_TIME() {
		return VIOLENT_TIME;
	}
	public String getACTIVITY_HEAT() {
		return ACTIVITY_HEAT;
	}
	public String getSPORT_HEAT() {
		return SPORT_HEAT;
	}
	public String getVIOLENT_HEAT() {
		return VIOLENT_HEAT;
	}
	public String getHEAT() {
		return HEAT;
	}
	public String getFALL_COUNT() {
		return FALL_COUNT;
	}
	public String getSTATIC_TIME() {
		return STATIC_TIME;
	}
	public String getSTATIC_COUNT() {
		return STATIC_COUNT;
	}
	public String getLONGEST_STATIC() {
		return LONGEST_STATIC;
	}
	public String getALARM_COUNT() {
		return ALARM_COUNT;
	}
	/**
	 * Returns null until setMSG has been called, so callers must handle an absent message.
	 */
	public String getMSG() {
		return MSG;
	}
	public String getSTART_SLEEP_TIME() {
		return START_SLEEP_TIME;
	}
	public String getWAKE_UP_TIME() {
		return WAKE_UP_TIME;
	}
	public String getWAKE_UP_COUNT() {
		return WAKE_UP_COUNT;
	}
	public String getSLEEP_TIME() {
		return SLEEP_TIME;
	}
	public String getVALID_SLEEP() {
		return VALID_SLEEP;
	}
	public String getSTEP_WIDTH() {
		return STEP_WIDTH;
	}
	public String getSTEP_LENGTH() {
		return STEP_LENGTH;
	}
	public String getSTEP_SPEED() {
		return STEP_SPEED;
	}
	public String getSTEP_FREQUENCY() {
		return STEP_FREQUENCY;
	}
	public String getSTEP_SYMMETRY() {
		return STEP_SYMMETRY;
	}
	public String getSTEP_CONUT() {
		return STEP_CONUT;
	}
	public String getWORK_REST_RISK() {
		return WORK_REST_RISK;
	}
	public String getACTIVITY_RISK() {
		return ACTIVITY_RISK;
	}
	public String getSLEEP_RISK() {
		return SLEEP_RISK;
	}
	public String getPOSTURE_RISK() {
		return POSTURE_RISK;
	}
	public String getREST_REMIND() {
		return REST_REMIND;
	}
	public String getACTIVITY_REMIND() {
		return ACTIVITY_REMIND;
	}
	public String getSTEP_REMIND() {
		return STEP_REMIND;
	}
	public String getSLEEP_REMIND() {
		return SLEEP_REMIND;
	}
	/**
	 * This is the last accessor. The class defines no equals, hashCode or toString, so two records
	 * with identical fields still compare by identity.
	 */
	public String getDAY_REMIND() {
		return DAY_REMIND;
	}
	
	
}
