/*
 * Shared constants: storage locations under the external storage root, and integer codes for photo
 * picking, white-list, watch-rate and guardian-list handling.
 */
package com.velveria.huosx.bean;

import android.os.Environment;

import java.io.File;

public class Contant {
	// 存放照片的目录
	public static final String DIR = "/huosx";
	/**
	 * These paths are built once, when the class is first loaded, from the storage root at that
	 * moment.
	 */
	public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + DIR);
	public static final File PIC_CACHE = new File(Environment.getExternalStorageDirectory() + DIR + "/cache");
	/**
	 * Unlike the File constants, this is a string that ends in a separator, so a file name can be
	 * appended directly.
	 */
	public static final String FILE_MEDICALREC = Environment.getExternalStorageDirectory().getAbsolutePath() + "/huosx" + "/medical" + '/';

	/**
	 * 照相得到原图回掉码
	 */
	public static final int PICFROMCAMERA = 1;
	/**
	 * 用户从相册取图得到原图回掉码
	 */
	public static final int PICFROMLOCALPHOTO = 0;

	/**
	 * 裁剪原图后得到裁剪图回掉码
	 */
	public static final int PHOTO_REQUEST_CUT = 2;
	
	public static final int SETWHITELIST = 21;
	public static final int GETWHITELIST = 22;
	/**
	 * Codes 0 and 1 recur across groups, so compare a value only with codes from its own group.
	 */
	public static final int SENDSMSWACTHIDENTIFYCODE = 0;
	public static final int SENDSMSWACTHINVOKE = 1;
	
	public static final int MaxWHITELIST = 5;
	public static final int AddWHITELIST = 0;
	public static final int UpdateWHITELIST = 1;

	public static final int SETWATCHRATE = 11;
	public static final int GETWATCHRATE = 12;
	
	
	public static final int MaxGuarderLIST = 5;
	

}
