/*
 * Resolves image sources for Html text: relative paths are joined to a fixed host, the bytes are
 * fetched and decoded into a Drawable, and any failure yields null.
 */
package com.weldanix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import java.io.IOException;

/**
 * 资讯正文中的图片：在工作线程中下载，相对地址取资讯所在的主机
 */
public class ImageGetter implements Html.ImageGetter {
	private static final String HOST = "http://www.portal.example";

	@Override
	public Drawable getDrawable(String source) {
		// E.g. img/a.jpg and /img/a.jpg both become HOST + /img/a.jpg, while absolute http or
		// https sources are used as given.
		String url = source.startsWith("http://") || source.startsWith("https://") ? source
				: HOST + (source.startsWith("/") ? "" : "/") + source;
		try {
			byte[] data = ImageService.getImage(url);
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null) {
				return null;
			}
			Drawable drawable = new BitmapDrawable(bitmap);
			drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			return drawable;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
