/*
 * Shows the account's cars grouped under their group ids. load() requests GetCarList and rebuilds
 * the static rows list, in which each group name is followed by its cars. The ArrayAdapter wraps
 * that same list, so every change is made to rows and then announced with notifyDataSetChanged.
 * Because rows is static it outlives the screen: a new instance shows the last list at once, and
 * only reset() or a successful load replaces it.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.util.ToastUtils;
import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.CarInfoStore;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The account's cars (GetCarList) under their groups (group_id, in the platform's order), from the
 * map and the main menu. The list last loaded is kept and shown at once the next time, until the
 * fresh one arrives; reset() drops it (logout). Tapping a car makes it the current car and returns;
 * the title button opens the map of all cars.
 */
public class CarTreeListAct extends BaseAct implements AdapterView.OnItemClickListener {

    /** Group names (String), each followed by its cars (CarInfo). */
    private static final List<Object> rows = new ArrayList<>();

    /**
     * The activity is registered with the application object in initContent.
     */
    private MyApplication app;
    private ListView carList;
    private ArrayAdapter<Object> adapter;

    /** Drops the kept car list (called on logout). */
    public static void reset() {
        // Only the data is cleared. An adapter that is still showing rows is not notified here.
        rows.clear();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_car_tree_list);
        app = (MyApplication) getApplication();
        app.addActivity(this);
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.str_car_list));
        getRightButton().setText(R.string.str_car_map);
        carList = (ListView) findViewById(R.id.lv_car_tree);
        carList.setEmptyView(findViewById(R.id.tv_car_tree_empty));
        // The adapter is given rows itself, not a copy, so load() and reset() change what this
        // adapter displays.
        adapter = new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                Object item = getItem(position);
                // Rows are told apart by type: a CarInfo is an indented car name in normal type,
                // and anything else is a group name in bold.
                boolean car = item instanceof CarInfo;
                row.setText(car ? "    " + ((CarInfo) item).getUser_name() : (String) item);
                row.setTypeface(null, car ? Typeface.NORMAL : Typeface.BOLD);
                return row;
            }
        };
        carList.setAdapter(adapter);
        load();
    }

    @Override
    public void initListeners() {
        carList.setOnItemClickListener(this);
    }

    private void load() {
        // The response list is handled only on success. A failure shows its message and leaves the
        // kept rows on screen.
        ApiRequest.request(this, "GetCarList", new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                Gson gson = new Gson();
                Map<String, List<CarInfo>> groups = new LinkedHashMap<>();
                for (Object item : list) {
                    // Each item's text form is read as JSON into a CarInfo.
                    CarInfo car = gson.fromJson(item.toString(), CarInfo.class);
                    // A null group id is grouped under "", which appears as an empty bold header.
                    String group = car.getGroup_id() == null ? "" : car.getGroup_id();
                    // The LinkedHashMap keeps groups in the order they first appear. For example,
                    // cars in groups A, B, A give the rows "A", car1, car3, "B", car2.
                    if (!groups.containsKey(group)) {
                        groups.put(group, new ArrayList<CarInfo>());
                    }
                    groups.get(group).add(car);
                }
                // rows is cleared only after the whole response has been parsed, so the old list
                // stays until the new one is ready.
                rows.clear();
                for (Map.Entry<String, List<CarInfo>> group : groups.entrySet()) {
                    rows.add(group.getKey());
                    rows.addAll(group.getValue());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                ToastUtils.show(CarTreeListAct.this, msg);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on group headers do nothing. Only a car row is saved as the current car and closes
        // the screen.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof CarInfo) {
            CarInfoStore.saveCarInfo(this, (CarInfo) item);
            goBack();
        }
    }

    @Override
    public void onRightButtonClick(int id) {
        Intent intent = new Intent();
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and closes the
        // screens above it, instead of stacking a new map screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startAct(this, MainActivity.class, intent);
    }
}
