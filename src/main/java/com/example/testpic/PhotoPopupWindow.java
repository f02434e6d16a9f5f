/*
 * Shows a full-screen popup at the bottom of a given view, with animated entry, offering to take a
 * photo, pick from the album or cancel. The constructor itself opens the window, so creating an
 * instance displays it at once. The camera and album buttons each start their activity and then
 * close the popup. Cancel only closes it.
 */
package com.example.testpic;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calrolix.xuhangjiaxgh.R;

public class PhotoPopupWindow extends PopupWindow {
    private Context context;
    private String label = "";
    /**
     * Static, so each new popup replaces the class stored by the one before.
     */
    private static Class<?> targetClass;

    public PhotoPopupWindow(final Context context, View view ,Class<?> clazz) {
        super();
        this.context = context;
        targetClass = clazz;

        View contentView = View.inflate(this.context,
                R.layout.item_popupwindows, null);
        contentView.startAnimation(AnimationUtils.loadAnimation(this.context,
                R.anim.fade_ins));// 加载动画
        LinearLayout ll_popup = (LinearLayout) contentView
                .findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(this.context,
                R.anim.push_bottom_in_2));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set so that touches outside the popup and the back key can
        // dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(contentView);
        // With Gravity.BOTTOM and zero offsets, the window sits at the bottom of the anchor view's
        // window.
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
        update();

        Button cameraButton = (Button) contentView
                .findViewById(R.id.item_popupwindows_camera);
        Button albumButton = (Button) contentView
                .findViewById(R.id.item_popupwindows_Photo);
        Button cancelButton = (Button) contentView
                .findViewById(R.id.item_popupwindows_cancel);

        cameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 打开拍照的应用
                Intent intent = new Intent(context, CameraAct.class);
                context.startActivity(intent);
                // The popup is dismissed after the launch so it is gone when the user returns to
                // this screen.
                dismiss();
            }
        });

        albumButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 打开相册选择照片
                Intent intent = new Intent(context,TestPicActivity.class);
                context.startActivity(intent);
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

}
