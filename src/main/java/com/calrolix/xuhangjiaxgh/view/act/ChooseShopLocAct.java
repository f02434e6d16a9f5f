package com.calrolix.xuhangjiaxgh.view.act;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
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
    }

    @Override
    public void onRightButtonClick(int id) {
        final String address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, getString(R.string.str_please_complete_info), Toast.LENGTH_SHORT).show();
            return;
        }
        // The geocoder may go to the network, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address found = null;
                if (Geocoder.isPresent()) {
                    try {
                        List<Address> results = new Geocoder(ChooseShopLocAct.this).getFromLocationName(address, 1);
                        if (results != null && !results.isEmpty()) {
                            found = results.get(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final Address location = found;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        returnLocation(address, location);
                    }
                });
            }
        }).start();
    }

    private void returnLocation(String address, Address location) {
        Intent data = new Intent();
        data.putExtra("destination", address);
        if (location != null && location.hasLatitude() && location.hasLongitude()) {
            data.putExtra("lat", location.getLatitude());
            data.putExtra("lng", location.getLongitude());
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
