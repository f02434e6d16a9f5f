/*
 * Shows the logged-in device's message records in a list. initView reads the user data, attaches a
 * MessageAdapter and loads the first page, and each press of load more repeats the same request.
 * Every request sends the adapter's last add time, so each load adds the records that come after
 * those already shown.
 */
package com.example.Command.view.act;

import android.view.View;
import android.widget.ListView;

import com.calrolix.dynamicload.entity.UserInfo;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.util.ToastUtils;
import com.example.Command.DLBaseAct;
import com.example.Command.R;
import com.example.Command.c.a.MultimediaRecordRequest;
import com.example.Command.util.VersionProvider;
import com.example.Command.view.adapter.MessageAdapter;

import java.util.List;

/**
 * Voice and text messages exchanged with the device, opened from the main menu after
 * UserInfoContain.userInfo is filled. Lists the records of the login's current device; "load
 * more" asks for the records after the adapter's last time. A voice record's file is fetched into
 * the "rec" folder as its row shows, and a tap plays it.
 */
public class SendVoiceAct extends DLBaseAct {

    private MessageAdapter adapter;
    private UserInfo userInfo;

    @Override
    protected int getContentLayout() {
        return R.layout.act_send_voice;
    }

    @Override
    public void initView() {
        // userInfo is read once, when the view is built, so later changes to the stored user data
        // do not reach this screen.
        userInfo = VersionProvider.getInstance().getUserInfo();
        adapter = new MessageAdapter(this);
        ((ListView) findViewById(R.id.lv_messages)).setAdapter(adapter);
        findViewById(R.id.btn_load_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecords();
            }
        });
        // Runs after the adapter is attached, so the first request already uses the adapter's
        // starting last time.
        loadRecords();
    }

    private void loadRecords() {
        MultimediaRecordRequest.requestMultimediaRecords(this, userInfo.userId, userInfo.simId,
                String.valueOf(adapter.getLastAddtime()), new NetCallback() {
                    @Override
                    public void onListSuccess(List list) {
                        // The adapter appends instead of replacing, so repeated loads grow the
                        // list.
                        adapter.appendRecords(list);
                    }

                    @Override
                    public void onFailure(NetworkReasonEnums reason, String msg) {
                        ToastUtils.show(SendVoiceAct.this, msg);
                    }
                });
    }

    @Override
    public void onFinishActivity() {
        super.onFinishActivity();
        // The adapter is released only after the base class has finished its own teardown.
        adapter.release();
    }
}
