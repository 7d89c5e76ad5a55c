/*
 * Drives the login flow and the main screen's guard under Robolectric, reading the stored
 * preferences through config() after each step. Registration takes an eight-character SIN twice
 * and stores it in upper case, then a four-digit PIN twice; a later login needs only the PIN. The
 * guard on MainActivity_ asks for three permissions and closes on a refusal. Once they are
 * granted, it opens LoginActivity_ unless the stored lastLogin is recent. Each test builds its own
 * activities, so only the order of steps inside a test matters.
 */
package eu.jalnenia.solus;

import static eu.jalnenia.solus.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import eu.jalnenia.solus.activities.FirstScreenActivity_;
import eu.jalnenia.solus.activities.LoginActivity_;
import eu.jalnenia.solus.activities.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Jobs 1-3: register, PIN and login, and the guard of the inner screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void registerFromTheLauncher() throws Exception {
        // Permissions are granted first so the guard skips its request; with no stored login it
        // starts the login screen, which is built from that started intent.
        grant();
        open(MainActivity_.class);
        Activity login = open(nextStarted());
        assertEquals(LoginActivity_.class, login.getClass());

        // With no SIN stored, the login screen also starts the first-run screen, and its close
        // button only finishes that screen.
        Intent first = nextStarted();
        assertEquals(FirstScreenActivity_.class.getName(), first.getComponent().getClassName());
        Activity welcome = open(first);
        tap(welcome, R.id.bClose);
        assertTrue(welcome.isFinishing());

        // Seven characters are refused before the two fields are even compared, so eight is the
        // shortest accepted SIN.
        type(login, R.id.etInput, "abcdefg");
        type(login, R.id.etInput2, "abcdefg");
        tap(login, R.id.bLogin);
        assertEquals(login.getString(R.string.login_enter_sin), dialogMessage());

        type(login, R.id.etInput, "abcdefgh");
        // Eight characters that differ in the last one give the match error, and nothing is stored
        // until both fields agree.
        type(login, R.id.etInput2, "abcdefgx");
        tap(login, R.id.bLogin);
        assertEquals(login.getString(R.string.login_match_err), dialogMessage());
        assertFalse(config().contains("sin"));

        type(login, R.id.etInput2, "abcdefgh");
        tap(login, R.id.bLogin);
        // The SIN is stored upper-cased, and the same screen moves on to the PIN stage instead of
        // finishing.
        assertEquals("ABCDEFGH", config().getString("sin", null));
        assertEquals(login.getString(R.string.login_pin_first), text(login, R.id.tvInputName));
        // the first-run screen opens once in a run of the app
        assertNull(nextStarted());
    }

    @Test
    public void pinSetupThenLogin() {
        // A stored SIN without a PIN puts the login straight into PIN setup and starts no
        // first-run screen.
        config().edit().putString("sin", "ABCDEFGH").commit();
        Activity login = open(LoginActivity_.class);
        assertNull(nextStarted());

        // A two-digit PIN is refused as too short; four digits are accepted.
        type(login, R.id.etInput, "12");
        tap(login, R.id.bLogin);
        assertEquals(login.getString(R.string.login_enter_pin), dialogMessage());

        type(login, R.id.etInput, "1234");
        type(login, R.id.etInput2, "1235");
        tap(login, R.id.bLogin);
        assertEquals(login.getString(R.string.login_match_err), dialogMessage());

        type(login, R.id.etInput2, "1234");
        tap(login, R.id.bLogin);
        assertEquals("1234", config().getString("pin", null));
        // A successful PIN setup counts as a login: lastLogin is stamped with the current time and
        // the screen finishes.
        assertTrue(System.currentTimeMillis() - config().getLong("lastLogin", 0) < 1000);
        assertTrue(login.isFinishing());

        // Removing lastLogin forces a real login; with a PIN stored, the second field is hidden
        // and only one PIN is asked for.
        config().edit().remove("lastLogin").commit();
        login = open(LoginActivity_.class);
        assertEquals(View.GONE, login.findViewById(R.id.etInput2).getVisibility());
        type(login, R.id.etInput, "4321");
        tap(login, R.id.bLogin);
        assertEquals(login.getString(R.string.login_invalid_pin), dialogMessage());
        // A wrong PIN leaves lastLogin unset, so the guard would still send the user back to this
        // screen.
        assertFalse(config().contains("lastLogin"));
        type(login, R.id.etInput, "1234");
        tap(login, R.id.bLogin);
        assertTrue(login.isFinishing());
        assertTrue(config().contains("lastLogin"));
    }

    @Test
    public void backForgetsTheSinDuringPinSetupAndLeavesOtherwise() {
        config().edit().putString("sin", "ABCDEFGH").commit();
        Activity login = open(LoginActivity_.class);
        // Back during PIN setup drops the stored SIN and returns the screen to SIN entry with the
        // register button.
        login.onBackPressed();
        assertFalse(config().contains("sin"));
        assertEquals(login.getString(R.string.login_sin), text(login, R.id.tvInputName));
        assertEquals(login.getString(R.string.button_register), text(login, R.id.bLogin));
        // Dropping the SIN starts the first-run screen again; the call takes it off the queue so
        // the later checks see only the home intents.
        nextStarted(); // the first-run screen

        config().edit().putString("sin", "ABCDEFGH").putString("pin", "1234").commit();
        login = open(LoginActivity_.class);
        // Once a PIN exists, both logout and back leave to the home screen and keep the SIN.
        tap(login, R.id.bLogout);
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
        login.onBackPressed();
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(config().contains("sin"));
    }

    @Test
    public void guardAsksForPermissionsAndARefusalCloses() {
        // Without granted permissions, the main screen asks for the three in this order and starts
        // nothing else yet.
        Activity main = open(MainActivity_.class);
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_PHONE_STATE), Arrays.asList(request.requestedPermissions));
        // Robolectric records the permission request as a started activity with this action, so it
        // has to be taken off the queue.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        assertNull(nextStarted());

        // One refusal among three answers is enough to finish the main screen without opening the
        // login.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                        PackageManager.PERMISSION_GRANTED });
        assertTrue(main.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void grantingRunsTheGuardOnce() {
        // A controller is kept so the screen can be paused and resumed around the permission
        // answer, as the system dialog would do.
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        Activity main = controller.get();
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        nextStarted(); // the permission request
        grant();
        controller.pause();
        // new int[3] is three zeros, which is PERMISSION_GRANTED, so all three permissions count
        // as granted.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[3]);
        controller.resume();
        // The answer and the following resume both happen after the grant, yet the login is
        // started only once.
        assertEquals(LoginActivity_.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());

        config().edit().putLong("lastLogin", System.currentTimeMillis()).commit();
        controller.pause().resume();
        // After a login stamp and a second pause and resume, one update with a message is sent.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("solus_update").putExtra("message", "Neplatny kod"));
        idle();
        int shown = 0;
        // A dialog's context wraps its activity, so the base context is compared to count only the
        // main screen's dialogs; exactly one shows after two resumes.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (((ContextWrapper) dialog.getContext()).getBaseContext() == main) shown++;
        }
        assertEquals(1, shown);
    }

    @Test
    public void guardOpensTheLoginOnlyWithoutARecentLogin() {
        grant();
        // A login four minutes old still counts as recent, so building and leaving the screen
        // starts nothing.
        config().edit().putLong("lastLogin", System.currentTimeMillis() - 4 * 60 * 1000).commit();
        Robolectric.buildActivity(MainActivity_.class).setup().pause().stop();
        assertNull(nextStarted());
        // leaving the screen renews the session
        assertTrue(System.currentTimeMillis() - config().getLong("lastLogin", 0) < 1000);

        // Six minutes is too old, so the threshold lies between four and six minutes.
        config().edit().putLong("lastLogin", System.currentTimeMillis() - 6 * 60 * 1000).commit();
        open(MainActivity_.class);
        assertEquals(LoginActivity_.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * The result counts only with the app's own request code and a non-empty array in which every
     * entry is granted; the wrong code, an empty array, null, or any denial gives false.
     */
    @Test
    public void permissionsResultRules() {
        String[] perms = { Manifest.permission.SEND_SMS };
        int granted = PackageManager.PERMISSION_GRANTED;
        assertTrue(Utils.checkPermissionsResult(Utils.REQUEST_CODE_PERMISSION, perms, new int[] { granted }));
        assertFalse(Utils.checkPermissionsResult(Utils.REQUEST_CODE_PERMISSION + 1, perms, new int[] { granted }));
        assertFalse(Utils.checkPermissionsResult(Utils.REQUEST_CODE_PERMISSION, perms, new int[0]));
        assertFalse(Utils.checkPermissionsResult(Utils.REQUEST_CODE_PERMISSION, perms, null));
        // Two results for one permission with the second denied still fail, because every entry is
        // checked.
        assertFalse(Utils.checkPermissionsResult(Utils.REQUEST_CODE_PERMISSION, perms,
                new int[] { granted, PackageManager.PERMISSION_DENIED }));
    }
}
