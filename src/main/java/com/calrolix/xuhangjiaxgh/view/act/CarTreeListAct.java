package com.calrolix.xuhangjiaxgh.view.act;

import android.os.Bundle;
import android.widget.ListView;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;

/**
 * The user's cars as a tree of groups (from the map and the main menu).
 * Shell: the list stays empty until the car-list job (loading the tree, choosing a car) is
 * written; reset() is then where the cached tree is dropped on logout.
 */
public class CarTreeListAct extends BaseAct {

    private MyApplication app;
    private ListView carList;

    /** Drops the cached car tree (called on logout). Nothing is cached yet. */
    public static void reset() {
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
        carList = (ListView) findViewById(R.id.lv_car_tree);
        carList.setEmptyView(findViewById(R.id.tv_car_tree_empty));
    }
}
