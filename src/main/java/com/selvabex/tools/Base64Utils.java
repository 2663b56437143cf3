/*
 * Encodes files as single-line Base64 strings for upload, either one file's raw bytes or several
 * files packed into one in-memory zip. Both paths stream file bytes through copy into a
 * ByteArrayOutputStream and encode the whole buffer at once, so every byte is held in memory.
 * canUpload estimates whether the photo path will fit before it is used. Failures are logged and
 * returned as "" rather than thrown, so callers must treat "" as nothing to send.
 */
package com.selvabex.tools;

import android.util.Base64;

import com.selvabex.beans.Photo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 上传用的 Base64 编码：单个文件，或多个文件压缩成 zip 后编码
 */
public class Base64Utils {

	/**
	 * 文件内容的 Base64，读取失败时为 ""
	 */
	public static String encodeBase64File(String path) {
		// The whole file is buffered before encoding, and NO_WRAP keeps the result on one line
		// with no line breaks.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(path, out);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 图片压缩成 zip 后的 Base64，没有图片时为 ""
	 */
	public static String getZipBase64Str(List<Photo> photoList) {
		// An empty list returns "" without building an empty zip archive.
		if (photoList.size() == 0) {
			return "";
		}
		List<String> paths = new ArrayList<String>();
		for (Photo photo : photoList) {
			paths.add(photo.getPath());
		}
		return zipBase64(paths);
	}

	/**
	 * 单个文件(如录音)压缩成 zip 后的 Base64
	 */
	public static String getZipBase64Str(String path) {
		return zipBase64(Collections.singletonList(path));
	}

	/**
	 * zip 中的文件名，每个后面跟 "^"，如 "a.jpg^b.jpg^"
	 */
	public static String getZipTitle2(List<Photo> photoList) {
		StringBuilder sb = new StringBuilder();
		for (Photo photo : photoList) {
			sb.append(FileUtils.getFileName(photo.getPath()));
			sb.append("^");
		}
		return sb.toString();
	}

	/**
	 * 图片总大小是否还能在内存中压缩编码
	 */
	public static boolean canUpload(List<Photo> photoList) {
		long total = 0;
		for (Photo photo : photoList) {
			total += FileUtils.getFileSize(photo.getPath());
		}
		Runtime runtime = Runtime.getRuntime();
		// free is the heap still obtainable: the maximum heap minus what is in use now. For
		// example, 10 MB of photos passes only if more than 50 MB is free.
		long free = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
		// zip 字节 + Base64 字节 + 字符串(每字符2字节)，约为原大小的5倍
		return total * 5 < free;
	}

	/**
	 * Each entry is named by the last path segment only, so two paths ending in the same file name
	 * make putNextEntry throw a duplicate-entry ZipException and the method returns "". A missing
	 * or unreadable file also gives "".
	 */
	private static String zipBase64(List<String> paths) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ZipOutputStream zip = new ZipOutputStream(out);
			for (String path : paths) {
				zip.putNextEntry(new ZipEntry(FileUtils.getFileName(path)));
				copy(path, zip);
				zip.closeEntry();
			}
			zip.close();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	private static void copy(String path, OutputStream out) throws IOException {
		InputStream in = new FileInputStream(new File(path));
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
	}
}
