/*
 * Helpers that the Robolectric tests share to act as the phone and its user. Every helper works on
 * the one test application, so the prefs written by loggedIn, the activities opened with open and
 * the intents read by nextStarted all meet in one place. Taps and SMS delivery finish by idling
 * the main looper, so posted work has run before a test checks results. receiveSms wraps text into
 * a hand-built SMS-DELIVER PDU.
 */
package eu.jalnenia.solus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;

import eu.jalnenia.solus.activities.MainActivity_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;

/**
 * What the device and its user do in the tests: grant permissions, open screens, tap, type, and
 * deliver SMS as GSM deliver PDUs.
 */
public final class Device {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences config() {
        // Mode 0 is MODE_PRIVATE; the app under test must read the same "config" file.
        return app().getSharedPreferences("config", 0);
    }

    public static void grant() {
        shadowOf(app()).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_PHONE_STATE);
    }

    /** A registered user with the permissions granted and a fresh login. */
    public static void loggedIn() {
        grant();
        // Writes the SIN, PIN and login time in one commit, so screens opened afterwards see all
        // three.
        config().edit().putString("sin", "ABCDEFGH").putString("pin", "1234")
                .putLong("lastLogin", System.currentTimeMillis()).commit();
    }

    public static <T extends Activity> T open(Class<T> screen) {
        // setup() takes the activity through create, start and resume, so its views and handlers
        // exist on return.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Opens the screen that an activity started, with its intent. */
    public static Activity open(Intent started) throws ClassNotFoundException {
        // The class is found by the name in the intent's component, so the intent must name an
        // explicit class.
        Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Opens the main menu, taps one of its buttons and opens the screen that it starts. */
    public static Activity openFromMenu(int button) throws ClassNotFoundException {
        tap(open(MainActivity_.class), button);
        // Opens whatever intent nextStarted returns, so the tapped button must have started an
        // activity.
        return open(nextStarted());
    }

    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    public static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    public static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    public static void tap(Activity screen, int view) {
        screen.findViewById(view).performClick();
        // Runs everything the click posted to the main thread before returning.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String dialogMessage() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Delivers an SMS_RECEIVED broadcast with one PDU of the text from the sender. */
    public static void receiveSms(String from, String text) throws Exception {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[] { pdu(from, text) });
        // Tells the receiver to parse the PDU as GSM (3GPP) rather than CDMA.
        intent.putExtra("format", "3gpp");
        app().sendBroadcast(intent);
        idle();
    }

    private static byte[] pdu(String from, String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);                   // no service centre address
        out.write(0x04);                // SMS-DELIVER, no more messages
        out.write(from.length());       // address digits
        out.write(0x81);                // unknown type of number
        // An odd digit count gets an F filler; e.g. "12345" becomes "12345F" and is written as
        // 0x21, 0x43, 0xF5, while the length byte stays 5.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Swaps each pair so the second digit lands in the high nibble; F parses as hex 15.
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0);                   // protocol id
        out.write(0);                   // GSM 7-bit alphabet
        // Seven-octet service-centre timestamp, written unchanged.
        byte[] stamp = { 0x62, 0x21, 0x51, 0, 0, 0, 0 };
        out.write(stamp, 0, stamp.length);
        byte[] data = GsmAlphabet.stringToGsm7BitPacked(text);
        out.write(data, 0, data.length); // length in septets, then the packed text
        return out.toByteArray();
    }
}
