// Stand-in for xUtils 2's BitmapUtils (not the real library): written from the app's calls.
// 在工作线程下载图片并解码，主线程设置到 ImageView；下载中/失败时显示配置的图片。
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike xUtils, which keeps a size-limited memory cache plus a disk cache, this stub keeps
 * downloaded bitmaps only in an unbounded in-memory map.
 */
public class BitmapUtils {

    // 内存缓存：URL -> 图片
    private static final Map<String, Bitmap> CACHE = new HashMap<String, Bitmap>();

    private int loadingImage;
    private int failedImage;

    public BitmapUtils(Context context) {
        // 只需在主线程使用，无需保存 Context
    }

    public void configDefaultLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void configDefaultLoadFailedImage(int resId) {
        failedImage = resId;
    }

    public void clearCache() {
        synchronized (CACHE) {
            CACHE.clear();
        }
    }

    public void display(final ImageView imageView, final String url) {
        Bitmap cached;
        synchronized (CACHE) {
            cached = CACHE.get(url);
        }
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (loadingImage != 0) {
            imageView.setImageResource(loadingImage);
        }
        final int failed = failedImage;
        final Handler main = new Handler(Looper.getMainLooper());
        // Each display call starts its own thread, where xUtils runs loads on a configurable
        // thread pool.
        Thread t = new Thread(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection c = (HttpURLConnection) new URI(url).toURL().openConnection();
                c.setConnectTimeout(15000);
                c.setReadTimeout(15000);
                if (c.getResponseCode() / 100 == 2) {
                    InputStream in = c.getInputStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                }
                c.disconnect();
            } catch (Exception e) {
                bitmap = null;
            }
            final Bitmap result = bitmap;
            if (result != null) {
                synchronized (CACHE) {
                    CACHE.put(url, result);
                }
            }
            main.post(() -> {
                if (result != null) {
                    imageView.setImageBitmap(result);
                } else if (failed != 0) {
                    imageView.setImageResource(failed);
                }
            });
        }, "BitmapUtils");
        t.setDaemon(true);
        t.start();
    }
}
