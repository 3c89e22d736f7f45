/*
 * Writes a bitmap as a full-quality JPEG file into a directory, creating the directory first if
 * needed.
 */
package com.lorrolia.dxbike.cn.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

	/**
	 * 保存图片为jpg文件
	 * @param photo 图片
	 * @param dir 保存的目录（不存在则创建）
	 * @param name 文件名（不含后缀）
	 * @return 文件路径，保存失败返回""
	 */
	public static String savePhoto(Bitmap photo, String dir, String name) {
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		// The .jpg suffix is added here, and an existing file of that name is overwritten.
		File file = new File(dirFile, name + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			// Closing in finally releases the file handle whether or not the write fails.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
