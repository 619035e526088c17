// Stand-in for AMap's AMapLocation (location stand-in), written from the app's callers
// (SelectLocationActivity): an error code (0 = located) with its text, and the place's
// administrative code and city.
package com.amap.api.location;

public class AMapLocation {
    private final int errorCode;
    private final String errorInfo, adCode, city;

    AMapLocation(int errorCode, String errorInfo, String adCode, String city) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.adCode = adCode;
        this.city = city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getCity() {
        return city;
    }
}
