/*
 * Fetches one page of GetBillingList through ApiRequest and converts it all-or-nothing. Every
 * element of the reply list is read back as a string into a Billing with Gson. The view gets
 * either the whole page or, when any element cannot be read, a data-format message instead.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.view.NamedListCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Billing;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the logged-in user's billing records (SMS and phone alarm charges, top-ups) page by page.
 * <p>
 * Request: {@code method=GetBillingList&pageNo=&pageSize=30} (ApiRequest adds userId and mds),
 * pages numbered from 1. Reply: {@code {"success":true,"data":[{"Amount":"-0.10","Content":"...",
 * "Time":"<epoch ms>"},...]}} or {@code {"success":false,"errorCode":"..."}}. A page delivers at
 * most 30 records through onListLoaded; a failure delivers its message through onLoadFailed. Both
 * arrive on the main thread, after loadPage has returned.
 */
public class BillingPresenter {

    public static final int PAGE_SIZE = 30;

    private Context context;
    private NamedListCallback view;

    public BillingPresenter(Context context, NamedListCallback view) {
        this.context = context;
        this.view = view;
    }

    /**
     * pageNo is not range-checked: loadPage(2) simply sends pageNo=2&pageSize=30. Each call starts
     * an independent request, and nothing here cancels earlier ones.
     */
    public void loadPage(int pageNo) {
        ApiRequest.request(context, "GetBillingList&pageNo=" + pageNo + "&pageSize=" + PAGE_SIZE,
                new NetCallback.NetworkCallback() {
                    @Override
                    public void onSuccess(List list) {
                        List<Billing> billings = new ArrayList<>();
                        try {
                            Gson gson = new Gson();
                            for (Object item : list) {
                                // String.valueOf turns each raw list element back into JSON text
                                // for Gson; an element Gson rejects throws and ends the whole
                                // loop.
                                billings.add(gson.fromJson(String.valueOf(item), Billing.class));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The records parsed so far are discarded, so the view never sees a
                            // partial page.
                            view.onLoadFailed(context.getString(R.string.str_data_format_error));
                            return;
                        }
                        view.onListLoaded(billings);
                    }

                    @Override
                    public void onFailure(NetworkReasonEnums reason, String msg) {
                        // A null or empty failure text is replaced by the generic load-error
                        // string.
                        view.onLoadFailed(TextUtils.isEmpty(msg) ? context.getString(R.string.str_data_load_error) : msg);
                    }
                });
    }
}
