/*
 * Lets the user pick the two refresh intervals from fixed sets of seconds and stores the choice in
 * shared preferences. The constructor reads both current values through
 * NotificationPermissionHelper and pushes them to the view at once. showTimeDialog builds a
 * single-choice dialog for one interval with the stored value pre-checked, and a tap saves the new
 * value and reports it back. The which flag selects the key, the choice set, the title and the
 * view method together: 0 means the index interval and any other value the location interval.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.view.QueryListener;
import com.example.ZhongxingLib.utils.NotificationPermissionHelper;

/**
 * The two refresh intervals, in seconds: the index (home) page refresh and the location refresh.
 * They are kept in the preferences named after the package under "indextTime" and "locTime",
 * where NotificationPermissionHelper.getIndexTime / getLocationTime read them. The index value is
 * reported through showIndexTime and the location value through showLocationTime, at
 * construction and after each choice.
 */
public class RefreshTimePresenter {

    private static final String KEY_INDEX_TIME = "indextTime";
    private static final String KEY_LOC_TIME = "locTime";

    /**
     * Seconds offered for the index interval. A stored value outside this set leaves the dialog
     * with no row checked.
     */
    private static final int[] INDEX_TIME_CHOICES = {10, 20, 30, 60};
    /**
     * Seconds offered for the location interval. The same no-match rule applies.
     */
    private static final int[] LOC_TIME_CHOICES = {5, 10, 15, 30};

    private Context context;
    private QueryListener view;

    /**
     * context must be an Activity: the choice dialog is built from it.
     */
    public RefreshTimePresenter(Context context, QueryListener view) {
        this.context = context;
        this.view = view;
        view.showIndexTime(format(NotificationPermissionHelper.getIndexTime(context)));
        view.showLocationTime(format(NotificationPermissionHelper.getLocationTime(context)));
    }

    /**
     * which 0 chooses the index refresh interval, 1 the location refresh interval.
     */
    public void showTimeDialog(final int which) {
        final int[] choices = which == 0 ? INDEX_TIME_CHOICES : LOC_TIME_CHOICES;
        int current = which == 0 ? NotificationPermissionHelper.getIndexTime(context)
                : NotificationPermissionHelper.getLocationTime(context);
        String[] labels = new String[choices.length];
        // -1 tells setSingleChoiceItems that no row is checked, which is what remains when the
        // stored value is not among the choices. For example, a stored 45 for the index interval
        // matches none of 10, 20, 30 or 60.
        int checked = -1;
        for (int i = 0; i < choices.length; i++) {
            labels[i] = format(choices[i]);
            if (choices[i] == current) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(which == 0 ? R.string.str_index_refresh_time : R.string.str_loc_refresh_time)
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        // A tap saves and closes at once, since the dialog has no confirm button.
                        // The negative button only dismisses it without saving.
                        save(which, choices[index]);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.home_quxiao, null)
                .show();
    }

    private void save(int which, int seconds) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // commit writes synchronously, so the helper's getters see the new value as soon as save
        // returns. Any which other than 0 writes the location key.
        sp.edit().putInt(which == 0 ? KEY_INDEX_TIME : KEY_LOC_TIME, seconds).commit();
        if (which == 0) {
            view.showIndexTime(format(seconds));
        } else {
            view.showLocationTime(format(seconds));
        }
    }

    private String format(int seconds) {
        // The seconds fill the placeholder of str_seconds_value; for example, 30 becomes that
        // string formatted with 30.
        return context.getString(R.string.str_seconds_value, seconds);
    }
}
