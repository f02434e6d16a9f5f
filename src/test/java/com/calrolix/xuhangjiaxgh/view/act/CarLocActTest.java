/*
 * Robolectric tests of CarLocAct in which the chooseFlag extra decides whether the current car's
 * name popup is already open when the screen starts. `open` stores one fixed car through
 * CarInfoStore, then builds the activity with the flag. The tests read the map's markers and
 * camera target through MapScreens and the popup views by id.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.calrolix.xuhangjiaxgh.R;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.CarInfoStore;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarLocActTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Activity open(int chooseFlag) {
        // The car is saved before the activity is built because the tests expect it on the map at
        // launch; its lat and lng are the values later compared to within 1e-9.
        CarInfoStore.saveCarInfo(context, new Gson().fromJson(
                "{\"sim_id\":\"868120000000001\",\"user_name\":\"Car A1\",\"lat\":22.53705,\"lng\":114.08284}", CarInfo.class));
        Intent intent = new Intent(context, CarLocAct.class).putExtra("chooseFlag", chooseFlag);
        return Robolectric.buildActivity(CarLocAct.class, intent).setup().get();
    }

    private static boolean popupShown(Activity activity) {
        View name = activity.findViewById(R.id.tv_marker_name);
        // The popup counts as shown only when the name view exists, is shown on screen with its
        // ancestors, and holds the stored car's name.
        return name != null && name.isShown() && "Car A1".equals(((TextView) name).getText().toString());
    }

    @Test
    public void theLocationActionOpensOnTheCurrentCarWithItsPopup() {
        Activity activity = open(1);
        MapView mapView = activity.findViewById(R.id.mv_car_loc);
        List<Marker> markers = MapScreens.markers(mapView);
        assertEquals(1, markers.size());
        assertEquals(22.53705, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(114.08284, mapView.getMap().getMapStatus().target.longitude, 1e-9);
        assertTrue(popupShown(activity));
        // With flag 1 the name shows but the row of actions under it stays GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_marker_actions).getVisibility());
    }

    @Test
    public void anotherActionOpensWithoutThePopupUntilTheCarIsTapped() {
        Activity activity = open(2);
        assertTrue(!popupShown(activity));
        MapView mapView = activity.findViewById(R.id.mv_car_loc);
        // Under flag 2 the only marker is the stored car, and tapping it is what brings the popup
        // up.
        MapScreens.tap(mapView, MapScreens.markers(mapView).get(0));
        assertTrue(popupShown(activity));
    }
}
