/*
 * Gives file helpers rooted at the external storage directory, reached through a lazily created
 * singleton. Most methods take a path relative to that root and append it directly to
 * getRootPath() with no separator, so relative paths must begin with "/". createFile,
 * createNewFile, isFullPathExsit and searchDirectories take full paths instead. write relies on
 * checkParentExsit to make missing folders, which also puts an empty .nomedia file in each new
 * parent. read hands back an open stream that readBytes can drain and close.
 */
package com.velveria.huosx.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SDCardStoreManager {
	private static SDCardStoreManager instance = null;
	
	// 广度遍历时待搜索的目录队列
	private ArrayList<String> dirQueue = null;
	
	/**
	 * Created on the first call and reused on every later call.
	 */
	public static SDCardStoreManager getInstance(){
		if(null == instance)
			instance = new SDCardStoreManager();
		return instance;
	}
	
	/**
	 * 获取SD卡根目录
	 * 
	 * @return 返回SD卡根目录 String 类型
	 */
	public String getRootPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 检查SD卡是否被挂载
	 * 
	 * @return SD卡被挂载则返回true, 否则返回false
	 */
	public boolean checkSDCardState() {
		// Only the MEDIA_MOUNTED state counts; a read-only mount or any other state returns false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}

	/**
	 * 判断指定文件夹或文件是否存在
	 * 
	 * @param path
	 *            相对于SD卡根目录的文件或文件夹路径
	 * @return 存在返回 true，不存在返回false
	 */
	public boolean isExsit(String path) {
		// For example, with a root of /storage/x, the path "/a.txt" checks /storage/x/a.txt, while
		// "a.txt" would check /storage/xa.txt.
		File file = new File(getRootPath() + path);
		if (file.exists())
			return true;
		return false;
	}

	/**
	 * 判断指定文件夹或文件是否存在
	 * 
	 * @param path
	 *            文件或文件夹的完整路径
	 * @return 存在返回 true，不存在返回false
	 */
	public boolean isFullPathExsit(String path) {
		File file = new File(path);
		if (file.exists())
			return true;
		return false;
	}

	/**
	 * 检查父目录是否存在
	 * 
	 * @param data_path
	 *            指定SD卡中完整的文件路径，不包含SD卡绝对路径名称
	 * @param create
	 *            为true，当其父目录不存在，则创建该目录，否则，不创建
	 * @return 如果父目录存在返回true，其余情况返回false
	 */
	public boolean checkParentExsit(String data_path, boolean create) {
		File file = new File(getRootPath() + data_path);
		File parent = file.getParentFile();
		// An existing parent returns true at once, whatever create says; with create false and no
		// parent, the result is false.
		if (parent.exists())
			return true;

		try {
			if (create) {
				if (parent.mkdirs()) {
					// Once mkdirs succeeds, the result is that of creating .nomedia, so a failure
					// there reports false even though the folders now exist.
					return createFile(parent.getAbsolutePath() + "/.nomedia");
				}
				return false;
			}
		} catch (Exception err) {
			err.printStackTrace();
		}

		return false;
	}

	/**
	 * 创建新的文件
	 * 
	 * @param fileName
	 *            参数fileName为全路径名称
	 * @return 如果创建成功，返回true，否则false
	 */
	public boolean createFile(String fileName) {
		File file = new File(fileName);
		// Returns false both when the file already exists and when creation throws, so false does
		// not mean the file is absent.
		if (!file.exists()) {
			try {
				return file.createNewFile();
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 在SD卡中创建一个目录
	 * 
	 * @param fileName
	 *            相对于SD卡根目录的目录路径
	 * @return 目录已存在或创建成功返回true
	 */
	public boolean createDirectory(String fileName) {
		File file = new File(getRootPath() + fileName);
		// mkdirs also creates any missing intermediate folders.
		if (!file.exists())
			return file.mkdirs();

		return true;
	}

	/**
	 * 创建一个新的文件，已存在的同名文件会被删除
	 * 
	 * @param fileName
	 *            fileName 需要创建的文件的路径及其名称
	 * @return 新创建File类型的文件
	 */
	public File createNewFile(String fileName) {
		File file = new File(fileName);
		// The File is returned whether or not creation succeeded; check exists() where that
		// matters.
		if (file.exists())
			file.delete();

		try {
			file.createNewFile();
		} catch (Exception err) {
			err.printStackTrace();
		}

		return file;
	}

	/**
	 * 清空指定文件夹下面的所有文件，以及文件夹
	 * 
	 * @param diretory
	 *            需要清理的文件夹名称
	 */
	public void clearDirFile(String diretory) {
		File file = new File(getRootPath() + diretory);
		if (!file.isDirectory())
			return;

		// Only direct children are removed. File.delete removes a directory only when it is empty,
		// so subfolders with contents stay.
		File[] file_array = file.listFiles();
		if (file_array == null || file_array.length == 0)
			return;

		for (File item : file_array) {
			if (!item.exists())
				continue;

			item.delete();
		}
	}

	/**
	 * 在SD卡中读取文件
	 * 
	 * @param path
	 *            path：相对于根目录的文件路径
	 * @return InputStream 文件输入流
	 */
	public InputStream read(String path) {
		File file = new File(getRootPath() + path);
		if (file.exists()) {
			try {
				// The caller owns the stream and must close it, for example by passing it to
				// readBytes; a missing file or a failed open gives null.
				return new FileInputStream(file);
			} catch (Exception err) {
				err.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * 在SD卡中写入文件
	 * 
	 * @param path
	 *            相对于根目录的文件路径
	 * @param buffer
	 *            数据流
	 * @return true表示写入成功，失败则反之
	 */
	public boolean write(String path, byte[] buffer) {
		boolean ret = true;

		File file = new File(getRootPath() + path);
		try {
			// If the parent can't be made, no file is created here; FileOutputStream's own failure
			// is then caught and turns the result false.
			if (!file.exists())
				if (checkParentExsit(path, true))
					file.createNewFile();

			// FileOutputStream without append truncates, so the buffer replaces any earlier
			// content; finally closes the stream even when write throws.
			OutputStream output = new FileOutputStream(file);
			try {
				output.write(buffer);
				output.flush();
			} finally {
				output.close();
			}
		} catch (Exception err) {
			ret = false;
			err.printStackTrace();
		}

		return ret;
	}

	/**
	 * 从输入流中读取所有的数据
	 * 
	 * @param in
	 *            输入流
	 * @return 转化后的byte[]数据
	 */
	public byte[] readBytes(InputStream in) {
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			int c = 0;
			// Reads one byte per call until -1 marks the end of the stream; an exception returns
			// null, and finally closes both streams in either case.
			while ((c = in.read()) != -1) {
				baos.write((byte) c);
			}

			return baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != baos) {
					baos.close();
					baos = null;
				}
				if (null != in) {
					in.close();
					in = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * 广度遍历指定目录下的所有子目录
	 * 
	 * @param diretory
	 *            开始搜索的目录
	 */
	public void searchDirectories(String diretory) {
		// A null or empty start path returns at once without touching the queue.
		if (null == diretory || "".equals(diretory))
			return;

		if (null == dirQueue)
			dirQueue = new ArrayList<String>();
		else
			dirQueue.clear();

		// dirQueue works as a FIFO: the head is taken with get(0) and remove(0), and
		// subdirectories go on the tail, which gives level-by-level order. The queue is a field,
		// so each new search first clears what the previous one left.
		dirQueue.add(diretory);

		while (dirQueue.size() > 0) {
			// 采用广度遍历
			File file_root = new File(dirQueue.get(0));
			dirQueue.remove(0);

			File[] nowPathFiles = file_root.listFiles();
			if (nowPathFiles == null || nowPathFiles.length == 0)
				return;
			int length = nowPathFiles.length;

			for (int i = 0; i < length; i++) {
				File nowFile = nowPathFiles[i];
				if (nowFile.isDirectory())// 如果是文件夹就加入到dirQueue中
				{
					dirQueue.add(nowFile.getPath());
				}
			}
		}
	}


}
