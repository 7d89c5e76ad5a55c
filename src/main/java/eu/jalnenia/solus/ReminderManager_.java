/*
 * Builds a ReminderManager bound to a context: getInstance_ makes a new instance on each call, and
 * init_, run on construction and again on rebind, fills in the alarm service and the context
 * before loading the preferences.
 */
package eu.jalnenia.solus;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.view.View;

public final class ReminderManager_
    extends ReminderManager
{

    private Context context_;

    private ReminderManager_(Context context) {
        context_ = context;
        init_();
    }

    public static ReminderManager_ getInstance_(Context context) {
        return new ReminderManager_(context);
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        } else {
            return ;
        }
    }

    /**
     * Requires an Activity context; any other context makes the cast throw.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        alarmManager = ((AlarmManager) context_.getSystemService(Context.ALARM_SERVICE));
        // context must be set before setPrefs, which reads the preferences through it.
        context = context_;
        setPrefs();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
