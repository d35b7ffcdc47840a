/*
 * Reads the cells the phone is registered on through the system TelephonyManager and writes them
 * as a short text, which CellLocationManager compares between scans. cells() walks getAllCellInfo
 * and writes one entry for each GSM, WCDMA, LTE or CDMA cell; other cell types add nothing. A
 * missing service, a null list or a missing permission all lead to fewer entries, never to an
 * exception.
 */
package com.lorvelin.cat110;

import android.content.Context;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * 手机连着的基站 (CellLocationManager 用它描述手机所在的地方).
 */
public class CellInfoManager {
	private TelephonyManager mTelephonyManager;

	public CellInfoManager(Context context) {
		// The application context is used so that this object does not keep an Activity alive.
		mTelephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	public TelephonyManager getTelephonyManager() {
		return mTelephonyManager;
	}

	/**
	 * 正连着的基站, 每个 "制式:MCC,MNC,LAC或TAC,CID;" (CDMA 为 "cdma:SID,NID,BID;"), 没有权限或没有基站时为 "".
	 */
	public String cells() {
		StringBuilder sb = new StringBuilder();
		try {
			// A null TelephonyManager and a null list from getAllCellInfo both leave the builder
			// empty, so the result is "".
			List<CellInfo> infos = mTelephonyManager == null ? null : mTelephonyManager.getAllCellInfo();
			if (infos != null) {
				for (CellInfo info : infos) {
					// Cells that are seen but not registered are skipped, so the text lists only
					// the cells the phone is attached to.
					if (!info.isRegistered()) {
						continue;
					}
					if (info instanceof CellInfoGsm) {
						CellIdentityGsm id = ((CellInfoGsm) info).getCellIdentity();
						sb.append("gsm:").append(id.getMcc()).append(',').append(id.getMnc()).append(',')
								.append(id.getLac()).append(',').append(id.getCid()).append(';');
					} else if (info instanceof CellInfoWcdma) {
						CellIdentityWcdma id = ((CellInfoWcdma) info).getCellIdentity();
						sb.append("wcdma:").append(id.getMcc()).append(',').append(id.getMnc()).append(',')
								.append(id.getLac()).append(',').append(id.getCid()).append(';');
					} else if (info instanceof CellInfoLte) {
						CellIdentityLte id = ((CellInfoLte) info).getCellIdentity();
						// LTE cells put the TAC and CI in the slots GSM and WCDMA use for LAC and
						// CID, so every non-CDMA entry has the same four-number shape.
						sb.append("lte:").append(id.getMcc()).append(',').append(id.getMnc()).append(',')
								.append(id.getTac()).append(',').append(id.getCi()).append(';');
					} else if (info instanceof CellInfoCdma) {
						CellIdentityCdma id = ((CellInfoCdma) info).getCellIdentity();
						// CDMA entries carry three numbers, with no MCC or MNC, so anything
						// parsing this text must accept both shapes.
						sb.append("cdma:").append(id.getSystemId()).append(',').append(id.getNetworkId()).append(',')
								.append(id.getBasestationId()).append(';');
					}
				}
			}
		} catch (SecurityException e) {
		}
		// A SecurityException stops the loop part-way; entries appended before it are still
		// returned.
		return sb.toString();
	}
}
