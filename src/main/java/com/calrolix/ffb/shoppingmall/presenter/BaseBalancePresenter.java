/*
 * Fetches the account balance through BalanceApi and passes the first returned entry to the
 * subclass hook onBalanceLoaded. It also offers stateless regex checks for integer or decimal
 * amount input. A failed request only shows the server message as a toast, and the hook is not
 * called.
 */
package com.calrolix.ffb.shoppingmall.presenter;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetCallback.NetworkCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.shoppingmall.entity.BaseBalance;
import com.calrolix.ffb.shoppingmall.presenter.base.BasePresenter;
import com.calrolix.ffb.shoppingmall.request.BalanceApi;

import java.util.List;
import java.util.regex.Pattern;

public abstract class BaseBalancePresenter extends BasePresenter {

    /**
     * 加载余额
     */
    public void loadBalance(final Context context) {
        // The second argument is always an empty string, and the callback is the only route to
        // onBalanceLoaded.
        BalanceApi.requestBalance(context, "", new NetworkCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String reasonMsg) {
                showToast(context, reasonMsg);
            }

            @Override
            public void onSuccess(List data) {
                // An empty result list ends silently, so the subclass gets no call and no signal.
                if (data.size() > 0) {
                    // Only the first entry is used, and the cast expects BalanceApi to fill the
                    // list with BaseBalance objects.
                    BaseBalance balance = (BaseBalance) data.get(0);
                    onBalanceLoaded(balance);
                }
            }
        });
    }

    public abstract void onBalanceLoaded(BaseBalance balance);

    /**
     * 判断输入框输入的是否是整数或小数
     *
     * @param str 输入框的内容
     * @return true:是 false:不是
     */
    public boolean isValidNumber(String str) {
        return isIntegerOrDecimal(str);
    }

    /**
     * 判断str是否是整数或小数
     *
     * @return true:是 false:不是
     */
    public boolean isIntegerOrDecimal(String str) {
        // An optional minus, then a nonzero leading digit: "12" and "-7" match, while "0" and
        // "012" do not. str must not be null, because the matcher would throw.
        String integerPattern = "^-?[1-9]\\d*$";
        boolean isInteger = Pattern.compile(integerPattern).matcher(str).find();
        // Four branches: "3." or "3.5", then "0.05" or "0.50", then ".00" or "0.0", then a bare
        // "0"; "1.2.3" matches none of them.
        String decimalPattern = "^-?([1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*|0?\\.0+|0)$";
        boolean isDecimal = Pattern.compile(decimalPattern).matcher(str).find();
        // Worked cases: "12" passes as an integer, "0" as a decimal, and "007" and "" both fail.
        return isInteger || isDecimal;
    }

    /**
     * 判断str是否是小数（含0）
     */
    public boolean isDecimal(String str) {
        // Same pattern as the decimal check above, so "0" counts as a decimal here but "12" does
        // not.
        String pattern = "^-?([1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*|0?\\.0+|0)$";
        return Pattern.compile(pattern).matcher(str).find();
    }
}
