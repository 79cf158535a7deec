/*
 * Fetches a URL with GET and returns the whole body as bytes, using a five-second connect timeout.
 */
package com.weldanix.utils;

import com.bridanor.android.FileOperate;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片：读取地址返回的全部字节
 */
public class ImageService {

	public static byte[] getImage(String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		try {
			return FileOperate.getBytes(conn.getInputStream());
		} finally {
			// Runs once the body is read and its stream closed, or after a failure.
			conn.disconnect();
		}
	}
}
