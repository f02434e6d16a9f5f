/*
 * Turns a typed address into a result for the calling screen. onRightButtonClick checks the text
 * and geocodes it by one of three paths: no geocoder, the API 33 listener, or a worker thread on
 * older systems. Every path ends in returnLocation, which sets RESULT_OK and finishes, so the
 * caller always gets at least the address text.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;

import java.util.List;

/**
 * Shop location for the franchisee application. The user types the address; OK looks it up with
 * the device geocoder and returns RESULT_OK with "destination" (the address text) and, when the
 * address was found, "lat" and "lng" (degrees).
 */
public class ChooseShopLocAct extends BaseAct {
    private EditText addressEdit;
    Geocoder geocoder;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_choose_shop_loc);
    }

    @Override
    public void initViews() {
        setTitleText(getString(R.string.str_shop_location));
        getRightButton().setText(getString(R.string.home_queding));
        addressEdit = (EditText) findViewById(R.id.et_shop_address);
        // A single Geocoder is created per screen and shared by both geocoding paths.
        geocoder = new Geocoder(this);
    }

    @Override
    public void onRightButtonClick(int id) {
        // The address is trimmed once and used for both the lookup and the returned text.
        final String address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, getString(R.string.str_please_complete_info), Toast.LENGTH_SHORT).show();
            return;
        }
        // When the device has no geocoder, the result carries the address with no coordinates.
        if (!Geocoder.isPresent()) {
            returnLocation(address, null);
        } else if (Build.VERSION.SDK_INT >= 33) {
            // At most one match is requested. post() moves the outcome onto the main thread before
            // the result is set.
            geocoder.getFromLocationName(address, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> results) {
                    post(address, results);
                }

                @Override
                public void onError(String message) {
                    // A lookup error still returns the typed address, just without lat and lng.
                    post(address, null);
                }
            });
        } else {
            // The old geocoder call blocks on the network, so it runs off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Address> results = null;
                    try {
                        results = geocoder.getFromLocationName(address, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    post(address, results);
                }
            }).start();
        }
    }

    private void post(final String address, final List<Address> results) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty result list becomes a null location, which means an address-only
                // result.
                returnLocation(address, results == null || results.isEmpty() ? null : results.get(0));
            }
        });
    }

    private void returnLocation(String address, Address location) {
        Intent data = new Intent();
        data.putExtra("destination", address);
        // Coordinates are added as doubles only when both are present, so the caller must treat
        // lat and lng as optional.
        if (location != null && location.hasLatitude() && location.hasLongitude()) {
            data.putExtra("lat", location.getLatitude());
            data.putExtra("lng", location.getLongitude());
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
