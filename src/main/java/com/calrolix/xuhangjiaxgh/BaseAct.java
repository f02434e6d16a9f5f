/*
 * Lifecycle of the app's screens: onCreate caches the application as MyApplication when it is one,
 * then runs the three hooks subclasses override. The title bar is built lazily by initTitleBar,
 * which every title-bar accessor calls first, so a subclass may use the accessors before or after
 * setContentLayout; contentFrame doubles as the built-once flag. The drawn title follows the
 * activity title through onTitleChanged, and the right side of the bar holds two mutually
 * exclusive views switched by getRightButton and getRightView.
 */
package com.calrolix.xuhangjiaxgh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrolix.ffb.baseacitylib.AppActivityStack;

/**
 * Base of the app's screens. onCreate runs initContent(Bundle), initViews(), initListeners(), in
 * that order; each hook does nothing here.
 * <p>
 * setContentLayout(int) shows the screen's layout under a title bar (layout base_act): a left
 * button (clicks go to onMenuClick(), which by default leaves the screen), the title (the
 * activity title: setTitleText or setTitle), and on the right either a text button or an icon
 * group (clicks go to onRightButtonClick(view id)). The right button and the icon group stay
 * hidden until asked for. A screen that uses plain setContentView has no title bar.
 * <p>
 * Back and the default left button call goBack(), which drops the screen from the app's
 * activity list and finishes it.
 */
public abstract class BaseAct extends Activity {

    /**
     * Null when the application object is not a MyApplication; goBack then just finishes the
     * activity.
     */
    protected MyApplication app;

    private View titleBar;
    private Button leftButton;
    private Button rightButton;
    private TextView titleText;
    private RadioGroup titleRadioGroup;
    private View rightView;
    private FrameLayout contentFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getApplication() instanceof MyApplication) {
            app = (MyApplication) getApplication();
        }
        // initViews and initListeners run after initContent, so views a subclass inflates there
        // can be looked up; a subclass overriding onCreate without calling super skips all three
        // hooks.
        initContent(savedInstanceState);
        initViews();
        initListeners();
    }

    public void initContent(Bundle savedInstanceState) {
    }

    public void initViews() {
    }

    public void initListeners() {
    }

    /**
     * Puts the layout under the title bar, in place of any earlier one.
     */
    public void setContentLayout(int layoutResId) {
        initTitleBar();
        // Cleared first so a second call replaces the earlier layout instead of stacking both in
        // the frame.
        contentFrame.removeAllViews();
        getLayoutInflater().inflate(layoutResId, contentFrame, true);
    }

    /**
     * Sets up the title bar once; later calls do nothing.
     */
    public void initTitleBar() {
        // contentFrame is assigned only right after setContentView(base_act), so non-null means
        // the bar is already built.
        if (contentFrame != null) {
            return;
        }
        setContentView(R.layout.base_act);
        contentFrame = (FrameLayout) findViewById(R.id.base_content);
        titleBar = findViewById(R.id.base_title_bar);
        leftButton = (Button) findViewById(R.id.btn_title_left);
        titleText = (TextView) findViewById(R.id.tv_title_text);
        titleRadioGroup = (RadioGroup) findViewById(R.id.rg_title);
        rightButton = (Button) findViewById(R.id.btn_title_right);
        rightView = findViewById(R.id.ll_title_right);
        // A title set before the bar existed was not drawn, because drawTitle skips while
        // titleText is null, so it is drawn here.
        drawTitle(getTitle());

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClick();
            }
        });
        // One listener for both right-side views; onRightButtonClick receives the id of the view
        // that was clicked, which is how a subclass tells them apart.
        View.OnClickListener rightListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightButtonClick(v.getId());
            }
        };
        rightButton.setOnClickListener(rightListener);
        rightView.setOnClickListener(rightListener);
    }

    public View getTitleBar() {
        initTitleBar();
        return titleBar;
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        drawTitle(title);
    }

    private void drawTitle(CharSequence title) {
        if (titleText != null) {
            titleText.setText(title);
            boolean radio = titleRadioGroup.getVisibility() == View.VISIBLE;
            // The text view hides when the radio group is showing or the title is empty, so the
            // two never overlap.
            titleText.setVisibility(radio || TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shows the title-bar radio group (R.id.rb_one, R.id.rb_other) in place of the drawn title;
     * the text becomes the activity title.
     */
    public RadioGroup showTitleRadioGroup(String title) {
        initTitleBar();
        // Made visible before the title is set so that drawTitle sees the group and hides the
        // plain title text.
        titleRadioGroup.setVisibility(View.VISIBLE);
        setTitle(title);
        drawTitle(title);
        return titleRadioGroup;
    }

    public Button getLeftButton() {
        initTitleBar();
        return leftButton;
    }

    /**
     * The right text button, shown from now on (the icon group is hidden).
     */
    public Button getRightButton() {
        initTitleBar();
        rightView.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        return rightButton;
    }

    public TextView getTitleRightView() {
        return getRightButton();
    }

    /**
     * The right button, with the text and background resources applied when not 0.
     */
    public Button getTitleButton(int textResId, int backgroundResId) {
        // Going through getRightButton also hides the icon group and shows the button.
        Button button = getRightButton();
        if (textResId != 0) {
            button.setText(textResId);
        }
        if (backgroundResId != 0) {
            button.setBackgroundResource(backgroundResId);
        }
        return button;
    }

    /**
     * The right icon group (iv_chart, iv_alarm, iv_refresh, iv_car_list), shown from now on (the
     * right button is hidden).
     */
    public View getRightView() {
        initTitleBar();
        rightButton.setVisibility(View.GONE);
        rightView.setVisibility(View.VISIBLE);
        return rightView;
    }

    /**
     * Left title button; by default it leaves the screen.
     */
    public void onMenuClick() {
        goBack();
    }

    public void onRightButtonClick(int id) {
    }

    public void onRetry(int tag) {
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Leaves the screen: drops it from the app's activity list and finishes it.
     */
    public void goBack() {
        // With app set, finishing is left to MyApplication.removeActivity; finish() is called
        // directly only when app is null.
        if (app != null) {
            app.removeActivity(this);
        } else {
            finish();
        }
    }

    /**
     * Starts the screen `to` from `from`, with the given intent (its extras and flags kept) or a
     * new one.
     */
    public void startAct(Context from, Class<?> to, Intent intent) {
        // A supplied intent is changed in place by setClass and addFlags, so the caller's object
        // carries the new target afterwards.
        Intent target = intent != null ? intent : new Intent();
        target.setClass(from, to);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK on
        // Android.
        if (!(from instanceof Activity)) {
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(target);
    }

    public Context getContext() {
        return this;
    }

    public Context getActivityContext() {
        return this;
    }

    /**
     * Map type for the map screens: 1, the normal (street) map.
     */
    public int getMapType() {
        // Every screen reports 1 unless a subclass overrides this.
        return 1;
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, so a screen closed without goBack, for example by a plain
        // finish(), also leaves the activity list.
        AppActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
