/*
 * Edits the current vehicle's basic data: owner name, plate, frame and engine numbers, and the
 * insurance and maintenance due dates. BasicDataPresenter, built with this activity as its
 * callback, gets the values through the getters when the right button is pressed and fills the
 * form through onBasicDataLoaded. Tapping a date row opens a dialog with a date-only
 * WheelTimePicker whose confirmed value is written to that row.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolix.timepicker.WheelTimePicker;
import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.BasicDataPresenter;
import com.calrolix.xuhangjiaxgh.view.BasicDataCallback;
import com.calrolix.xuhangjiaxgh.view.view.DateHelper;
import com.example.ZhongxingLib.entity.cloudsmarttrip.BasicData;

import java.util.Calendar;

/**
 * Basic data form of the current vehicle; the dates are read as the text shown.
 */
public class EditBasicDataAct extends BaseAct implements BasicDataCallback {

    private EditText nameEdit;
    private EditText carNumberEdit;
    private EditText frameNumberEdit;
    private EditText engineNumberEdit;
    private TextView insuranceTimeView;
    private TextView maintenanceTimeView;
    private RelativeLayout insuranceLayout;
    private RelativeLayout maintenanceLayout;
    private BasicDataPresenter presenter;
    /**
     * Set by the picker dialog in dash form; the getters read the text views instead.
     */
    private String maintenanceTime;
    private String insuranceTime;


    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The insurance row opens the picker with type 2 and the maintenance row with type 1.
            // Type 0 only picks a title and is not used here.
            switch (v.getId()) {
                case R.id.view_nian_shen:
                    showTimePicker(2);
                    break;
                case R.id.view_bao_yang:
                    showTimePicker(1);
                    break;
            }
        }
    };

    /**
     * Builds a new dialog on each tap; type picks the title and which row the confirmed date is
     * written to.
     */
    private void showTimePicker(final int type) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dateView = inflater.inflate(R.layout.timepicker, null);

        // Hides the time wheel so only a date is picked.
        dateView.findViewById(R.id.time).setVisibility(View.GONE);
        // The instance is not kept; it is created before the static DateHelper.getScreenHeight
        // call below.
        new DateHelper(this);
        final WheelTimePicker timePicker = new WheelTimePicker(dateView, true);
        timePicker.screenHeight = DateHelper.getScreenHeight();

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // The picker opens on today's date; Calendar.MONTH is zero-based (0 is January) and is
        // passed as is.
        timePicker.initDatePicker(year, month, day);

        String title = "";

        if (type == 0) {
            title = getResources().getString(R.string.str_select_era);
        } else if (type == 1) {
            title = getResources().getString(R.string.user_baoyangdaoqi);
        } else if (type == 2) {
            title = getResources().getString(R.string.user_baoxiandaoqi);
        }

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(dateView)
                .setPositiveButton(R.string.home_queding, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == 2) {
                            // Keeps the text before the first space of the picker value; a value
                            // with no space makes indexOf return -1 and substring throw.
                            insuranceTime = timePicker.getTime().substring(0, timePicker.getTime().indexOf(" "));
                            // The field keeps the dashes, but the view shows slashes.
                            // getInsuranceTime and getMaintenanceTime read the view, so the
                            // presenter gets the slash form.
                            insuranceTimeView.setText(insuranceTime.replace("-", "/"));
                        } else if (type == 1) {
                            maintenanceTime = timePicker.getTime().substring(0, timePicker.getTime().indexOf(" "));
                            // Same handling as the insurance row, applied to the maintenance row.
                            maintenanceTimeView.setText(maintenanceTime.replace("-", "/"));
                        }

                    }
                })
                .setNegativeButton(R.string.home_quxiao, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();

    }

    @Override
    public void onRightButtonClick(int id) {
        // The presenter pulls the form values through the getters below.
        presenter.submit();
    }

    @Override
    public String getName() {
        // Each getter returns the trimmed field text, so an empty field gives "".
        return nameEdit.getText().toString().trim();
    }

    @Override
    public String getFrameNumber() {
        return frameNumberEdit.getText().toString().trim();
    }

    @Override
    public String getEngineNumber() {
        return engineNumberEdit.getText().toString().trim();
    }

    @Override
    public String getMaintenanceTime() {
        // Returns whatever the view shows: the slash form after a pick, or the text as loaded.
        return maintenanceTimeView.getText().toString().trim();
    }

    @Override
    public String getInsuranceTime() {
        return insuranceTimeView.getText().toString().trim();
    }

    @Override
    public String getCarNumber() {
        return carNumberEdit.getText().toString().trim();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_edit_basic_info);
        presenter = new BasicDataPresenter(this, this);
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.main_jibenxinxi));
        getRightButton().setText(getString(R.string.str_save));
        nameEdit = (EditText) findViewById(R.id.et_name_data);
        carNumberEdit = (EditText) findViewById(R.id.et_car_num_data);
        frameNumberEdit = (EditText) findViewById(R.id.et_che_jia_hao);
        engineNumberEdit = (EditText) findViewById(R.id.et_fa_dong_ji);
        insuranceTimeView = (TextView) findViewById(R.id.tv_nain_shen_data);
        maintenanceTimeView = (TextView) findViewById(R.id.tv_bao_yang_data);
        insuranceLayout = (RelativeLayout) findViewById(R.id.view_nian_shen);
        maintenanceLayout = (RelativeLayout) findViewById(R.id.view_bao_yang);
    }

    @Override
    public void initListeners() {
        insuranceLayout.setOnClickListener(clickListener);
        maintenanceLayout.setOnClickListener(clickListener);
    }

    @Override
    public void onBasicDataLoaded(final BasicData basicData) {
        // Posts the update to the UI thread so the views are touched there whatever thread
        // delivers the data.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nameEdit.setText(basicData.nikeName);
                // Puts the cursor after the loaded name.
                nameEdit.setSelection(nameEdit.getText().length());
                carNumberEdit.setText(basicData.carNumber);
                frameNumberEdit.setText(basicData.frameNumber);
                engineNumberEdit.setText(basicData.engineNumber);
                // Loaded dates are shown as delivered, without the dash-to-slash change done after
                // a pick.
                maintenanceTimeView.setText(basicData.maintenanceTime);
                insuranceTimeView.setText(basicData.insuranceTime);
            }
        });
    }

    @Override
    public void onBasicDataSaved(BasicData basicData) {

    }

    //点击返回键
    @Override
    public void onBackPressed() {
        // The back key goes through goBack instead of the default handling.
        goBack();
    }
}
