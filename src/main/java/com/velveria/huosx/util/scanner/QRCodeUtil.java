/*
 * Renders text as a QR code bitmap, optionally puts a logo in the center, and writes the result as
 * a PNG. Every failure is logged and reported as a false return value.
 */
package com.velveria.huosx.util.scanner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class QRCodeUtil {

	private static final String TAG = "QRCodeUtil";

	/**
	 * 生成二维码（可在中间加 logo），保存为 PNG
	 * 
	 * @param content 二维码内容
	 * @param width 宽
	 * @param height 高
	 * @param logo 中间的 logo，可为 null
	 * @param filePath 保存路径
	 * @return 是否生成并保存成功
	 */
	public static boolean createQRImage(String content, int width, int height,
			Bitmap logo, String filePath) {
		// Empty content or a non-positive size returns false before any encoding.
		if (content == null || content.length() == 0 || width <= 0 || height <= 0) {
			return false;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// 中间盖 logo 时用最高容错
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// The quiet zone around the code is one module wide instead of the usual wider border.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content,
					BarcodeFormat.QR_CODE, width, height, hints);
			// Pixels are row-major. With width 200, the pixel (x = 3, y = 2) is at index 403. Dark
			// modules become opaque black and all others opaque white.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			if (logo != null) {
				bitmap = addLogo(bitmap, logo);
			}
			File file = new File(filePath);
			File dir = file.getParentFile();
			// Missing parent directories are created. The mkdirs result is not checked, so a
			// failure shows up as an IOException when the file is opened.
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value 100 has no effect. The return value
				// reports whether the write succeeded.
				return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				// The stream is closed even if compress throws.
				out.close();
			}
		} catch (WriterException e) {
			Log.e(TAG, "encode failed", e);
		} catch (IOException e) {
			Log.e(TAG, "save failed: " + filePath, e);
		}
		return false;
	}

	/**
	 * 在二维码中间画 logo，logo 宽为二维码宽的 1/5
	 */
	private static Bitmap addLogo(Bitmap src, Bitmap logo) {
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();
		// A zero-sized logo returns the code unchanged, which avoids dividing by zero in the
		// scale.
		if (logoWidth == 0 || logoHeight == 0) {
			return src;
		}
		// The scale makes the logo one fifth of the code's width. A 500 px code and a 250 px logo
		// give 500 / 5 / 250 = 0.4, so the logo is drawn 100 px wide.
		float scale = srcWidth * 1.0f / 5 / logoWidth;
		Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(src, 0, 0, null);
		// The scale is applied around the center, so a logo centered in unscaled coordinates stays
		// centered after shrinking.
		canvas.scale(scale, scale, srcWidth / 2, srcHeight / 2);
		canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
		return bitmap;
	}
}
