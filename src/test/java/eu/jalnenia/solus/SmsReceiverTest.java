/*
 * Feeds incoming SMS to SmsReceiver and reads the stored reports, notifications and local
 * broadcasts that result. An answer from the registry is "SMS n: " followed by pieces split on
 * ";". Each piece is "amount,name", and the optional "aktualnost dat k" piece gives the report
 * date. Answers that arrive within the cooldown after LAST_SMS are added to one report. Other text
 * from the registry is shown as an error, and text from any other sender is ignored.
 */
package eu.jalnenia.solus;

import static eu.jalnenia.solus.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import eu.jalnenia.solus.activities.MainActivity_;
import eu.jalnenia.solus.objects.Debt;
import eu.jalnenia.solus.objects.Report;
import eu.jalnenia.solus.objects.ReportManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 6: the registry's answers, received by SmsReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

    @Test
    public void resultIsStoredAndAnnounced() throws Exception {
        // A local listener collects every solus_update broadcast, so the test can count them and
        // check their extras.
        final List<Intent> updates = new ArrayList<Intent>();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("solus_update"));

        // The sender 90202099 counts as the registry; the date piece sets the report date and is
        // not stored as a debt.
        receiveSms("90202099", "SMS 1234: 1500 Kc,Firma a.s.;200 Kc,Jan Novak;aktualnost dat k 01.12.2026");

        List<Report> reports = reports();
        assertEquals(1, reports.size());
        assertEquals("01.12.2026", reports.get(0).getDate());
        assertDebts(reports.get(0), "Firma a.s.", "1500 Kc", "Jan Novak", "200 Kc");
        // A stored result sets "new", posts the received notification and sends one update without
        // a "message" extra.
        assertTrue(config().getBoolean("new", false));
        Notification notification = notifications().get(0);
        assertEquals(app().getString(R.string.sms_received), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, updates.size());
        assertFalse(updates.get(0).hasExtra("message"));
    }

    @Test
    public void resultsWithinTheCooldownJoinOneReport() throws Exception {
        receiveSms("90202030", "SMS 1: 1500 Kc,Firma a.s.");
        receiveSms("90202030", "SMS 2: 200 Kc,Jan Novak");
        assertEquals(1, reports().size());
        assertDebts(reports().get(0), "Firma a.s.", "1500 Kc", "Jan Novak", "200 Kc");

        // Moving LAST_SMS 121 seconds back puts the next answer past the cooldown, so it starts a
        // second report.
        config().edit().putLong(SmsReceiver.LAST_SMS, System.currentTimeMillis() - 121 * 1000).commit();
        receiveSms("90202030", "SMS 3: 300 Kc,Banka");
        assertEquals(2, reports().size());
        assertDebts(reports().get(1), "Banka", "300 Kc");
    }

    @Test
    public void answerIsSplitIntoDebts() throws Exception {
        receiveSms("90202099", "SMS 1: zadny zaznam;aktualnost dat k 02.12.2026");
        assertEquals("02.12.2026", reports().get(0).getDate());
        // "zadny zaznam" becomes the no-debt text with an empty amount.
        assertDebts(reports().get(0), app().getString(R.string.sms_no_debt), "");

        // Removing LAST_SMS ends the cooldown so the next answer makes its own report.
        config().edit().remove(SmsReceiver.LAST_SMS).commit();
        // a piece without a comma joins the one before; only the first comma splits
        receiveSms("90202099", "SMS 2: 100 Kc,Novak, J.;Brno;200 Kc,Firma");
        // "Novak, J." and "Brno" join into one piece, and the first comma splits "100 Kc" from
        // "Novak, J.;Brno".
        assertDebts(reports().get(1), "Novak, J.;Brno", "100 Kc", "Firma", "200 Kc");
    }

    @Test
    public void sendersDecideWhatAnAnswerIs() throws Exception {
        // The bare 90202 also counts as the registry.
        receiveSms("90202", "SMS 5: 300 Kc,Firma");
        assertEquals(1, reports().size());

        // Text from an ordinary number neither adds a report nor posts a notification, whatever it
        // says.
        receiveSms("777123456", "SMS 6: 1 Kc,Jan Novak");
        receiveSms("777123456", "Neplatny kod");
        assertEquals(1, reports().size());
        assertEquals(1, notifications().size());
    }

    @Test
    public void errorFromTheRegistryIsNotifiedAndShown() throws Exception {
        // Text from the registry without the result form makes no report and leaves "new" unset,
        // but posts a notification titled with the error text.
        receiveSms("90202", "Neplatny kod");
        assertTrue(reports().isEmpty());
        assertFalse(config().getBoolean("new", false));
        Notification notification = notifications().get(0);
        assertEquals(app().getString(R.string.sms_error), notification.extras.getString(Notification.EXTRA_TITLE));

        loggedIn();
        // The notification opens the main screen, which shows the text in a dialog once logged in.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity_.class.getName(), opened.getComponent().getClassName());
        Activity main = open(opened);
        assertEquals("Neplatny kod", dialogMessage());

        // A further error while the main screen is open shows at once in a new dialog, and the
        // screen stays open.
        receiveSms("90202", "Sluzba nedostupna");
        assertEquals("Sluzba nedostupna", dialogMessage());
        assertFalse(main.isFinishing());
    }

    private static List<Report> reports() {
        return new ReportManager(app()).getAllReports();
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The report's debts as name, amount pairs. */
    private static void assertDebts(Report report, String... nameAndAmount) {
        List<String> actual = new ArrayList<String>();
        for (Debt debt : report.getDebts()) {
            actual.add(debt.getName());
            actual.add(debt.getAmount());
        }
        assertEquals(java.util.Arrays.asList(nameAndAmount), actual);
    }
}
