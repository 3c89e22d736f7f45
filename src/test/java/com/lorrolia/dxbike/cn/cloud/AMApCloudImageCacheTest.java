/*
 * Tests AMApCloudImageCache: the first bitmap stored for a url is kept, null and empty keys are
 * never cached, and a size limit evicts the oldest entry.
 */
package com.lorrolia.dxbike.cn.cloud;

import android.graphics.Bitmap;

import com.lorrolia.dxbike.cn.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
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
        // The second put for the same url is ignored, so the 2×2 bitmap stays.
        cache.putBitmap(url, second);
        assertSame(first, cache.getBitmap(url));
        cache.putBitmap(null, second);
        cache.putBitmap("", second);
        assertNull(cache.getBitmap(""));
        assertNull(cache.getBitmap(null));
    }

    @Test
    public void holdsFiveMegabytesOfImages() {
        AMApCloudImageCache cache = new AMApCloudImageCache();
        for (int i = 0; i < 6; i++) {
            // Each 512×512 ARGB_8888 bitmap takes 512×512×4 = 1,048,576 bytes, so the sixth one
            // pushes the total past five megabytes.
            cache.putBitmap("http://127.0.0.1/cloud/" + i + ".png", Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888));
        }
        // 每张 1 MB，第六张放进来时最早的一张被挤掉
        assertNull(cache.getBitmap("http://127.0.0.1/cloud/0.png"));
        assertNotNull(cache.getBitmap("http://127.0.0.1/cloud/1.png"));
        assertNotNull(cache.getBitmap("http://127.0.0.1/cloud/5.png"));
    }
}
