/*
 * Checks the logged-in main menu: the SIM number, the archive button's alert state and the report
 * request sent by SMS, under Robolectric. A request shows a conditions dialog; accepting it sends
 * the plain SIN on the first request and the cipher afterwards. The sent PendingIntent's result
 * then either clears the "sms" flag with a toast or shows an error dialog. When no phone number is
 * known, the request first asks for one.
 */
package eu.jalnenia.solus;

import static eu.jalnenia.solus.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;

import eu.jalnenia.solus.activities.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 4-5: the main menu and the request of a report.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void menuShowsTheSimNumberAndEditsIt() {
        // The menu reads the nine-digit line number from the telephony service, prefixes +420,
        // shows it and stores it under "number".
        loggedIn();
        simNumber("777123456");
        Activity main = open(MainActivity_.class);
        assertEquals(main.getString(R.string.menu_number) + " +420777123456", text(main, R.id.tvNumber));
        assertEquals("+420777123456", config().getString("number", null));

        tap(main, R.id.tvNumber);
        // Tapping the number opens a dialog whose view is the input; its OK button stays disabled
        // until nine digits are typed.
        EditText input = (EditText) shadowOf(dialog()).getView();
        Button ok = dialog().getButton(AlertDialog.BUTTON_POSITIVE);
        input.setText("12");
        assertFalse(ok.isEnabled());
        input.setText("123456789");
        assertTrue(ok.isEnabled());
        ok.performClick();
        idle();
        // The typed digits are stored with the same +420 prefix, and the label is refreshed.
        assertEquals("+420123456789", config().getString("number", null));
        assertEquals(main.getString(R.string.menu_number) + " +420123456789", text(main, R.id.tvNumber));
    }

    @Test
    public void archiveButtonAlertsWhileANewReportWaits() {
        loggedIn();
        Activity main = open(MainActivity_.class);
        // The archive background switches from the plain drawable to the alert one once "new" is
        // set and an update broadcast arrives.
        assertEquals(R.drawable.button, archiveBackground(main));
        config().edit().putBoolean("new", true).commit();
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("solus_update"));
        idle();
        assertEquals(R.drawable.button_alert, archiveBackground(main));
    }

    @Test
    public void firstRequestAfterGrantingSendsTheSinThenTheCipher() throws Exception {
        // A recent lastLogin lets the menu open without the guard starting the login.
        config().edit().putString("sin", "ABCDEFGH").putString("pin", "1234")
                .putLong("lastLogin", System.currentTimeMillis()).commit();
        simNumber("123456789");
        Activity main = open(MainActivity_.class);
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The phone permission is granted only now, and the number appears after the permission
        // answer, not at first display.
        grant();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[3]);
        assertEquals(main.getString(R.string.menu_number) + " +420123456789", text(main, R.id.tvNumber));

        // The first request goes to 90202 as "SOLUS " plus the SIN.
        request(main, R.string.dialog_request_first);
        assertEquals("90202", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("SOLUS ABCDEFGH", sms().getLastSentTextMessageParams().getText());
        // A successful send clears the "sms" flag, which defaults to true; this moves the next
        // request to the cipher and the other conditions text.
        sent(Activity.RESULT_OK);
        assertFalse(config().getBoolean("sms", true));
        assertEquals(main.getString(R.string.request_sent), ShadowToast.getTextOfLatestToast());

        request(main, R.string.dialog_request_other);
        assertEquals(EncryptionTool.encryptMessage("ABCDEFGH", "+420123456789"),
                sms().getLastSentTextMessageParams().getText());
        sent(Activity.RESULT_OK);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void failedSendShowsTheError() throws Exception {
        loggedIn();
        config().edit().putString("number", "+420123456789").commit();
        Activity main = open(MainActivity_.class);
        request(main, R.string.dialog_request_first);
        // A failed send shows the error and keeps the "sms" flag, so the next request is again a
        // first one.
        sent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertEquals(main.getString(R.string.request_failed), dialogMessage());
        assertTrue(config().getBoolean("sms", true));

        // the menu is left before the radio answers
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        // The answer arrives after this screen is destroyed, and no toast is shown for it.
        request(controller.get(), R.string.dialog_request_first);
        controller.pause().stop().destroy();
        sent(Activity.RESULT_OK);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void requestBeforeThePhonePermissionAsksForTheNumber() {
        loggedIn();
        // Without the phone permission, no number is known, so the request asks for one through an
        // input dialog.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity main = open(MainActivity_.class);
        request(main, R.string.dialog_request_first);
        assertTrue(shadowOf(dialog()).getView() instanceof EditText);
    }

    @Test
    public void requestWithoutANumberAsksForItFirst() {
        loggedIn();
        Activity main = open(MainActivity_.class);
        request(main, R.string.dialog_request_first);
        // Nothing is sent until the number is given.
        assertNull(sms().getLastSentTextMessageParams());

        ((EditText) shadowOf(dialog()).getView()).setText("123456789");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("+420123456789", config().getString("number", null));
        // Once the number is typed and stored, the same request goes on and sends the SIN message.
        assertEquals("SOLUS ABCDEFGH", sms().getLastSentTextMessageParams().getText());
    }

    @Test
    public void screenViewsGoToAnalytics() {
        loggedIn();
        open(MainActivity_.class);
        String logged = "";
        // The analytics calls are logged under this tag, so the joined messages show the Bundle
        // text of each event.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            logged += item.msg + "\n";
        }
        assertTrue(logged, logged.contains("event view_item Bundle[{item_name=Main"));
        assertTrue(logged, logged.contains("event Main Bundle[{value=view"));
    }

    @Test
    public void cipherMovesEachLetterByTheNumbersLastEightDigits() {
        // The shift uses the last eight digits of the number: "+420123456789" gives 23456789, so
        // A+2 is C and H+9 is Q.
        assertEquals("SOLUS CEGIKMOQ", EncryptionTool.encryptMessage("ABCDEFGH", "+420123456789"));
        // With digits 01234567, the first Z moves by 0 and the rest wrap past Z to the start,
        // giving ZABCDEFG.
        assertEquals("SOLUS ZABCDEFG", EncryptionTool.encryptMessage("ZZZZZZZZ", "+420101234567"));
    }

    private static void request(Activity main, int conditions) {
        // Clearing the last SMS lets a test see whether this request sent anything.
        sms().clearLastSentTextMessageParams();
        tap(main, R.id.bRequest);
        assertEquals(main.getString(conditions), dialogMessage());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle runs work the click has queued on the main looper.
        idle();
    }

    /** The radio's answer to the sent SMS, as the system fires the sent PendingIntent. */
    private static void sent(int resultCode) throws Exception {
        sms().getLastSentTextMessageParams().getSentIntent().send(app(), resultCode, null);
        idle();
    }

    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    private static void simNumber(String number) {
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
    }

    private static int archiveBackground(Activity main) {
        // Robolectric reports which drawable resource a background was built from, so the two
        // states can be told apart by id.
        return shadowOf(main.findViewById(R.id.bArchive).getBackground()).getCreatedFromResId();
    }
}
