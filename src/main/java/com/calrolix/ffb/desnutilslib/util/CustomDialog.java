/*
 * Builds its whole view tree in the constructor from a vertical LinearLayout, so no layout
 * resource is needed. The four view fields are fixed there, and the setters only change text,
 * listeners and visibility. One shared dismissListener is the default action of both buttons and
 * the fallback whenever a setter gets a null listener.
 */
package com.calrolix.ffb.desnutilslib.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：a title, a message and up to two buttons, built in code. The positive button shows
 * from the start (it only closes the dialog until a listener is set); the negative button shows
 * once setNegativeButton is called. A button's listener runs instead of closing the dialog, so a
 * listener that wants the dialog gone calls dismiss() itself. Buttons may be set before or after
 * show().
 */
public class CustomDialog extends Dialog {

    private final TextView titleText;
    private final TextView messageText;
    private final Button negativeButton;
    private final Button positiveButton;

    public CustomDialog(Context context, String title) {
        this(context, title, "");
    }

    public CustomDialog(Context context, String title, String content) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 density-independent pixels to device pixels. At density 2.0 pad is 32, so
        // the sides and top get 32 px and the bottom gets 16.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);

        titleText = new TextView(context);
        titleText.setTextSize(18);
        titleText.setText(title);
        // An empty or null title removes the title view from the layout instead of leaving a blank
        // line.
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        root.addView(titleText);

        messageText = new TextView(context);
        messageText.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(messageText);
        // Runs after messageText is assigned, since setMessage needs it, so the constructor and
        // later calls apply the same visibility rule.
        setMessage(content);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Zero width with weight 1 shares the row equally among the visible buttons. A GONE button
        // takes no share, so a lone positive button fills the row.
        LinearLayout.LayoutParams weight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        negativeButton = new Button(context);
        negativeButton.setText(android.R.string.cancel);
        negativeButton.setVisibility(View.GONE);
        // dismissListener is a field initializer, which runs before this constructor body, so it
        // is already set here.
        negativeButton.setOnClickListener(dismissListener);
        buttons.addView(negativeButton, weight);

        positiveButton = new Button(context);
        positiveButton.setText(android.R.string.ok);
        positiveButton.setOnClickListener(dismissListener);
        // A copy of the params, so the two buttons do not share one LayoutParams object.
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(weight));
        root.addView(buttons);

        setContentView(root);
    }

    private final View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public void setMessage(String message) {
        messageText.setText(message);
        messageText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        // A null listener restores the plain dismiss action instead of leaving the button with
        // none.
        positiveButton.setOnClickListener(listener != null ? listener : dismissListener);
        positiveButton.setVisibility(View.VISIBLE);
    }

    /**
     * The single button of a one-button dialog: the positive one.
     */
    public void setButton(String text, View.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener != null ? listener : dismissListener);
        negativeButton.setVisibility(View.VISIBLE);
    }

    public void hideNegativeButton() {
        // Only hides the button; its text and listener stay until setNegativeButton replaces them.
        negativeButton.setVisibility(View.GONE);
    }
}
