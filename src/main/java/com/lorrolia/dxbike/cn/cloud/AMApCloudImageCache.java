/*
 * Memory-only bitmap cache for Volley's ImageLoader, backed by an LruCache sized in kilobytes;
 * null or empty keys never hit, and a key that is already cached keeps its first bitmap.
 */
package com.lorrolia.dxbike.cn.cloud;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class AMApCloudImageCache implements ImageLoader.ImageCache {

	/** 图片缓存技术的核心类，用于缓存所有下载好的图片（按 KB 计，共 5 MB） */
	final LruCache<String, Bitmap> mImageCache = new LruCache<String, Bitmap>(5 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// The size is counted in whole KB, rounded down; for example, rowBytes 400 and height
			// 100 give 40000 / 1024 = 39.
			return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
		}
	};

	public Bitmap getBitmap(String key) {
		if(key ==null || key.equals("")){
			return null;
		}
		return mImageCache.get(key);

	}

	public void putBitmap(String key, Bitmap bitmap) {
		if(key ==null || bitmap ==null){
			return;
		}
		if (getBitmap(key) == null) {
			mImageCache.put(key, bitmap);
		}

	}

}
