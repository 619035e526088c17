// Stand-in for AMap's AMapLocationClient (location stand-in), written from the app's callers
// (MApplication, SelectLocationActivity). startLocation takes the newest last known fix of the
// platform's LocationManager (GPS or network) and names its place through android.location.Geocoder
// (a run sets both through Robolectric's shadows: ShadowLocationManager.setLastKnownLocation, and
// ShadowGeocoder.setFromLocation on getGeocoder(), since Robolectric keeps the addresses per
// Geocoder); the listener hears once per startLocation, on the main thread.
// City = Address.getLocality(); adcode = the Address extra "adcode" (Android's Address has no such
// field), "" when absent. Error 12 without location permission, 13 without a fix or a place.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private final Context context;
    private final Geocoder geocoder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private int run;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        geocoder = new Geocoder(this.context, Locale.CHINA);
    }

    /** Hook for runs and tests: the Geocoder that names the fix's place. */
    public Geocoder getGeocoder() {
        return geocoder;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        int thisRun = ++run;
        new Thread(() -> {
            AMapLocation result = locate();
            main.post(() -> {
                if (thisRun == run && listener != null) listener.onLocationChanged(result);
            });
        }).start();
    }

    public void stopLocation() {
        run++;
    }

    private AMapLocation locate() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location fix = null;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (fix == null || l.getTime() > fix.getTime())) fix = l;
            }
            if (fix == null) return new AMapLocation(13, "no location fix", "", "");
            List<Address> list = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (list == null || list.isEmpty()) return new AMapLocation(13, "no place for the fix", "", "");
            Address a = list.get(0);
            String adCode = a.getExtras() == null ? null : a.getExtras().getString("adcode");
            return new AMapLocation(0, "success", adCode == null ? "" : adCode,
                    a.getLocality() == null ? "" : a.getLocality());
        } catch (SecurityException e) {
            return new AMapLocation(12, "no location permission: " + e.getMessage(), "", "");
        } catch (Exception e) {
            return new AMapLocation(13, String.valueOf(e), "", "");
        }
    }
}
