// Stand-in for the AMap cloud-search SDK (not the real SDK): one cloud map item (title, snippet, point);
// Serializable so it can travel in an Intent.
package com.amap.api.services.cloud;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;

public class CloudItem implements Serializable {

    private final String title;
    private final String snippet;
    private final LatLonPoint latLonPoint;

    public CloudItem(String title, LatLonPoint latLonPoint, String snippet) {
        this.title = title;
        this.latLonPoint = latLonPoint;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
