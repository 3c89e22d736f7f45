// Stand-in for the AMap cloud-search SDK (not the real SDK): one cloud map item (title, snippet);
// Serializable so it can travel in an Intent.
package com.amap.api.services.cloud;

import java.io.Serializable;

public class CloudItem implements Serializable {

    private final String title;
    private final String snippet;

    public CloudItem(String title, String snippet) {
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
