/*
 * Returns the shared Universal Image Loader and, on first use, configures it to cache in memory
 * and on disk by default.
 */
package com.bridanor.android;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 默认图片加载器：Universal Image Loader 单例，只初始化一次
 */
public class ImageLoader {

	public static synchronized com.nostra13.universalimageloader.core.ImageLoader getDefaultImageLoader(Context context) {
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// The method is synchronized, so concurrent first calls run init only once; later calls
		// return the loader unchanged.
		if (!loader.isInited()) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).build();
			loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.defaultDisplayImageOptions(options).build());
		}
		return loader;
	}
}
