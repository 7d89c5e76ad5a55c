/*
 * Schedules a repeating reminder alarm and keeps its state in the private "config" preferences.
 * setReminder stores the day interval and the next trigger time and arms the alarm, setAlarms
 * re-arms it from the stored values, updateNext moves the stored time on by one interval, and
 * cancel stops it. isSet is true only while a next trigger time is stored.
 */
package eu.jalnenia.solus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.SystemService;

@EBean
public class ReminderManager {

    public static final String REMINDER_INTERVAL = "reminderInterval";

    public static final String NEXT = "next";

    public static final int DAY = 1000 * 60 * 60 * 24;

    public static final int DEFAULT_INTERVAL = 30;

    @RootContext
    Context context;

    @SystemService
    AlarmManager alarmManager;

    SharedPreferences prefs;

    /**
     * Runs once context is set; every preference method below depends on prefs being loaded here.
     */
    @AfterInject
    void setPrefs() {
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Each call uses the same target, action and request code, so the intent matches the one
     * already armed, which lets setRepeating replace the earlier alarm and cancel remove it.
     */
    PendingIntent getPendingIntent() {
        Intent intent = new Intent(context, ReminderReceiver_.class);
        intent.setAction("reminder");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public void setReminder(long days) {

        long next = addToNow(days);

        prefs.edit()
                .putLong(REMINDER_INTERVAL, days)
                .putLong(NEXT, next)
                .commit();

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, next, getIntervalMillis(days), getPendingIntent());

    }

    public void setAlarms() {
        // Re-arms from the stored next time, so the schedule carries on where it was; nothing is
        // armed once cancel has removed that time.
        if (isSet()) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, getNextReminder(), getIntervalMillis(getInterval()), getPendingIntent());
        }
    }

    /**
     * Advances from the stored time, not from now: with a 30-day interval, a stored time T becomes
     * T + 2,592,000,000.
     */
    public void updateNext() {
        prefs.edit().putLong(NEXT, getNextReminder() + getIntervalMillis(getInterval())).commit();
    }

    public long getNextReminder() {
        return prefs.getLong(NEXT, 0);
    }

    public long getInterval() {
        return prefs.getLong(REMINDER_INTERVAL, DEFAULT_INTERVAL);
    }

    public boolean isSet() {
        return prefs.contains(NEXT);
    }

    /**
     * Cancels the current reminder.
     */
    public void cancel() {
        alarmManager.cancel(getPendingIntent());
        // Only NEXT is removed, so getInterval still returns the last chosen interval afterwards.
        prefs.edit().remove(NEXT).commit();
    }

    long addToNow(long days) {
        return System.currentTimeMillis() + getIntervalMillis(days);
    }

    /**
     * Turns a day count into milliseconds: 30 gives 30 * 86,400,000 = 2,592,000,000 ms.
     */
    long getIntervalMillis(long days) {
        return days * DAY;
    }
}
