/*
 * Shows the screen opened from a push notification. It reads the notification title and the JPush
 * extra payload from the launching intent. It writes the payload to hello.txt and shows both
 * values in a full-window text view. The static saveFile uses external storage when it is mounted
 * and otherwise the download cache directory.
 */
package com.velveria.huosx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.velveria.huosx.bean.SysApplication;

import java.io.File;
import java.io.FileOutputStream;

public class TestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		TextView tv = new TextView(this);
		tv.setText("用户自定义打开的Activity");
		Intent intent = getIntent();
		if (null != intent) {
			Bundle bundle = getIntent().getExtras();
			int testid = getIntent().getIntExtra("test",0);
			Log.i("testActivity", testid+"---3455555555---testid-----");
			// Only the extra payload is saved and shown as content; the notification title is
			// shown but never written to the file.
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String content = bundle.getString(JPushInterface.EXTRA_EXTRA);
			
				
				saveFile(content);
			
			tv.setText("Title : " + title + "  Content : " + content);
		}
		// No layout is set beforehand, so this text view alone fills the window.
		addContentView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

	}

	public static void saveFile(String content) {//内容   
		String FILE_PATH = "";//文件路径  
		// 判断SDCard是否存在，没有则保存到手机自带的内存上
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);  
		if (sdCardExist) {  
			//SD卡根目录  
			FILE_PATH = Environment.getExternalStorageDirectory().toString() + File.separator + "hello.txt";
			Log.i("path", FILE_PATH + "--------46-----"); 
		} else {  
			//系统下载缓存根目录  
			FILE_PATH = Environment.getDownloadCacheDirectory().toString() + File.separator + "hello.txt";
		}  
		Log.i("path", FILE_PATH + "--------49-----"); 
		try {   
			File file = new File(FILE_PATH);  
			// The parent directory and the file are created only when the file is missing.
			if (!file.exists())   
			{   
				// 以指定的文件全路径创建文件所在的目录,既可以创建目录又可以创建文件  
				File dir = new File(file.getParent());  	 
				dir.mkdirs();	    //创建目录  	 
				file.createNewFile();  //创建文件  
			}  
			// The stream is opened without append mode, so each call replaces the earlier payload
			// rather than adding to it.
			FileOutputStream os = new FileOutputStream(file);  
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			byte[] bt = content.getBytes();               //把字符串转换到 字节数组   
			os.write(bt);  
			os.close();  
		} catch (Exception e) {   
			e.printStackTrace();  
		}  
	}
	 
}
