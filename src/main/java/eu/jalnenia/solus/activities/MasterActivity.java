/*
 * Base for screens behind the login. On every resume it checks permissions, listens for local
 * "solus_update" broadcasts and starts LoginActivity when the session has run out. The session is
 * the "lastLogin" time in "config"; LoginActivity renews it, and so does every onStop while it is
 * still valid, so it ends SESSION_TIME (300000 ms) after the user last left a screen. An update
 * broadcast calls the subclass's updateUi hook and, when it carries a "message", clears all
 * notifications and shows the message in an error dialog.
 */
package eu.jalnenia.solus.activities;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import eu.jalnenia.solus.R;
import eu.jalnenia.solus.Utils;

public abstract class MasterActivity extends BaseActivity {

    // 5min
    public static final int SESSION_TIME = 5 * 60 * 1000;

    /**
     * Kept in a field so the same instance can be unregistered in resume and in onStop.
     */
    private BroadcastReceiver dialogShower = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUi();
            popDialog(intent.getStringExtra("message"));
        }
    };

    protected void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    // Set when a permission result has already run resume() for the onResume that follows it
    private boolean resumedByResult;

    @Override
    protected void onResume() {
        super.onResume();
        // After a permission dialog, onRequestPermissionsResult has already called resume and set
        // the flag, so this skips a second run; the flag is reset either way so later resumes go
        // through.
        if (requestPermissions() && !resumedByResult) {
            // We can proceed with anything else, we have permissions
            resume();
        }
        resumedByResult = false;
    }

    protected void resume() {
        // Unregistering first stops the receiver being registered twice when resume runs again
        // without an onStop in between.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialogShower);
        LocalBroadcastManager.getInstance(this).registerReceiver(dialogShower, new IntentFilter("solus_update"));
        if (!isLogged())
            LoginActivity_.intent(this).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Utils.checkPermissionsResult(requestCode, permissions, grantResults)) {
            resume();
            resumedByResult = true;
        }
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialogShower);
        // Only a live session is extended; an expired one stays expired, so the next resume asks
        // for a login.
        if (isLogged())
            getSharedPreferences("config", MODE_PRIVATE).edit().putLong("lastLogin", System.currentTimeMillis()).commit();
        super.onStop();
    }

    /**
     * An empty hook that subclasses override; the broadcast calls it before any dialog is shown.
     */
    public void updateUi() {
    }

    // The session is valid if the last login is younger than SESSION_TIME
    private boolean isLogged() {
        // A missing "lastLogin" reads as 0, so on a fresh install the difference is far above
        // 300000 and the user is not logged in.
        return System.currentTimeMillis() - getSharedPreferences("config", MODE_PRIVATE).getLong("lastLogin", 0) < SESSION_TIME;
    }

    private void popDialog(String message) {

        if (message != null) {
            NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mgr.cancelAll();

            new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setTitle(getString(R.string.error))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.dialog_ok), null)
                    .create()
                    .show();
        }

    }

}
