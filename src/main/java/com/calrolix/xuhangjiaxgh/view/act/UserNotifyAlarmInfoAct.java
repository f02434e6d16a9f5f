/*
 * Builds a settings screen whose alarm-type checkboxes come from the PushTip.xml asset, fills
 * every control from the server's reply, and writes them all back in one request on save.
 * initContent must run before initViews because it fixes type, which picks the title and goes into
 * both requests. groups and typeBoxes are parallel lists: both load and save walk them by the same
 * index. The reply and the save result reach the screen only through the two callbacks, and each
 * failure ends in a toast.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.entity.AlarmGroup;
import com.calrolix.xuhangjiaxgh.model.PushTipBuilder;
import com.calrolix.xuhangjiaxgh.util.XmlStreamParser;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.entity.cloudsmarttrip.UserNotifyAlarmInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm notification by SMS ("type" extra "message") or by phone call ("telephone"): on/off, the
 * number to notify, a low-balance notice and the alarm types to notify about.
 * <p>
 * Requests (ApiRequest adds userId and mds): {@code GetUserNotifyAlarmInfo&type=} (data: Balance,
 * TelephoneNumber, IsOpen, IsLowerOpen "1"/"0", AcceptWarns [classify codes]) and
 * {@code SetUserNotifyAlarmInfo&type=&isOpen=&isLowerOpen=&telephone=&acceptWarns=}
 * (comma-separated codes), sent by the title's save button. Failures show a toast.
 */
public class UserNotifyAlarmInfoAct extends BaseAct {

    /**
     * Falls back to "message" when the intent carries no extra, so the screen always has a mode.
     * Any value other than "telephone" gets the SMS title but is still sent to the server as it
     * is.
     */
    private String type;

    private TextView balanceText;
    private ToggleButton openToggle;
    private EditText phoneEdit;
    private ToggleButton lowBalanceToggle;
    private LinearLayout typesLayout;

    /**
     * Stays empty if the asset cannot be read or parsed. In that case no checkboxes appear and
     * acceptWarns is sent as an empty list.
     */
    private List<AlarmGroup> groups = new ArrayList<>();
    /**
     * One box per entry of groups, added in the same order, so typeBoxes.get(i) always belongs to
     * groups.get(i).
     */
    private List<CheckBox> typeBoxes = new ArrayList<>();

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_user_notify_alarm_info);
        type = getIntent().getStringExtra("type");
        if (type == null) {
            type = "message";
        }
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString("telephone".equals(type) ? R.string.str_phone_notify : R.string.str_sms_notify));
        getRightButton().setText(getString(R.string.str_save));
        getRightButton().setVisibility(View.VISIBLE);

        balanceText = (TextView) findViewById(R.id.tv_notify_balance);
        openToggle = (ToggleButton) findViewById(R.id.tb_notify_open);
        phoneEdit = (EditText) findViewById(R.id.et_notify_phone);
        lowBalanceToggle = (ToggleButton) findViewById(R.id.tb_notify_low_balance);
        typesLayout = (LinearLayout) findViewById(R.id.ll_notify_types);

        // The groups and their boxes are built before the request below is sent, so showInfo finds
        // every checkbox in place when the reply arrives.
        try {
            XmlStreamParser parser = new XmlStreamParser(getAssets().open("PushTip.xml"));
            groups = new PushTipBuilder(null).buildGroups(parser.parse());
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (AlarmGroup group : groups) {
            CheckBox box = new CheckBox(this);
            // A group name that matches a string resource is shown translated. Otherwise
            // getIdentifier returns 0 and the raw name is shown.
            int titleId = getResources().getIdentifier(group.name, "string", getPackageName());
            box.setText(titleId != 0 ? getString(titleId) : group.name);
            typesLayout.addView(box);
            typeBoxes.add(box);
        }
        ApiRequest.request(this, "GetUserNotifyAlarmInfo&type=" + LoginSession.urlEncode(type), new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                UserNotifyAlarmInfo info;
                try {
                    // Only the first list element is used. It is turned back into text and parsed
                    // with Gson, and a parse failure is sent through onFailure, so the user sees
                    // the same toast as for a network error.
                    info = new Gson().fromJson(String.valueOf(list.get(0)), UserNotifyAlarmInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(NetworkReasonEnums.DATA_ERROR, getString(R.string.str_data_format_error));
                    return;
                }
                showInfo(info);
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                toast(msg);
            }
        });
    }

    @Override
    public void onRightButtonClick(int id) {
        // Builds the comma-separated code list. With groups of types A, B and C and only the first
        // and third ticked, warns becomes "A,C", because a comma goes in only before the second
        // and later codes.
        StringBuilder warns = new StringBuilder();
        for (int i = 0; i < groups.size(); i++) {
            if (typeBoxes.get(i).isChecked()) {
                if (warns.length() > 0) {
                    warns.append(',');
                }
                warns.append(groups.get(i).type);
            }
        }
        // Every field is sent on each save, including those the user did not touch. The phone text
        // and the code list are URL-encoded, and the toggles become "1" or "0".
        ApiRequest.request(this, "SetUserNotifyAlarmInfo&type=" + LoginSession.urlEncode(type)
                + "&isOpen=" + (openToggle.isChecked() ? "1" : "0")
                + "&isLowerOpen=" + (lowBalanceToggle.isChecked() ? "1" : "0")
                + "&telephone=" + LoginSession.urlEncode(phoneEdit.getText().toString().trim())
                + "&acceptWarns=" + LoginSession.urlEncode(warns.toString()), new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                toast(getString(R.string.str_save_success));
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                toast(msg);
            }
        });
    }

    private void showInfo(UserNotifyAlarmInfo info) {
        // A missing balance fills the format with an empty value rather than the text "null".
        balanceText.setText(String.format(getString(R.string.str_balances), info.Balance == null ? "" : info.Balance));
        // Only the exact text "1" turns a switch on. A null or any other value leaves it off.
        openToggle.setChecked("1".equals(info.IsOpen));
        lowBalanceToggle.setChecked("1".equals(info.IsLowerOpen));
        phoneEdit.setText(info.TelephoneNumber == null ? "" : info.TelephoneNumber);
        for (int i = 0; i < groups.size(); i++) {
            // A box is ticked when the server's list contains its group's code. A missing list
            // clears every box.
            typeBoxes.get(i).setChecked(info.AcceptWarns != null && info.AcceptWarns.contains(groups.get(i).type));
        }
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
