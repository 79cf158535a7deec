/*
 * Fetches a URL with HTTP GET and returns the body either as UTF-8 text or as a downsampled
 * Android Bitmap. Both methods open a new HttpURLConnection with a 5-second connect timeout and
 * read only on status 200. Each prints and swallows any exception, and disconnects in finally.
 */
package com.bridanor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtils {

	/**
	 * @Description 读取字符串
	 */
	public static String getJsonStr(String urlStr) {
		// Stays empty unless a 200 response is fully read, so callers cannot tell a failed request
		// from an empty body.
		String jsonStr = "";
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection(); // 获得连接
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.connect(); // 开始请求
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { // resCode=200表示请求成功,其他表示失败
				InputStream is = conn.getInputStream(); // 获得输入流
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {

					baos.write(buffer, 0, len);
				}
				baos.close();
				// Bytes are decoded as UTF-8 whatever charset the server declares.
				jsonStr = baos.toString("utf-8"); // 返回数据
			}
		} catch (Exception e) {
			System.out.println("连接失败//" + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return jsonStr;

	}

	public static Bitmap getBitmap(String urlStr) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// A sample size of 2 halves each dimension, so a 1000x800 image decodes to
				// 500x400, a quarter of the pixels.
				opts.inSampleSize = 2;
				bitmap = BitmapFactory.decodeStream(conn.getInputStream(),
						null, opts);
			}

		} catch (Exception e) {
			System.out.println("连接失败//" + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

}
