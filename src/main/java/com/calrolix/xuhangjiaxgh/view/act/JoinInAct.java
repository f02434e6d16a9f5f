/*
 * Collects a franchise application: shop type, phone, shop name, location and a photo.
 * JoinInPresenter, built with this activity as callback, shows the shop type menu and, on confirm,
 * reads the form through the getters. The shop location comes back from ChooseShopLocAct under
 * request code 100 as text plus coordinates. Photos live in the static lists of BitmapLoader,
 * shown through ThumbnailAdapter and cleared when the activity is destroyed. The activity
 * registers with MyApplication on creation and goBack removes it.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolix.ffb.desnutilslib.log.LogUtils;
import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.JoinInPresenter;
import com.calrolix.xuhangjiaxgh.view.GeoPointCallback;
import com.example.testpic.BitmapLoader;
import com.example.testpic.PhotoActivity;
import com.example.testpic.PhotoPaths;
import com.example.testpic.PhotoPopupWindow;
import com.example.testpic.ThumbnailAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Franchisee application form. The presenter reads the shop type code, phone, location text,
 * first photo path and shop name through the getters below.
 */
public class JoinInAct extends BaseAct implements View.OnClickListener, GeoPointCallback {

    private RelativeLayout userTypeLayout;
    private RelativeLayout shopLocationLayout;
    private TextView userTypeView;
    private TextView shopLocationView;
    private EditText phoneEdit;
    private EditText shopNameEdit;
    private GridView photoGrid;
    private ThumbnailAdapter photoAdapter;
    private MyApplication app;
    private JoinInPresenter presenter;
    private String destination;
    /**
     * Set only by onActivityResult; both stay 0 until a location is chosen.
     */
    private double latDes;
    private double lngDes;
    @Override
    public void onRightButtonClick(int id) {
        presenter.submit();
    }

    @Override
    public String getShopTypeCode() {
        // Maps the shown label back to a code: "0", "1" or "2" for the three shop labels, and ""
        // for any other text, including an unset row.
        String userType=userTypeView.getText().toString().trim();
        String type="";
        if (userType.equals(getString(R.string.str_fours_shop))){
            type="0";
        } else if (userType.equals(getString(R.string.str_auto_beauty_shop))) {
            type="1";
        }else if (userType.equals(getString(R.string.str_auto_repair_shop))) {
            type="2";
        }
        return type;
    }

    @Override
    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_join_in);
        // Registers this activity with the application; goBack undoes it.
        app=(MyApplication)getApplication();
        app.addActivity(this);
        presenter=new JoinInPresenter(this,this);
    }

    @Override
    public String getShopLocation() {
        return shopLocationView.getText().toString().trim();
    }

    @Override
    public String getPhotoPath() {
        List<String> imagePaths = new ArrayList<>();
        // Walks the shared BitmapLoader.paths list, though only the first result is returned.
        for (int i = 0; i < BitmapLoader.paths.size(); i++) {
            String albumPath = BitmapLoader.paths.get(i);
            // Keeps only the base name, so "/a/b/img_1.png" becomes PhotoPaths.directory +
            // "img_1.JPEG"; a name with no dot is kept whole.
            albumPath = albumPath.substring(albumPath.lastIndexOf("/") + 1, albumPath.lastIndexOf(".") > albumPath.lastIndexOf("/") ? albumPath.lastIndexOf(".") : albumPath.length());
          imagePaths.add(PhotoPaths.directory+albumPath+".JPEG");
        }
        // No selected photo gives "".
        return  imagePaths.size()==0 ? "":  imagePaths.get(0).toString();

    }

    @Override
    public double getLatitude() {
        return latDes;
    }

    @Override
    public double getLongitude() {
        return lngDes;
    }

    @Override
    public String getShopName() {
        return shopNameEdit.getText().toString().trim();
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.title_join_in));
        getRightButton().setText(getString(R.string.home_queding));

        userTypeLayout= (RelativeLayout) findViewById(R.id.rl_user_type);
        shopLocationLayout= (RelativeLayout) findViewById(R.id.rl_shop_location);
        userTypeView= (TextView)findViewById(R.id.tv_user_type);
        shopLocationView= (TextView) findViewById(R.id.tv_shop_location);
        phoneEdit= (EditText) findViewById(R.id.et_phone);
        shopNameEdit= (EditText) findViewById(R.id.et_shop_name);

        photoGrid = (GridView) findViewById(R.id.noScrollgridview);
        photoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        photoAdapter = new ThumbnailAdapter(this);
        // One thumbnail per row.
        photoGrid.setNumColumns(1);
        // Loaded before the adapter is set and again in onRestart, so photos picked in other
        // screens appear on return.
        photoAdapter.reload();
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                // With photos loaded a tap opens PhotoActivity at the tapped position under "ID";
                // with none it opens the popup for adding one.
                if (BitmapLoader.bitmaps.size() > 0) {
                    Intent intent = new Intent(JoinInAct.this, PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                } else {
                    new PhotoPopupWindow(JoinInAct.this, photoGrid, JoinInAct.class);
                }

            }
        });
    }

    @Override
    public void initListeners() {
        userTypeLayout.setOnClickListener(this);
        shopLocationLayout.setOnClickListener(this);
    }

    @Override
    public void showShopType(String label) {
        // Fills the user type text that getShopTypeCode later maps to a code.
        userTypeView.setText(label);
    }

    @Override
    public void onSubmitted() {
        goBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the location request code 100 is handled; data is then read
        // without a null check.
        if (requestCode == 100&& resultCode == Activity.RESULT_OK) {
            destination = data.getStringExtra("destination");
            shopLocationView.setText(destination);
            // Fixed default coordinates are used when the result lacks the extras.
            latDes=data.getDoubleExtra("lat",22.53705);
            lngDes=data.getDoubleExtra("lng",114.08284);
            LogUtils.debug("destination","   destination"+destination+"   latDes"+latDes+"    lngDes"+lngDes);
        }
    }

    @Override
    public void onClick(View v) {

        if (v==userTypeLayout) {
            // The presenter shows the menu anchored to the row and reports the choice through
            // showShopType.
            presenter.showUserTypeMenu(userTypeLayout);
        }else if (v==shopLocationLayout) {
            Intent itLocation=new Intent();
            itLocation.setClass(JoinInAct.this,ChooseShopLocAct.class);
            // The request code 100 must match the check in onActivityResult.
            startActivityForResult(itLocation,100);

        }
    }

    @Override
    public void goBack() {
        // Replaces the inherited goBack with MyApplication.removeActivity; onSubmitted ends here
        // too.
        app.removeActivity(this);
    }

    @Override
    protected void onDestroy() {
        // BitmapLoader's lists are static and outlive the activity, so they are cleared here.
        BitmapLoader.clear();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // Refreshes the thumbnails from BitmapLoader before the base restart runs.
        photoAdapter.reload();
        super.onRestart();
    }



}
