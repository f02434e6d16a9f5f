/*
 * Changes the login password. onRightButtonClick checks that all three fields are filled and that
 * the confirmation matches, then sends ModifyPassword with both passwords. A successful request
 * updates the stored last login before returning. Nothing is sent when a local check fails.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;
import com.example.ZhongxingLib.api.request.ApiRequest;

import java.util.List;

/**
 * Change of the login password, opened from the settings menus: old password, new password and its
 * confirmation, saved from the title's right button (method ModifyPassword&oldPsw&newPsw; the
 * platform checks the old one). On success the stored login keeps the new password.
 */
public class ModifyPswAct extends BaseAct {

    private EditText oldPswEdit;
    private EditText newPswEdit;
    private EditText confirmPswEdit;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_modify_psw);
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.main_xiugaimima));
        getRightButton().setText(getString(R.string.str_save));
        oldPswEdit = (EditText) findViewById(R.id.et_old_psw);
        newPswEdit = (EditText) findViewById(R.id.et_new_psw);
        confirmPswEdit = (EditText) findViewById(R.id.et_confirm_psw);
    }

    @Override
    public void onRightButtonClick(int id) {
        // The passwords are not trimmed, so leading or trailing spaces are part of them.
        String oldPsw = oldPswEdit.getText().toString();
        final String newPsw = newPswEdit.getText().toString();
        // confirmPswEdit.length() is the length of its text, so an empty confirmation is caught
        // here along with the other fields.
        if (TextUtils.isEmpty(oldPsw) || TextUtils.isEmpty(newPsw) || confirmPswEdit.length() == 0) {
            toast(getString(R.string.str_please_complete_info));
            return;
        }
        // The confirmation must match the new password exactly, including case and spaces.
        if (!newPsw.equals(confirmPswEdit.getText().toString())) {
            toast(getString(R.string.repeatPassword));
            return;
        }
        // Both passwords go through LoginSession.urlEncode before being joined with & and =, since
        // a raw & or = inside a password would otherwise split it into extra parameters.
        ApiRequest.request(getApplicationContext(), "ModifyPassword&oldPsw=" + LoginSession.urlEncode(oldPsw)
                + "&newPsw=" + LoginSession.urlEncode(newPsw), new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                // When there is no stored login, nothing is updated locally and only the
                // platform's password changes.
                User user = LoginSession.getLastLoginInfo(ModifyPswAct.this);
                if (user != null) {
                    user.setPsw(newPsw);
                    LoginSession.saveLastLoginInfo(ModifyPswAct.this, user);
                }
                toast(getString(R.string.str_save_success));
                goBack();
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                // A failure keeps the screen and its fields so the user can retry, and shows the
                // platform's message.
                toast(msg);
            }
        });
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
