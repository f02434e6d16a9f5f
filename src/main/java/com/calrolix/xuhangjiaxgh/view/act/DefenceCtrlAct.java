/*
 * Drives the defence, invisibility and relay controls for one device, and redraws the two half
 * images and the action button from the current state strings. In defence mode the button sends
 * SAFEON or SAFEOFF through the application. In invisibility mode it sends a value through
 * DefenceSender. Relay mode sends OPENRELAY or CLOSERELAY with a password through RelayCommander.
 * State callbacks move to the main thread before they redraw. The StatusPoller created in
 * initListeners runs between onResume and onPause, and the alarm listener set in initViews is
 * cleared in onDestroy.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.DefenceSender;
import com.calrolix.xuhangjiaxgh.presenter.RelayCommander;
import com.calrolix.xuhangjiaxgh.presenter.StatusPoller;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.view.MarkerCallback;
import com.calrolix.xuhangjiaxgh.view.Placeholder;
import com.calrolix.xuhangjiaxgh.view.TextCallback;
import com.calrolix.xuhangjiaxgh.view.view.CustomDialog;
import com.example.ZhongxingLib.entity.cloudsmarttrip.JoinIns;
import com.ffb.sensor.listener.SensorListener;

import java.util.List;

/**
 * Device control screen with three modes chosen by radio button: defence, car invisibility, and
 * relay cut/restore. Device state arrives through showCarState and showDefenceState or
 * onStateChanged (defence state), and each of these redraws the screen.
 */
public class DefenceCtrlAct extends BaseAct implements View.OnClickListener, Placeholder, MarkerCallback, TextCallback, SensorListener {

    /**
     * Check marks of the level dialog; showAlarmLevelDialog points them at the views of each newly
     * inflated dialog, so they refer only to the latest one.
     */
    private ImageView imgHigher, imgDefault, imgLow, imgLowest, imgHighest;
    /**
     * Halves of the centre picture; refreshDefenceState swaps their images for each mode and makes
     * them tappable only in relay mode.
     */
    private ImageView shakeUpImage, shakeDownImage;
    private TextView shakeUpText, shakeDownText;
    /**
     * Built on the first request to turn invisibility on and then reused, so its title, message
     * and buttons are fixed after that first call.
     */
    AlertDialog.Builder alertBuilder;

