package com.lorrolia.dxbike.cn.cloud;

import android.graphics.Bitmap;

import com.lorrolia.dxbike.cn.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class AMApCloudImageCacheTest extends AppTestBase {

    @Test
    public void keepsTheFirstImageOfEachUrl() {
        AMApCloudImageCache cache = new AMApCloudImageCache();
        Bitmap first = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        String url = "http://127.0.0.1/cloud/1.png";

        assertNull(cache.getBitmap(url));
        cache.putBitmap(url, first);
        cache.putBitmap(url, second);
        assertSame(first, cache.getBitmap(url));
        cache.putBitmap(null, second);
        cache.putBitmap("", second);
        assertNull(cache.getBitmap(""));
        assertNull(cache.getBitmap(null));
    }
}
