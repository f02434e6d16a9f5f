/*
 * Turns a chosen SpecificItem into either a shortfall view or a payment-password dialog.
 * selectItem stores the item and calls loadBalance, and the inherited callback reaches
 * onBalanceLoaded, which opens showPayDialog only when the balance text is non-empty. There the
 * balance is compared with the item price: too little hands the item to showSpecificItem, and
 * otherwise a dialog asks for a password that must equal the stored user password before
 * purchaseItem runs. Subclasses supply both hooks, and selectItem must come first, because a null
 * selectedItem makes the dialog step do nothing.
 */
package com.calrolix.ffb.shoppingmall.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrolix.ffb.shoppingmall.R;
import com.calrolix.ffb.shoppingmall.entity.BaseBalance;
import com.calrolix.ffb.shoppingmall.entity.ShoppingMallUserInfo;
import com.calrolix.ffb.shoppingmall.entity.SpecificItem;
import com.calrolix.ffb.shoppingmall.storage.ShoppingMallStorage;

/**
 * 支付密码
 */
public abstract class PayPwdDialogPresenter extends BaseBalancePresenter {
    /**
     * Captured at construction; this is the context that selectItem passes to loadBalance and that
     * onBalanceLoaded passes to showPayDialog.
     */
    private final Context context;

    public PayPwdDialogPresenter(Context context) {
        this.context = context;
    }

    /**
     * Written by selectItem and read only when the balance arrives, so a second selectItem before
     * the first reply makes both replies use the newer item.
     */
    private SpecificItem selectedItem;
    /**
     * Built on first use and then reused; every call sets its buttons and view again and creates a
     * new AlertDialog from it.
     */
    private AlertDialog.Builder builder;
    private boolean balanceInsufficient = false;
    private AlertDialog payDialog = null;

    private void showPayDialog(final Context context, BaseBalance balance) {
        if (selectedItem != null) {
            View parent = LayoutInflater.from(context).inflate(R.layout.dialog_input_pay_pwd, null);
            final EditText et_paypwd = (EditText) parent.findViewById(R.id.et_pay_pwd);
            final TextView tv_tip = (TextView) parent.findViewById(R.id.tv_tip);

            try {
                // The tip is the title string, then "(" + Price + unit string + "/" + the first
                // Displays entry + ")". With Price "30" and first entry "12", the bracket reads
                // (30<unit>/12). Any exception, such as an empty Displays list, only leaves the
                // tip text as the layout set it.
                String tip = context.getString(R.string.str_recharge_title) + "(" + selectedItem.Price + context.getString(R.string.str_money_unit) + "/" + selectedItem.Displays.get(0) + ")";
                tv_tip.setText(tip);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //账户余额不足时显示业务，否则输入支付密码后购买
            if (selectedItem != null) {
                // Stored on the item before the branch, so both showSpecificItem and purchaseItem
                // receive the tip text.
                selectedItem.priTip = tv_tip.getText().toString().trim();

                // Both strings are parsed as doubles: balance "20.5" against price "30" takes the
                // shortfall branch, while "30" against "30" counts as enough. onBalanceLoaded has
                // already ensured that Balances is non-empty.
                if (!TextUtils.isEmpty(balance.Balances) && Double.parseDouble(balance.Balances) < Double.parseDouble(selectedItem.Price)) {
                    balanceInsufficient = true;
                    showSpecificItem(selectedItem);
                } else {
                    balanceInsufficient = false;
                    if (builder == null) {
                        builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
                    }
                    // The positive button gets no listener here; the real handler is attached
                    // after show() so that the dialog can stay open on bad input.
                    builder.setPositiveButton(R.string.str_ok, null);
                    builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //取消按钮
                        }
                    });
                    // Each call gives the shared builder a freshly inflated view, and the new
                    // dialog replaces the old payDialog reference.
                    payDialog = builder.setView(parent).create();

                    // A dialog created on the line above is never already showing, so this always
                    // shows it.
                    if (!payDialog.isShowing()) {
                        payDialog.show();
                    }
                    // getButton returns the button only after show(). Replacing its click handler
                    // stops the automatic dismiss, so empty or wrong input leaves the dialog up.
                    Button button = payDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String input_pwd = et_paypwd.getText().toString().trim();
                            String msg = context.getString(R.string.please_enter_your_login_password);
                            // Empty input shows the prompt text and keeps the dialog open.
                            if (TextUtils.isEmpty(input_pwd)) {
                                showToast(context, msg);
                            } else {
                                msg = context.getString(R.string.str_pwd_error);
                                ShoppingMallUserInfo userInfo = ShoppingMallStorage.getUserInfo(context);
                                // The trimmed input must equal the password that
                                // ShoppingMallStorage holds; missing user info also leads to the
                                // error toast.
                                if (userInfo != null && userInfo.password.equals(input_pwd)) {
                                    if (selectedItem != null) {
                                        selectedItem.priTip = tv_tip.getText().toString().trim();
                                        //隐藏软件盘
                                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        // The keyboard is hidden through the tip view's window
                                        // token before the purchase starts.
                                        imm.hideSoftInputFromWindow(tv_tip.getWindowToken(), 0);
                                        //调用购买方法
                                        purchaseItem(selectedItem);
                                        // The dialog is dismissed only after purchaseItem has
                                        // returned.
                                        payDialog.dismiss();
                                    }
                                } else {
                                    showToast(context, msg);
                                    try {
                                        // Selecting the wrong entry lets the user type over it
                                        // without clearing it first.
                                        et_paypwd.selectAll();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onBalanceLoaded(BaseBalance balance) {
        // An empty balance string opens neither the dialog nor the shortfall view.
        if (!TextUtils.isEmpty(balance.Balances)) {
            showPayDialog(context, balance);
        }
    }

    /**
     * 显示要购买的业务
     *
     * @param info 业务信息
     */
    protected abstract <T> void showSpecificItem(T info);

    /**
     * 购买指定业务
     *
     * @param info 业务信息
     */
    protected abstract <T> void purchaseItem(T info);

    /**
     * 选择业务信息，会获取余额信息
     *
     * @param selectedItem 指定业务
     */
    public void selectItem(SpecificItem selectedItem) {
        // Must be set before loadBalance, because the balance callback reads this field.
        this.selectedItem = selectedItem;

        // 调用方法，获取余额,会触发onBalanceLoaded，进而显示支付弹框
        loadBalance(context);
    }
}
