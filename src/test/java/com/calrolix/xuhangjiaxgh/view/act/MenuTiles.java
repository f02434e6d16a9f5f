/*
 * Opens a screen the way the main menu does. It stores the login and one enabled car with a fixed
 * position through CarInfoStore and AppConfig2. It builds a bare Activity and hands
 * MainMenuEnum.gotoUi a MenuItem whose dec picks the tile. It then asserts that the started intent
 * targets the expected class and builds that screen from the same intent.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.entity.MenuItem;
import com.calrolix.xuhangjiaxgh.enums.MainMenuEnum;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.CarInfoStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: a login with its current car stored as the main menu stores it, and the screen a tile opens. */
final class MenuTiles {

    private MenuTiles() {
    }

    /**
     * dec selects the tile as MainMenuEnum reads it; car serves as both the car's sim id and the
     * saved current sim id.
     */
    static <T extends Activity> T open(Class<T> screen, int dec, String userId, String userName, String car) {
        Context ctx = RuntimeEnvironment.getApplication();
        MapScreens.login(ctx, userId, userName, null);
        CarInfo carInfo = new CarInfo();
        carInfo.setSim_id(car);
        carInfo.setUser_name("Car");
        // OneKeyTestActTest expects this latitude on the single map marker.
        carInfo.setLat(22.53705);
        carInfo.setLng(114.08284);
        carInfo.setEnable(true);
        CarInfoStore.saveCarInfo(ctx, carInfo);
        AppConfig2.saveSimId(ctx, car);
        // A plain Activity is enough as the menu, because only the activity it starts is
        // inspected.
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        MenuItem tile = new MenuItem();
        tile.dec = dec;
        MainMenuEnum.gotoUi(menu, tile);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // Fails here if the tile opens a different screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the captured intent keeps any extras that gotoUi put on it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
