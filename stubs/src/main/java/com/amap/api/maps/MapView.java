// Stand-in for the AMap SDK (not the real SDK): a plain FrameLayout that holds one AMap; it draws no map tiles.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private AMap aMap;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        if (aMap == null) {
            aMap = new AMap(this);
        }
        return aMap;
    }

    // 生命周期：替身没有渲染状态，onCreate/onResume/onPause/onSaveInstanceState 无事可做
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        if (aMap != null) {
            aMap.clear();
        }
        removeAllViews();
    }
}
