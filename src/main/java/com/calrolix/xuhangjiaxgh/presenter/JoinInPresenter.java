/*
 * Reads the form through the view's getters at submit time, so nothing is cached here. submit
 * checks that five text fields are filled and URL-encodes them into one AddFranchisee request with
 * the latitude and longitude. On success it toasts and calls onSubmitted. The shop-type popup
 * returns only a label; mapping it to the code read by getShopTypeCode is not done here.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.view.GeoPointCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;

import java.util.List;

/**
 * Franchisee application. The form is read through GeoPointCallback:
 * the shop type code, phone, location text, photo path and shop name, and the picked location
 * (getLatitude/getLongitude). submit() sends the JoinIns fields (method AddFranchisee) and closes
 * the screen through onSubmitted() on success.
 * Callbacks come on the main thread (ApiRequest).
 */
public class JoinInPresenter {
    private final Context context;
    private final GeoPointCallback view;

    public JoinInPresenter(Context context, GeoPointCallback view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Menu of the shop types under the anchor; the picked label goes back through showShopType.
     */
    public void showUserTypeMenu(View anchor) {
        // Item ids are the array indexes, so onMenuItemClick maps an item back to its label by id;
        // the order here is the order shown in the menu.
        final String[] labels = {context.getString(R.string.str_fours_shop),
                context.getString(R.string.str_auto_beauty_shop),
                context.getString(R.string.str_auto_repair_shop)};
        PopupMenu menu = new PopupMenu(context, anchor);
        for (int i = 0; i < labels.length; i++) {
            menu.getMenu().add(0, i, i, labels[i]);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                view.showShopType(labels[item.getItemId()]);
                return true;
            }
        });
        menu.show();
    }

    public void submit() {
        String type = view.getShopTypeCode();
        String phone = view.getPhone();
        String location = view.getShopLocation();
        String photo = view.getPhotoPath();
        String name = view.getShopName();
        // All five fields are required, and any empty one stops the request with a single
        // complete-the-info toast; latitude and longitude are not checked.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(location)
                || TextUtils.isEmpty(name) || TextUtils.isEmpty(photo)) {
            toast(context.getString(R.string.str_please_complete_info));
            return;
        }

        // Text fields are URL-encoded through LoginSession; Lat and Lon are appended as their
        // string forms without encoding.
        ApiRequest.request(context, "AddFranchisee"
                + "&FranchiseeType=" + LoginSession.urlEncode(type)
                + "&LinkNumber=" + LoginSession.urlEncode(phone)
                + "&FranchiseeAddr=" + LoginSession.urlEncode(location)
                + "&FacadePic=" + LoginSession.urlEncode(photo)
                + "&FranchiseeName=" + LoginSession.urlEncode(name)
                + "&Lat=" + view.getLatitude()
                + "&Lon=" + view.getLongitude(), new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                toast(context.getString(R.string.str_send_success));
                view.onSubmitted();
            }

            // Any other failure shows its own text; an empty text shows nothing, because toast
            // skips it.
            @Override
            public void onFailure(NetworkReasonEnums reason, String reasonMsg) {
                // A refusal without a known code (ApiRequest's generic text) shows as "sending failed".
                toast(reason == NetworkReasonEnums.RETURNFALSE
                        && context.getString(R.string.str_data_load_error).equals(reasonMsg)
                        ? context.getString(R.string.str_send_fail) : reasonMsg);
            }
        });
    }

    private void toast(String message) {
        // Skipping empty text keeps a blank toast from appearing when a failure has no message.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
