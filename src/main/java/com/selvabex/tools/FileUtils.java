/*
 * File helpers for photo paths: creating a file along with its folders, taking the name after the
 * last '/', reading a size, and formatting a byte count.
 */
package com.selvabex.tools;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 创建文件，连同所在的文件夹
	 */
	public static void createFile(String path) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		try {
			// createNewFile leaves an existing file untouched, and an IOException is only printed.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 路径中的文件名
	 */
	public static String getFileName(String path) {
		// A path with no '/' gives lastIndexOf -1, so the whole string is returned.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 文件大小(字节)，文件不存在时为0
	 */
	public static long getFileSize(String path) {
		return new File(path).length();
	}

	/**
	 * 字节数转为 B、KB、MB，如 "0B"、"1.5KB"、"2.3MB"
	 */
	public static String convertBytesToOther(long size) {
		// "0.#" keeps at most one decimal and drops a trailing zero: 1536 gives "1.5KB" and 2048
		// gives "2KB".
		DecimalFormat format = new DecimalFormat("0.#");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return format.format(size / 1024.0) + "KB";
		} else {
			return format.format(size / (1024.0 * 1024)) + "MB";
		}
	}
}
