/*
 * Wraps a caller-built view in a Dialog with no title bar. Only the nested builder can create one,
 * and it hands the dialog back without showing it.
 */
package com.calrolix.xuhangjiaxgh.view.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Dialog with no title that shows a view the caller has built; made through CustomDialogBuilder.
 * (The dialog with a title, a message and two buttons is
 * com.calrolix.ffb.desnutilslib.util.CustomDialog.)
 */
public class CustomDialog extends Dialog {

    /**
     * Private, so every instance goes through CustomDialogBuilder.create and gets the same window
     * setup.
     */
    private CustomDialog(Context context) {
        super(context);
    }

    public static class CustomDialogBuilder {

        private Context context;

        public CustomDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Builds the dialog around contentView; it is cancelable and not yet shown.
         */
        public CustomDialog create(View contentView) {
            CustomDialog dialog = new CustomDialog(context);
            // Has to come before setContentView, because Android accepts window features only
            // until content has been added to the window.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            // The back key dismisses the dialog.
            dialog.setCancelable(true);
            return dialog;
        }
    }
}
