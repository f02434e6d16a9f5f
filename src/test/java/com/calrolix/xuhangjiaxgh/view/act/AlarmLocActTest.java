/*
 * Checks that AlarmLocAct, started with a CarInfo extra built as the alarm list passes it on, puts
 * one marker at the alarm's coordinates, centres the map there and shows the car name and alarm
 * description in an open popup. The static alarm helper builds that intent for any target screen
 * class given to it.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcelable;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.xuhangjiaxgh.R;
import com.example.ZhongxingLib.entity.CarInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmLocActTest {

    /** The alarm as AlarmCenterAdapter hands it on. */
    public static Intent alarm(Class<?> screen) {
        // Latitude 22.54 and longitude 114.05 are the values the assertions compare the marker and
        // the map centre against.
        CarInfo carInfo = new CarInfo();
        carInfo.setLat(22.54);
        carInfo.setLng(114.05);
        carInfo.setMore(false);
        carInfo.setUser_name("Car A1");
        carInfo.setHeart_time(1716163200000L);
        carInfo.setMotionDescription("Power-cut alarm");
        // The cast selects the Parcelable overload of putExtra for the car.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("carInfo", (Parcelable) carInfo);
    }

    @Test
    public void showsTheAlarmPositionWithItsPopupOpen() {
        AlarmLocAct act = Robolectric.buildActivity(AlarmLocAct.class, alarm(AlarmLocAct.class)).setup().get();
        BaiduMap map = ((com.baidu.mapapi.map.MapView) act.findViewById(R.id.mv_alarm_loc)).getMap();
        // Exactly one overlay means nothing besides the alarm marker was added to the map.
        assertEquals(1, map.getOverlays().size());
        assertEquals(new LatLng(22.54, 114.05), ((Marker) map.getOverlays().get(0)).getPosition());
        assertEquals(new LatLng(22.54, 114.05), map.getMapStatus().target);
        TextView name = act.findViewById(R.id.tv_marker_name);
        assertEquals("Car A1", name.getText().toString());
        // isShown proves the popup is open when the screen starts, not just filled in while
        // hidden.
        assertTrue(name.isShown());
        assertEquals("Power-cut alarm", ((TextView) act.findViewById(R.id.tv_marker_state)).getText().toString());
    }
}