    private RadioButton setDefenceRadio, carInvisibleRadio, duanOilRadio, carWorkModeRadio;
    private RadioGroup radioGroup;
    private RelativeLayout shakeUpLayout, shakeDownLayout;
    private TextView notifyText;
    private Button defenceButton;
    private View bottomView;
    private View setDefendView;
    private StatusPoller statusPoller;
    private DefenceSender defenceSender;
    private RelayCommander relayCommander;
    private Button titleButton;
    /**
     * Replaced on each showAlarmLevelDialog call; optionClickListener dismisses whichever dialog
     * was created last.
     */
    private CustomDialog alarmDialog;
    private int alarmLevel = 2;// 报警级别，最高0，较高1，默认2，较低3，最低4
    /**
     * Set when the marker's motion state is "0", and cleared for any other value.
     */
    private boolean offline = false;
    /**
     * Device defence state as text. Only "0" counts as off; any other value draws the on images
     * and makes the button send SAFEOFF.
     */
    private String defenceState = "";
    /**
     * Invisibility state, with the same rule. "0" draws the invisible images, and the button then
     * asks for confirmation before sending "1". Any other value makes the button send "0" at once.
     */
    private String carState = "";
    private int relayIndex = 0;// 断油电，断电为0，恢复供点为1
    /**
     * Level picked in the dialog, on the same scale as alarmLevel: 0 is highest and 4 is lowest.
     * Closing the dialog with its dismiss icon leaves this value unchanged.
     */
    private int selectedLevel = 2;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_set_up_defences_ctrl);
    }

    @Override
    public void initViews() {
        carInvisibleRadio = (RadioButton) findViewById(R.id.rb_car_invisible);
        setDefenceRadio = (RadioButton) findViewById(R.id.rb_set_defence);
        duanOilRadio = (RadioButton) findViewById(R.id.rb_duan_oil_duan_dian);
        carWorkModeRadio = (RadioButton) findViewById(R.id.rb_car_workmode);
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        notifyText = (TextView) findViewById(R.id.tv_set_up_defence_notify);
        defenceButton = (Button) findViewById(R.id.btn_set_defence);
        bottomView = findViewById(R.id.buttom_set_defence);
        setDefendView = findViewById(R.id.view_set_defend);

        // The radio group listener is only attached in initListeners, which also sets the defence
        // title itself. This initial selection therefore does not rely on checkChangeListener.
        setDefenceRadio.setChecked(true);

        // The title's right button is hidden. onRightButtonClick still opens the level dialog in
        // settings mode whenever it is invoked.
        titleButton = getTitleButton(0, 0);
        titleButton.setText("");
        titleButton.setBackgroundResource(R.drawable.setting);
        titleButton.setVisibility(View.GONE);

        initShakeViews();

        // Device mode "1" hides only the relay option; the other radios stay visible.
        if (AppConfig2.getDeviceMode(DefenceCtrlAct.this).equals("1")) {// 隐藏断油电功能
            duanOilRadio.setVisibility(View.GONE);
        }

        // Registers this screen for alarm callbacks; onDestroy sets the listener back to null, so
        // the two calls stay paired.
        app.setAlarmListener(this);
    }

    @Override
    public void initListeners() {
        // Each helper gets this activity twice: once as context and once as the callback that
        // receives its results.
        statusPoller = new StatusPoller(DefenceCtrlAct.this, this);
        defenceSender = new DefenceSender(DefenceCtrlAct.this, this);
        relayCommander = new RelayCommander(DefenceCtrlAct.this, this);

        // The work mode radio gets its own click listener, so every tap on it opens the work mode
        // dialog through onClick.
        defenceButton.setOnClickListener(this);
        carWorkModeRadio.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(checkChangeListener);

        defenceButton.setEnabled(true);
        setTitleText(getString(R.string.title_shefangkongzhi));
    }


    /**
     * Inflates a new five-row level dialog for classify "work_mode" or "setting" and marks one row
     * from alarmLevel. Any other classify keeps the layout's texts and the previous alarmLevel.
     */
    private void showAlarmLevelDialog(String classify) {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(DefenceCtrlAct.this);
        View alarmView = LayoutInflater.from(DefenceCtrlAct.this).inflate(R.layout.dialog_set_alarm_class, null);
        ImageView dialogDismiss = (ImageView) alarmView.findViewById(R.id.dialog_dismiss);

        TextView dialogTitle = (TextView) alarmView.findViewById(R.id.dialog_title);
        TextView tvFirst = (TextView) alarmView.findViewById(R.id.tv_first_option);
        TextView tvSecond = (TextView) alarmView.findViewById(R.id.tv_second_option);
        TextView tvThird = (TextView) alarmView.findViewById(R.id.tv_third_option);
        TextView tvFourth = (TextView) alarmView.findViewById(R.id.tv_fourth_option);

        imgLow = (ImageView) alarmView.findViewById(R.id.img_low);
        imgLowest = (ImageView) alarmView.findViewById(R.id.img_lowest);
        imgDefault = (ImageView) alarmView.findViewById(R.id.img_default);
        imgHigher = (ImageView) alarmView.findViewById(R.id.img_higher);
        imgHighest = (ImageView) alarmView.findViewById(R.id.img_highest);
        View viewLow = alarmView.findViewById(R.id.view_low);
        View viewLowest = alarmView.findViewById(R.id.view_lowest);
        View viewDefault = alarmView.findViewById(R.id.view_default);
        View viewHigher = alarmView.findViewById(R.id.view_higher);
        View viewHighest = alarmView.findViewById(R.id.view_highest);

        // alarmLevel is reset here from classify alone, not from the last selectedLevel. The row
        // marked is therefore level 3 for work mode and level 2 for settings.
        if (classify.equals("work_mode")) {// 工作模式
            alarmLevel = 3;
            dialogTitle.setText(R.string.str_work_mode_title);
            tvFirst.setText(R.string.str_work_mode_low);
            tvSecond.setText(R.string.str_work_mode_lowest);
            tvThird.setText(R.string.str_work_mode_default);
            tvFourth.setText(R.string.str_work_mode_higher);
            // Work mode offers four choices, so the highest row is hidden; settings shows it.
            viewHighest.setVisibility(View.GONE);
        } else if (classify.equals("setting")) {// 报警设置
            alarmLevel = 2;
            dialogTitle.setText(R.string.alarm_jibie);
            tvFirst.setText(R.string.alarm_zuidi);
            tvSecond.setText(R.string.alarm_di);
            tvThird.setText(R.string.alarm_moren);
            tvFourth.setText(R.string.alarm_gao);
            viewHighest.setVisibility(View.VISIBLE);
        }

        viewLow.setOnClickListener(optionClickListener);
        viewLowest.setOnClickListener(optionClickListener);
        viewDefault.setOnClickListener(optionClickListener);
        viewHigher.setOnClickListener(optionClickListener);
        viewHighest.setOnClickListener(optionClickListener);
        dialogDismiss.setOnClickListener(optionClickListener);

        // The dialog is created before the marks are set. The image views belong to alarmView, so
        // they can still be changed before show.
        alarmDialog = builder.create(alarmView);
        // Exactly one row gets the pressed image alarm_cb_p. For example, alarmLevel 3 marks
        // imgLow and clears the other four. A value outside 0 to 4 matches no branch, and the
        // images stay as inflated.
        if (alarmLevel == 0) {
            imgLowest.setImageResource(R.drawable.alarm_cb_n);
            imgLow.setImageResource(R.drawable.alarm_cb_n);
            imgDefault.setImageResource(R.drawable.alarm_cb_n);
            imgHigher.setImageResource(R.drawable.alarm_cb_n);
            imgHighest.setImageResource(R.drawable.alarm_cb_p);// 最高
        } else if (alarmLevel == 1) {
            imgLowest.setImageResource(R.drawable.alarm_cb_n);
            imgLow.setImageResource(R.drawable.alarm_cb_n);
            imgDefault.setImageResource(R.drawable.alarm_cb_n);
            imgHigher.setImageResource(R.drawable.alarm_cb_p);// 较高
            imgHighest.setImageResource(R.drawable.alarm_cb_n);
        } else if (alarmLevel == 2) {
            imgLowest.setImageResource(R.drawable.alarm_cb_n);
            imgLow.setImageResource(R.drawable.alarm_cb_n);
            imgDefault.setImageResource(R.drawable.alarm_cb_p);// 默认
            imgHigher.setImageResource(R.drawable.alarm_cb_n);
            imgHighest.setImageResource(R.drawable.alarm_cb_n);
        } else if (alarmLevel == 3) {
            imgLowest.setImageResource(R.drawable.alarm_cb_n);
            imgLow.setImageResource(R.drawable.alarm_cb_p);// 较低
            imgDefault.setImageResource(R.drawable.alarm_cb_n);
            imgHigher.setImageResource(R.drawable.alarm_cb_n);
            imgHighest.setImageResource(R.drawable.alarm_cb_n);
        } else if (alarmLevel == 4) {
            imgLowest.setImageResource(R.drawable.alarm_cb_p);// 最低
            imgLow.setImageResource(R.drawable.alarm_cb_n);
            imgDefault.setImageResource(R.drawable.alarm_cb_n);
            imgHigher.setImageResource(R.drawable.alarm_cb_n);
            imgHighest.setImageResource(R.drawable.alarm_cb_n);
        }
        alarmDialog.show();
    }

    private View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each level row stores its level in selectedLevel and closes the dialog. Dismiss and
            // assignment come in a different order in some rows, but both run within the same
            // click.
            switch (view.getId()) {
                case R.id.view_default:// 默认
                    selectedLevel = 2;
                    alarmDialog.dismiss();
                    break;
                case R.id.view_lowest:// 最低
                    selectedLevel = 4;
                    alarmDialog.dismiss();
                    break;
                case R.id.view_low:// 较低
                    selectedLevel = 3;
                    alarmDialog.dismiss();
                    break;
                case R.id.view_higher:// 较高
                    alarmDialog.dismiss();
                    selectedLevel = 1;
                    break;
                case R.id.view_highest:// 最高
                    alarmDialog.dismiss();
                    selectedLevel = 0;
                    break;
                // The close icon only dismisses and leaves selectedLevel as it was.
                case R.id.dialog_dismiss:
                    alarmDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    public void onRightButtonClick(int position) {
        // Opens the dialog in settings mode, which resets alarmLevel to 2 before the marks are
        // drawn.
        showAlarmLevelDialog("setting");
    }

    @Override
    public void showRawList(List l) {

    }

    @Override
    public void showJoinList(List<JoinIns> l) {

    }


    /**
     * Redraws the centre halves and the button for whichever mode radio is checked. If none of the
     * three is checked, nothing changes.
     */
    private void refreshDefenceState() {// 更新ui
        if (setDefenceRadio.isChecked()) {// 设施防控
            shakeUpImage.setClickable(false);
            shakeDownImage.setClickable(false);
            shakeUpText.setVisibility(View.GONE);
            shakeDownText.setVisibility(View.GONE);
            // With defence off ("0"), the off halves and off button are shown, and pressing the
            // button turns defence on.
            if (defenceState.equals("0")) {
                shakeUpImage.setImageResource(R.drawable.set_defend_off_up);
                shakeDownImage.setImageResource(R.drawable.set_defend_off_down);
                defenceButton.setBackgroundResource(R.drawable.off);
            } else {
                shakeUpImage.setImageResource(R.drawable.set_defend_on_up);
                shakeDownImage.setImageResource(R.drawable.set_defend_on_down);
                defenceButton.setBackgroundResource(R.drawable.on);
            }
        } else if (carInvisibleRadio.isChecked()) {// 车辆隐身
            shakeUpImage.setClickable(false);
            shakeDownImage.setClickable(false);
            shakeUpText.setVisibility(View.GONE);
            shakeDownText.setVisibility(View.GONE);
            if (carState.equals("0")) {
                shakeUpImage.setImageResource(R.drawable.car_invisible_up);
                shakeDownImage.setImageResource(R.drawable.car_invisible_down);
                defenceButton.setBackgroundResource(R.drawable.off);
            } else {
                shakeUpImage.setImageResource(R.drawable.car_visible_up);
                shakeDownImage.setImageResource(R.drawable.car_visible_down);
                defenceButton.setBackgroundResource(R.drawable.on);
            }
        } else if (duanOilRadio.isChecked()) {// 断油电
            // Relay mode shows the cut and restore images and makes each half a button. The
            // listeners are set again on every refresh, replacing the previous ones.
            shakeUpImage.setImageResource(R.drawable.duan_oil_duan_dian);
            shakeDownImage.setImageResource(R.drawable.hui_fu_oil_dian);
            shakeUpImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The upper half selects cut (relayIndex 0). showPasswordDialog reads
                    // relayIndex only when OK is pressed.
                    relayIndex = 0;
                    showPasswordDialog();
                }
            });

            shakeDownImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    relayIndex = 1;
                    showPasswordDialog();
                }
            });
            // Clickability is set after the listeners. The other two modes set it back to false,
            // which stops taps but leaves these listeners attached.
            shakeUpImage.setClickable(true);
            shakeDownImage.setClickable(true);
            shakeUpText.setVisibility(View.VISIBLE);
            shakeDownText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Password dialog for the relay command. The OK button sends the command, and the cancel
     * button only closes the dialog.
     */
    private void showPasswordDialog() {
        // A new dialog is built on each tap, with its own password field, so nothing typed earlier
        // carries over.
        final Dialog dialog = new Dialog(DefenceCtrlAct.this, R.style.mydialogstyle_duan_oil);
        View duanOilView = LayoutInflater.from(DefenceCtrlAct.this).inflate(R.layout.duna_oil_duan_dian_dialog, null);
        Button okButton = (Button) duanOilView.findViewById(R.id.btn_Positive);
        Button cancelButton = (Button) duanOilView.findViewById(R.id.btn_Negative);
        final EditText editText = (EditText) duanOilView.findViewById(R.id.et_psw_duan_oil);
        dialog.setContentView(duanOilView);

        dialog.show();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // relayIndex is read at press time, so it matches the half that opened this
                // dialog: 0 sends OPENRELAY and 1 sends CLOSERELAY, each with the typed password.
                if (relayIndex == 0) {// 断油电
                    String pas = editText.getText().toString();
                    // An empty password shows a toast and returns before dismiss, so the dialog
                    // stays open for another try.
                    if (TextUtils.isEmpty(pas)) {
                        Toast.makeText(DefenceCtrlAct.this, com.example.BaiduMap.util.ResUtils.getString(DefenceCtrlAct.this, R.string.cont_shurushebeimima), Toast.LENGTH_LONG).show();
                        return;
                    }
                    relayCommander.sendCommand("OPENRELAY", "", pas, "");
                } else {// 恢复供电
                    String pas = editText.getText().toString();
                    if (TextUtils.isEmpty(pas)) {
                        Toast.makeText(DefenceCtrlAct.this, com.example.BaiduMap.util.ResUtils.getString(DefenceCtrlAct.this, R.string.cont_shurushebeimima), Toast.LENGTH_LONG).show();
                        return;
                    }
                    relayCommander.sendCommand("CLOSERELAY", "", pas, "");
                }
                // Reached only after a command has been sent.
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private DialogInterface.OnClickListener emptyDialogListener = new DialogInterface.OnClickListener() {//点击空事件

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    private DialogInterface.OnClickListener defenceConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (app != null) {
                if (defenceState.equals("0")) {
                    app.setDefence(AppConfig2.getMacId(DefenceCtrlAct.this), "SAFEON", app.handler);
                } else {
                    app.setDefence(AppConfig2.getMacId(DefenceCtrlAct.this), "SAFEOFF", app.handler);
                }
            }
        }
    };

    /**
     * Positive button of the invisibility prompt; confirming sends "1" through DefenceSender.
     */
    private DialogInterface.OnClickListener relayOnConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            defenceSender.send("1");
        }
    };

    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    @Override
    public void onStateChanged(int state) {
        // The int state is stored as text so that refreshDefenceState can compare it with "0". For
        // example, 0 becomes "0" and draws the off images.
        defenceState = String.valueOf(state);
        // The redraw runs on the main looper one second later, while defenceState is written at
        // once on the calling thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshDefenceState();
            }
        }, 1000);
    }

    RadioGroup.OnCheckedChangeListener checkChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // refreshDefenceState runs first and reads the radios' checked state, which the group
            // has already updated to checkedId.
            refreshDefenceState();
            if (checkedId == R.id.rb_set_defence) {//设置防控
                setTitleText(getString(R.string.title_shefangkongzhi));
                // Notify text is changed only when online, so an offline message set by
                // showOnlineState stays visible across mode switches.
                if (!offline) {
                    notifyText.setVisibility(View.VISIBLE);
                    notifyText.setText(R.string.cont_shefanggongneng);
                }
                setDefendView.setVisibility(View.VISIBLE);
                bottomView.setBackgroundResource(R.drawable.set_fang_rg_bg1);
                defenceButton.setVisibility(View.VISIBLE);

            } else if (checkedId == R.id.rb_car_invisible) {//车辆隐身
                setTitleText(getString(R.string.cont_cheliangyinshen));
                if (!offline) {
                    notifyText.setVisibility(View.VISIBLE);
                    notifyText.setText(R.string.cont_cheliangyinshenhou);
                }
                setDefendView.setVisibility(View.VISIBLE);
                bottomView.setBackgroundResource(R.drawable.set_fang_rg_bg2);
                defenceButton.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.rb_duan_oil_duan_dian) {//断油电
                setTitleText(getString(R.string.duan_oil_duan_dian));
                if (!offline) {
                    notifyText.setVisibility(View.GONE);
                }
                setDefendView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift in relay mode.
                defenceButton.setVisibility(View.INVISIBLE);
                bottomView.setBackgroundResource(R.drawable.set_defend_center);
                setDefendView.setVisibility(View.VISIBLE);

            }
        }
    };

    @Override
    public void showOnlineState(final MarkerDataEntity markerDataEntity) {
        // The flag and text are set on the main thread, where checkChangeListener reads them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Motion state "0" replaces notifyText with the offline message. Any other value
                // only clears the flag, and the text changes again on the next switch to defence
                // or invisibility mode.
                if (markerDataEntity.getMotionState().equals("0")) {
                    notifyText.setText(DefenceCtrlAct.this.getResources().getString(R.string.device_outLine));
                    offline = true;
                } else {
                    offline = false;
                }
            }
        });
    }

    @Override
    public void showMessage(String s) {
    }

    @Override
    public void onClick(View v) {
        // One handler serves both the defence button and the work mode radio; the radio branch
        // opens the level dialog in work mode.
        if (v == defenceButton) {
            if (setDefenceRadio.isChecked()) {//设施防控

                if (app != null) {
                    // The command is the opposite of the current state: "0" sends SAFEON and
                    // anything else sends SAFEOFF. It carries the device id from AppConfig2 and
                    // uses the application's handler for the reply.
                    if (defenceState.equals("0")) {
                        app.setDefence(AppConfig2.getMacId(DefenceCtrlAct.this), "SAFEON", app.handler);
                    } else {
                        app.setDefence(AppConfig2.getMacId(DefenceCtrlAct.this), "SAFEOFF", app.handler);
                    }
                }
            } else if (carInvisibleRadio.isChecked()) {// 车辆隐身
                // Turning invisibility on goes through a confirmation dialog whose OK sends "1".
                // Turning it off sends "0" with no prompt.
                if (carState.equals("0")) {
                    if (alertBuilder == null) {
                        alertBuilder = new AlertDialog.Builder(DefenceCtrlAct.this);
                        alertBuilder.setTitle(getResources().getString(R.string.xn_tishi));
                        alertBuilder.setMessage(getResources().getString(R.string.cont_cheliangyinshenhou) + "");
                        alertBuilder.setPositiveButton(R.string.home_queding, relayOnConfirmListener);
                        alertBuilder.setNegativeButton(R.string.home_quxiao, cancelListener);
                        alertBuilder.create();
                    }
                    alertBuilder.show();
                } else {
                    defenceSender.send("0");
                }
            }
        } else if (v.getId() == R.id.rb_car_workmode) {
            showAlarmLevelDialog("work_mode");
        }
    }

    @Override
    public void showCarState(final String state) {
        // Both the state write and the redraw run on the main thread, so onClick, which also runs
        // there, sees the new carState.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                carState = state;
                refreshDefenceState();
            }
        });
    }

    @Override
    public void showDefenceState(final String state) {
        // Same pattern as showCarState, applied to the defence state.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                defenceState = state;
                refreshDefenceState();
            }
        });
    }

    private void initShakeViews() {// 获取子控件
        shakeUpLayout = (RelativeLayout) findViewById(R.id.shakeImgUp);
        shakeDownLayout = (RelativeLayout) findViewById(R.id.shakeImgDown);
        shakeUpImage = (ImageView) findViewById(R.id.iv_shakeImgUp);
        shakeDownImage = (ImageView) findViewById(R.id.iv_shakeImgDown);
        shakeUpText = (TextView) findViewById(R.id.tv_shakeImgUp);
        shakeDownText = (TextView) findViewById(R.id.tv_shakeImgDown);
    }

    /**
     * Each half moves by half its own height and back. The upper layout moves up over 1000 ms,
     * then a second step starting at 1000 ms moves it down by the same amount. The lower layout
     * does the mirror image.
     */
    public void startShakeAnimation() {// 设置摇一摇上下摇动动画
        AnimationSet upAnimation = new AnimationSet(true);
        TranslateAnimation toUp = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -0.5f);
        toUp.setDuration(1000);
        TranslateAnimation toDown = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        toDown.setDuration(1000);
        toDown.setStartOffset(1000);
        upAnimation.addAnimation(toUp);
        upAnimation.addAnimation(toDown);
        shakeUpLayout.startAnimation(upAnimation);

        AnimationSet downAnimation = new AnimationSet(true);
        TranslateAnimation toUpD = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        toUpD.setDuration(1000);
        TranslateAnimation toDownD = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -0.5f);
        toDownD.setDuration(1000);
        toDownD.setStartOffset(1000);
        downAnimation.addAnimation(toUpD);
        downAnimation.addAnimation(toDownD);
        shakeDownLayout.startAnimation(downAnimation);

    }

    @Override
    public void onShakeTrigger() {//摇一摇触发事件
        // The radio check and the animation touch views, so both run through runOnUiThread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (setDefenceRadio.isChecked()) { // 防控状态下时才能摇一摇
                    startShakeAnimation();
                }
            }
        });
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling and detaches the alarm listener that initViews registered.
        statusPoller.stop();
        app.setAlarmListener(null);
    }

    @Override
    protected void onPause() {
        // Polling runs only while the screen is in front. onResume restarts it and needs
        // statusPoller to have been created in initListeners first.
        super.onPause();
        statusPoller.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusPoller.start();
    }

}
