/*
 * On every broadcast, keeps the Context, sets alarmManager from the alarm system service and
 * reminder from ReminderManager_.getInstance_, and only then delegates to
 * ReminderReceiver.onReceive, so the inherited fields are always set for the current Context.
 */
package eu.jalnenia.solus;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

/**
 * Fills the injected fields from the Context of each broadcast before the base class handles it.
 */
public final class ReminderReceiver_
    extends ReminderReceiver
{

    private Context context_;

    private void init_() {
        alarmManager = ((AlarmManager) context_.getSystemService(Context.ALARM_SERVICE));
        reminder = ReminderManager_.getInstance_(context_);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context_ = context;
        init_();
        super.onReceive(context, intent);
    }

}
