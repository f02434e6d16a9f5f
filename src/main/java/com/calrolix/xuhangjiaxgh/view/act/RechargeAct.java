/*
 * Charges a fixed service fee through WeChat Pay. A click on the recharge button places an order
 * through RechargePresenter, using the device id from the "strMacId" extra and the amount "60".
 * The presenter then calls showOrder with the payment fields, WXPayHelper sends the payment
 * request, and the result code is turned into a message shown through the presenter.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.RechargePresenter;
import com.calrolix.xuhangjiaxgh.config.AppConfig;
import com.calrolix.xuhangjiaxgh.view.OrderCallback;
import com.example.ZhongxingLib.entity.cloudsmarttrip.DataAndPlaceOrder;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Payment;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.sourceforge.simcpux.WXPayHelper;

public class RechargeAct extends BaseAct implements View.OnClickListener, OrderCallback {
    private Button rechargeButton;

    private RechargePresenter rechargePresenter;
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI wxApi;
    private Payment payment;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_recharge);
        // The shared static appId is set before createWXAPI reads it, so the API is registered
        // with the configured id.
        net.sourceforge.simcpux.WXPayConfig.appId = AppConfig.wxAppId;
        wxApi = WXAPIFactory.createWXAPI(this, net.sourceforge.simcpux.WXPayConfig.appId);
        // The presenter gets this activity as its OrderCallback, which is how showOrder gets
        // called.
        rechargePresenter = new RechargePresenter(this, this);
    }

    @Override
    public void initViews() {
        setTitleText(getString(R.string.str_recharge_title));
        rechargeButton = (Button) findViewById(R.id.btn_recharge);
    }

    @Override
    public void initListeners() {
        rechargeButton.setOnClickListener(this);
    }

    @Override
    public void showOrder(DataAndPlaceOrder dataAndPlaceOrder) {
        payment = dataAndPlaceOrder.payment;
        // An order without payment data starts no payment and shows no message.
        if (payment != null) {
            WXPayHelper.createPay(this, payment.partnerid, payment.prepayid, payment.noncestr, payment.timestamp, "Sign=WXPay", payment.sign, "", new WXPayHelper.OnPayResultListener() {
                @Override
                public void onPayResult(int resultCode) {
                    // Each of the four known codes maps to its own message string. Any other code
                    // shows nothing.
                    switch (resultCode) {
                        case -2:
                            rechargePresenter.showResult(RechargeAct.this, getString(R.string.str_pay_cancel));
                            break;
                        case -1:
                            rechargePresenter.showResult(RechargeAct.this, getString(R.string.str_pay_failure));
                            break;
                        case 0:
                            rechargePresenter.showResult(RechargeAct.this, getString(R.string.str_pay_success));
                            break;
                        case 800:
                            rechargePresenter.showResult(RechargeAct.this, getString(R.string.str_pay_orderid_repeat));
                            break;
                    }

                }
            }).send();
        }
    }

    @Override
    public void onRightButtonClick(int id) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_recharge) {
            // The device id comes from the launching intent. If the extra is absent, null is
            // passed on.
            rechargePresenter.placeOrder(getIntent().getStringExtra("strMacId"), "60", "平台服务费", "serviceFee");
        }
    }
}
