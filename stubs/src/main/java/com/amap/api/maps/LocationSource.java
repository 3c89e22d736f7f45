// Stand-in for the AMap SDK (not the real SDK): the location-source callback type the app declares.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
