// Stand-in for a small lazy-loading image helper, written from this app's callers only.
// It hands the work to Universal Image Loader through com.bridanor.android.ImageLoader.
package com.geniusgithub.lazyloaddemo.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bridanor.android.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;

public class MyImageLoader {

	private final com.nostra13.universalimageloader.core.ImageLoader loader;

	public MyImageLoader(Context context) {
		loader = ImageLoader.getDefaultImageLoader(context);
	}

	/** With isLoadOnlyFromCache the image comes from the memory or disk cache only, never the network. */
	public void DisplayImage(String url, ImageView view, boolean isLoadOnlyFromCache) {
		if (!isLoadOnlyFromCache) {
			loader.displayImage(url, view);
			return;
		}
		List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache());
		if (!cached.isEmpty()) {
			view.setImageBitmap(cached.get(0));
			return;
		}
		File file = loader.getDiskCache().get(url);
		if (file != null && file.exists()) {
			loader.displayImage("file://" + file.getAbsolutePath(), view);
		}
	}
}
