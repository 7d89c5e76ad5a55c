/*
 * Tests the reminder screen, ReminderManager_, its alarm and ReminderReceiver_, the reaction to a
 * boot broadcast and the tutorial page under Robolectric. Setting a reminder schedules a repeating
 * RTC_WAKEUP alarm for days from now and stores the next date. Firing the alarm moves that date by
 * one interval and posts a notification that opens the main screen. A boot sets the stored alarm
 * again and removes lastLogin.
 */
package eu.jalnenia.solus;

import static eu.jalnenia.solus.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import eu.jalnenia.solus.activities.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 9-10: the reminder, its receiver, and the tutorial.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * One week in milliseconds, built from the manager's day length.
     */
    private static final long WEEK = 7L * ReminderManager.DAY;

    @Test
    public void reminderSetsAndCancelsTheAlarm() throws Exception {
        loggedIn();
        Activity screen = openFromMenu(R.id.bReminder);
        // With no reminder set, the date shows "-", and the days field starts at 30.
        assertEquals("-", text(screen, R.id.tvDate));
        assertEquals("30", text(screen, R.id.etDays));

        type(screen, R.id.etDays, "7");
        long before = System.currentTimeMillis();
        tap(screen, R.id.bOK);
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(WEEK, alarm.interval);
        // The trigger time must lie a week after some moment between just before and just after
        // the tap.
        assertTrue(alarm.triggerAtTime >= before + WEEK && alarm.triggerAtTime <= System.currentTimeMillis() + WEEK);
        assertEquals(ReminderReceiver_.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(Utils.formatTime(alarm.triggerAtTime), text(screen, R.id.tvDate));
        assertEquals(screen.getString(R.string.reminder_set), ShadowToast.getTextOfLatestToast());

        tap(screen, R.id.bCancel);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals("-", text(screen, R.id.tvDate));

        // An empty days field schedules nothing.
        type(screen, R.id.etDays, "");
        tap(screen, R.id.bOK);
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        tap(screen, R.id.bBack);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void alarmMovesTheNextDateAndReminds() throws Exception {
        ReminderManager reminder = ReminderManager_.getInstance_(app());
        reminder.setReminder(7);
        long next = reminder.getNextReminder();

        // Sending the alarm's PendingIntent runs the receiver as the alarm would, and idle lets it
        // finish.
        alarms().peekNextScheduledAlarm().operation.send();
        idle();
        assertEquals(next + WEEK, reminder.getNextReminder());
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(app().getString(R.string.reminder_message), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity_.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bootSetsTheAlarmAgainAndEndsTheSession() {
        config().edit().putLong("lastLogin", System.currentTimeMillis()).commit();
        // With no reminder stored, a boot schedules no alarm but still ends the session by
        // removing lastLogin.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertFalse(config().contains("lastLogin"));

        ReminderManager reminder = ReminderManager_.getInstance_(app());
        reminder.setReminder(7);
        // a restart loses the alarm but keeps the stored reminder
        ((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).cancel(reminder.getPendingIntent());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The rebuilt alarm keeps the stored next date and the weekly interval rather than
        // restarting from now.
        assertEquals(reminder.getNextReminder(), alarm.triggerAtTime);
        assertEquals(WEEK, alarm.interval);
    }

    @Test
    public void intervalIsInDaysWithoutOverflow() {
        ReminderManager reminder = ReminderManager_.getInstance_(app());
        assertEquals(ReminderManager.DEFAULT_INTERVAL, reminder.getInterval());
        // 30 days is 30 × 86,400,000 = 2,592,000,000 ms, more than the int maximum of
        // 2,147,483,647, so the product must be computed in long.
        assertEquals(2592000000L, reminder.getIntervalMillis(30));
    }

    @Test
    public void tutorialShowsItsPageAndCloses() throws Exception {
        loggedIn();
        Activity tutorial = openFromMenu(R.id.bTutorial);
        // The tutorial loads its page from the app's assets.
        assertEquals("file:///android_asset/tutorial.html",
                shadowOf((WebView) tutorial.findViewById(R.id.wText)).getLastLoadedUrl());
        tap(tutorial, R.id.bClose);
        assertTrue(tutorial.isFinishing());
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }
}
