/*
 * Helpers that give the external storage root and drain an input stream into bytes or UTF-8 text.
 */
package com.bridanor.android;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件操作
 */
public class FileOperate {

	/**
	 * SD卡根目录（以 / 结尾）
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	/**
	 * 读出整个流的字节并关闭流
	 */
	public static byte[] getBytes(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads 4096-byte chunks until read returns -1, so an empty stream yields an empty
			// array.
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Runs even when reading throws.
			in.close();
		}
	}

	/**
	 * 读出整个流为 UTF-8 文本并关闭流
	 */
	public static String getFileString(InputStream in) throws IOException {
		return new String(getBytes(in), "UTF-8");
	}
}
