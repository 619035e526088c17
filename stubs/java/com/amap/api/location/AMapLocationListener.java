// Stand-in for AMap's AMapLocationListener (location stand-in), written from the app's callers.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
