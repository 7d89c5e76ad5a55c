/*
 * Handles two kinds of broadcast. After boot it re-arms the stored reminder and clears the saved
 * last-login value; any other action, such as the reminder alarm, moves the stored next time on by
 * one interval and shows the reminder notification.
 */
package eu.jalnenia.solus;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EReceiver;
import com.googlecode.androidannotations.annotations.SystemService;

import eu.jalnenia.solus.activities.MainActivity_;

@EReceiver
public class ReminderReceiver
        extends BroadcastReceiver {

    @SystemService
    AlarmManager alarmManager;

    @Bean
    ReminderManager reminder;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            reminder.setAlarms();
            context.getSharedPreferences("config", Context.MODE_PRIVATE)
                    .edit()
                    .remove("lastLogin")
                    .commit();
        } else {
            // Advancing the stored time keeps it in step with the repeating alarm, so a re-arm
            // after boot starts from the right time.
            reminder.updateNext();
            Utils.showNotification(context, context.getString(R.string.app_name), context.getString(R.string.reminder_message), R.drawable.ic_launcher, MainActivity_.class);
        }
    }
}
