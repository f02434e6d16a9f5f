/*
 * Lets the user choose one of three recharge amounts and pay for it through WeChat Pay.
 * SmsRechargePresenter supplies the three amount names through showNames, which formats them into
 * the radio labels and records the checked label's text in selectedAmount. The group listener
 * updates that text on every selection change. On a recharge click, the amount is cut out of the
 * label text and an order is placed with an empty device id. Each payment result first asks the
 * SMS presenter to check the order and then shows the matching message.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.RechargePresenter;
import com.calrolix.xuhangjiaxgh.presenter.SmsRechargePresenter;
import com.calrolix.xuhangjiaxgh.config.AppConfig;
import com.calrolix.xuhangjiaxgh.view.NamesCallback;
import com.calrolix.xuhangjiaxgh.view.OrderCallback;
import com.example.ZhongxingLib.entity.cloudsmarttrip.DataAndPlaceOrder;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Payment;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import net.sourceforge.simcpux.WXPayHelper;

public class RechargeBySMSAct extends BaseAct implements View.OnClickListener, OrderCallback, NamesCallback {
    private RadioGroup rechargeGroup;
    private RadioButton firstOption;
    private RadioButton secondOption;
    private RadioButton thirdOption;
    private TextView smsTipText;
    private TextView moneyText;
    private Button rechargeButton;

    /**
     * This default applies only until showNames replaces it with the checked option's display text.
     */
    private String selectedAmount = "20";
    private RechargePresenter rechargePresenter;
    private SmsRechargePresenter smsPresenter;
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI wxApi;
    private Payment payment;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_recharge_by_sms);
        net.sourceforge.simcpux.WXPayConfig.appId = AppConfig.wxAppId;
        wxApi = WXAPIFactory.createWXAPI(this, net.sourceforge.simcpux.WXPayConfig.appId);
        rechargePresenter = new RechargePresenter(this, this);
        // Two presenters share this activity: one places orders and shows results, and the other
        // supplies amount names and checks orders.
        smsPresenter = new SmsRechargePresenter(this, this);
    }

    @Override
    public void initViews() {
        setTitleText(getString(R.string.str_recharge_title));
        final Button billButton = getRightButton();
        billButton.setText(R.string.str_billing);
        rechargeGroup = (RadioGroup) findViewById(R.id.rg_recharge_number);
        firstOption = (RadioButton) findViewById(R.id.rb_first);
        secondOption = (RadioButton) findViewById(R.id.rb_second);
        thirdOption = (RadioButton) findViewById(R.id.rb_third);
        smsTipText = (TextView) findViewById(R.id.tv_sms_recharge_tip);
        moneyText = (TextView) findViewById(R.id.tv_recharge_number);
        // The first option is checked so that a checked id always exists when showNames reads it.
        firstOption.setChecked(true);
        rechargeButton = (Button) findViewById(R.id.btn_recharge);
    }

    @Override
    public void initListeners() {
        rechargeGroup.setOnCheckedChangeListener(amountChangeListener);
        rechargeButton.setOnClickListener(this);
    }

    @Override
    public void showOrder(final DataAndPlaceOrder dataAndPlaceOrder) {
        // When payment data is missing, no payment is started and no order check happens.
        payment = dataAndPlaceOrder.payment;
        if (payment != null) {
            final DataAndPlaceOrder order = dataAndPlaceOrder;
            WXPayHelper.createPay(this, payment.partnerid, payment.prepayid, payment.noncestr, payment.timestamp, "Sign=WXPay", payment.sign, "", new WXPayHelper.OnPayResultListener() {
                @Override
                public void onPayResult(int resultCode) {
                    // The order check runs for every result code, including codes that show no
                    // message, and before the message is shown.
                    smsPresenter.checkOrder(order.orderId);
                    switch (resultCode) {

                        case -2:
                            rechargePresenter.showResult(RechargeBySMSAct.this, getString(R.string.str_pay_cancel));
                            break;
                        case -1:
                            rechargePresenter.showResult(RechargeBySMSAct.this, getString(R.string.str_pay_failure));
                            break;
                        case 0:
                            rechargePresenter.showResult(RechargeBySMSAct.this, getString(R.string.str_pay_success));
                            break;
                        case 800:
                            rechargePresenter.showResult(RechargeBySMSAct.this, getString(R.string.str_pay_orderid_repeat));
                            break;
                    }

                }
            }).send();
        }
    }

    @Override
    public void showNames(final List<String> names) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // names must hold at least three entries, with the first three mapped to the
                // options in order. Each is inserted into the str_yuan_recharge format.
                firstOption.setText(String.format(getString(R.string.str_yuan_recharge), names.get(0)));
                secondOption.setText(String.format(getString(R.string.str_yuan_recharge), names.get(1)));
                thirdOption.setText(String.format(getString(R.string.str_yuan_recharge), names.get(2)));
                // The selection is read after relabeling, so selectedAmount holds the whole
                // formatted label and not the bare name; onClick strips it down later.
                selectedAmount = ((RadioButton) findViewById(rechargeGroup.getCheckedRadioButtonId())).getText().toString().trim();
                // The pay text repeats the selected label through the str_pay_money format.
                moneyText.setText(String.format(getString(R.string.str_pay_money), selectedAmount));
            }
        });
    }

    @Override
    public void clearNames() {

    }

    @Override
    public void onRightButtonClick(int id) {
        // The right button opens BillingInquiryAct with no extras.
        startAct(RechargeBySMSAct.this, BillingInquiryAct.class, null);
    }

    RadioGroup.OnCheckedChangeListener amountChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each case copies the newly checked option's trimmed label into selectedAmount and
            // refreshes the pay text, so both stay in step with the selection.
            switch (checkedId) {
                case R.id.rb_first:
                    selectedAmount = firstOption.getText().toString().trim();
                    moneyText.setText(String.format(getString(R.string.str_pay_money), selectedAmount));
                    break;
                case R.id.rb_second:
                    selectedAmount = secondOption.getText().toString().trim();
                    moneyText.setText(String.format(getString(R.string.str_pay_money), selectedAmount));
                    break;
                case R.id.rb_third:
                    selectedAmount = thirdOption.getText().toString().trim();
                    moneyText.setText(String.format(getString(R.string.str_pay_money), selectedAmount));
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_recharge) {
            String amount;
            if (selectedAmount.contains("\uffe5")) {
                amount = selectedAmount.replace("\uffe5", "");
            } else {
                // Otherwise the text before the first occurrence of the str_yuan_unit string is
                // kept. For example, a label of 30 followed by that unit and more text gives "30".
                int unitIndex = selectedAmount.indexOf(getString(R.string.str_yuan_unit));
                // 未带单位时直接使用原值
                amount = unitIndex >= 0 ? selectedAmount.substring(0, unitIndex) : selectedAmount;
            }
            // The device id is left empty for this order type, and the amount is the string
            // extracted above.
            rechargePresenter.placeOrder("", amount, "报警通知充值", "alarmNotify");
        }
    }
}
