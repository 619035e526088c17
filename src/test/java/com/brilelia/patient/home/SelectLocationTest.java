/*
 * Checks the city picker opened from the home page's location label. One test fakes a GPS fix and
 * a geocoder answer so the picker can show the device's city. It then picks a province and a city
 * and checks that both the home label and the stored location entry follow the pick. The other
 * test gives no fix and taps the current-city entry. It checks that the stored city and its entry
 * stay unchanged, even after a refresh with the server stopped. openPicker and row are shared
 * helpers, and returnResult hands the picker's result back to the main activity.
 */
package com.brilelia.patient.home;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.MApplication;
import com.brilelia.patient.MainActivity;
import com.brilelia.patient.R;
import com.brilelia.patient.bean.DictionaryInfoBean;
import com.brilelia.patient.utils.MMKVManager;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;

public class SelectLocationTest extends AppTest {

    /**
     * Checks the started activity's class right away, so a wrong target fails here rather than in
     * a later view lookup.
     */
    private static Activity openPicker(MainActivity main) throws Exception {
        tap(HomePageTest.home(main).findViewById(R.id.tv_location));
        Activity picker = next();
        assertEquals(SelectLocationActivity.class, picker.getClass());
        return picker;
    }

    /**
     * Searches only the children currently attached to the given list, so a name outside them
     * raises the error listing the visible labels. The label's TextView itself is returned and
     * tapped, and its id depends on which of the two lists was passed.
     */
    private static View row(Activity picker, int list, String name) {
        RecyclerView rv = picker.findViewById(list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(list == R.id.rv_province ? R.id.tv_province_name : R.id.tv_city_name);
            if (name.equals(t.getText().toString())) {
                return t;
            }
        }
        throw new AssertionError(name + " not in " + texts(rv));
    }

    @Test
    public void pickedCityIsStoredAndDeviceCityIsOffered() throws Exception {
        // The last known location and the geocoder result are installed before the home page
        // opens, so they are in place when the picker looks up the device's city.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.91);
        fix.setLongitude(121.6);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address place = new Address(Locale.CHINA);
        place.setLocality("大连市");
        Bundle extras = new Bundle();
        // The address carries an extra keyed adcode alongside the city name.
        extras.putString("adcode", "210202");
        place.setExtras(extras);
        shadowOf(MApplication.getInstance().mLocationClient.getGeocoder()).setFromLocation(Collections.singletonList(place));

        MainActivity main = HomePageTest.openHome();
        Activity picker = openPicker(main);
        // The province list is compared as one ordered string, so a change in order fails just as
        // a missing entry does.
        assertEquals("[辽宁省, 北京市, 吉林省]", texts(picker.findViewById(R.id.rv_province)).toString());
        TextView now = picker.findViewById(R.id.tv_now_city);
        // The device's city label fills in asynchronously, hence the wait rather than a direct
        // read.
        waitUntil(() -> "大连市".equals(now.getText().toString()));

        // Picking a province refills the city list with that province's cities, one in this seed.
        tap(row(picker, R.id.rv_province, "吉林省"));
        assertEquals("[长春市]", texts(picker.findViewById(R.id.rv_city)).toString());
        tap(row(picker, R.id.rv_city, "长春市"));
        // The home label is checked straight after the result returns, while the stored entry is
        // checked only inside the wait below.
        returnResult(main, picker);
        assertEquals("长春市", HomePageTest.text(HomePageTest.home(main), R.id.tv_location));
        // HomeFragment stores the pick through MMKVManager.setDataEntity, on the IO thread.
        waitUntil(() -> "220100".equals(MMKVManager.getInstance().getDataEntity("location_data", DictionaryInfoBean.class).dicId));
    }

    @Test
    public void currentCityWithoutFixKeepsStoredLocation() throws Exception {
        MainActivity main = HomePageTest.openHome();
        Activity picker = openPicker(main);
        // Gives the picker a second to attempt its location lookup, which finds no fix, before the
        // current-city entry is tapped.
        pass(1000);
        tap(picker, R.id.tv_now_city);
        returnResult(main, picker);
        View home = HomePageTest.home(main);
        assertEquals("沈阳市", HomePageTest.text(home, R.id.tv_location));
        // The home page still loads for the stored city.
        server.stop();
        drag(home.findViewById(R.id.refresh_layout), 800);
        waitUntil(() -> home.findViewById(R.id.common_view).getVisibility() == View.VISIBLE);
        // The stored entry still holds the city id it had before the picker was opened.
        assertEquals("210100", MMKVManager.getInstance().getDataEntity("location_data", DictionaryInfoBean.class).dicId);
    }
}
