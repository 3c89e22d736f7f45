// Stand-in for the Umeng share SDK (not the real SDK): a share thumbnail, kept as its drawable resource id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resourceId;

    public UMImage(Context context, int resourceId) {
        this.resourceId = resourceId;
    }
}
