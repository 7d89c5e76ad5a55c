/*
 * The main menu: it shows the phone number, highlights the archive button while "new" is set,
 * opens the other screens, and sends a report request by SMS. The number comes from "config" or,
 * once READ_PHONE_STATE is granted, from the SIM's line number, passed through setMyPhoneNumber. A
 * request without a valid number first asks for one through enterNumber and then calls sendRequest
 * again. The first request sends the sin as plain text and later ones send EncryptionTool's
 * output; only a successful send clears the "sms" flag that chooses between them.
 */
package eu.jalnenia.solus.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;

import eu.jalnenia.solus.EncryptionTool;
import eu.jalnenia.solus.R;
import eu.jalnenia.solus.Utils;

@EActivity(R.layout.menu)
public class MainActivity extends MasterActivity {

    public static final String TAG = MasterActivity.class.getCanonicalName();

    /**
     * Nine digits, optionally after PREFIX, such as "123456789" or PREFIX followed by "123456789";
     * matches() requires the whole string to fit.
     */
    public static final String NUM_PATTERN = "(\\+420)?\\d{9}";
    public static final String PREFIX = "+420";
    public static final String DESTINATION_ADDRESS = "90202";

    @ViewById
    Button bArchive;
    @ViewById
    TextView tvNumber;

    /**
     * An error text passed in the start intent, shown once the views are ready.
     */
    @Extra
    String message;

    private String number;

    private BroadcastReceiver sentReceiver;

    @AfterViews
    void set() {
        setTitle(getString(R.string.app_name));

        // So there were errors, need to report about them
        if (message != null)
            Utils.showInfoDialog(this, getString(R.string.error), message);

        // Set phone number
        SharedPreferences prefs = getSharedPreferences("config", MODE_PRIVATE);
        if (prefs.contains("number"))
            number = prefs.getString("number", "");
        else {
            // Without the permission the number label is left unset; onRequestPermissionsResult
            // fills it in once the user grants it.
            if (!Utils.checkPermission(this, Manifest.permission.READ_PHONE_STATE))
                return; // Will do its work when the permission is granted by the user

            String num = getMyPhoneNumber();
            number = setMyPhoneNumber(num, prefs);
        }
        setPhoneNumber(number);
    }

    @Override
    public void updateUi() {
        updateArchiveButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // The button is refreshed on every return to this screen, for example after the archive
        // has cleared "new".
        updateArchiveButton();
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The number is read again only when the result passes the Utils check, and only if
        // READ_PHONE_STATE was among the requested permissions, so other grants do not overwrite
        // it.
        if (Utils.checkPermissionsResult(requestCode, permissions, grantResults)) {
            if (permissions != null) {
                for (String permission : permissions) {
                    if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                        number = setMyPhoneNumber(getMyPhoneNumber(),
                                getSharedPreferences("config", MODE_PRIVATE));
                        setPhoneNumber(number);
                    }
                }
            }
        }
    }

    private void setPhoneNumber(String number) {
        tvNumber.setText(getString(R.string.menu_number) + " " + number);
        if (!TextUtils.isEmpty(number)) {
            // The number is attached to analytics as the "phone" user property only when it is not
            // empty.
            getAnalytics().setUserProperty("phone", number);
        }
    }

    private void updateArchiveButton() {
        if (getSharedPreferences("config", MODE_PRIVATE).getBoolean("new", false)) {
            // setBackground exists from Jelly Bean on; older versions get the same drawable
            // through setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                bArchive.setBackground(getResources().getDrawable(R.drawable.button_alert));
            else
                bArchive.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_alert));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                bArchive.setBackground(getResources().getDrawable(R.drawable.button));
            else
                bArchive.setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
        }
    }

    @Override
    protected void onDestroy() {
        // A sent receiver still waiting for a result is unregistered here, because it belongs to
        // this activity.
        if (sentReceiver != null)
            unregisterReceiver(sentReceiver);
        super.onDestroy();
    }

    @Click(R.id.bArchive)
    @SuppressWarnings("unused")
    void openArchive() {
        ArchiveActivity_.intent(this).start();
    }

    @Click(R.id.bReminder)
    @SuppressWarnings("unused")
    void openReminder() {
        ReminderActivity_.intent(this).start();
    }

    @Click(R.id.bTutorial)
    @SuppressWarnings("unused")
    void openTutorial() {
        TutorialActivity_.intent(this).start();
    }

    // Show dialog to ensure that the user really wants to request a report
    @Click(R.id.bRequest)
    @SuppressWarnings("unused")
    void agreeDialog() {
        // "sms" defaults to true, so the first-request wording shows until a send succeeds.
        boolean firstSMS = getSharedPreferences("config", MODE_PRIVATE).getBoolean("sms", true);
        String s;
        if (firstSMS) s = getString(R.string.dialog_request_first);
        else s = getString(R.string.dialog_request_other);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_request_conditions))
                .setMessage(s)
                .setNegativeButton(getString(R.string.dialog_no), null)
                .setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendRequest();
                    }
                })
                .create()
                .show();
    }

    void sendRequest() {

        try {
            // A null or non-matching number opens the entry dialog with sendAfter true, so the
            // request goes out once a valid number is entered.
            if (number == null || !number.matches(NUM_PATTERN))
                enterNumber(true);
            else {

                final SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
                final boolean firstSms = preferences.getBoolean("sms", true);
                String sin = preferences.getString("sin", "");
                String text;

                // The first request is "SOLUS " followed by the stored sin; later ones are the
                // EncryptionTool result for the sin and the number.
                if (firstSms)
                    text = "SOLUS " + sin;
                else {
                    text = EncryptionTool.encryptMessage(sin, number);
                }

                String SENT = "SMS_SENT";

                // The PendingIntent broadcasts the "SMS_SENT" action when the platform reports the
                // send result, and the receiver below catches it.
                PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
                        new Intent(SENT), 0);

                // The receiver is registered before the send so the result cannot arrive unheard.
                // It unregisters itself on the first result and clears the field, so onDestroy
                // does not unregister it a second time.
                registerReceiver(sentReceiver = new BroadcastReceiver() {

                    // Called with the result of sending the sms
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        unregisterReceiver(this);
                        sentReceiver = null;

                        switch (getResultCode()) {

                            case Activity.RESULT_OK:
                                // Only RESULT_OK clears "sms", so a failed first request is sent
                                // in plain form again next time; the analytics event is
                                // "sms_first" or "sms_other".
                                preferences.edit().putBoolean("sms", false).commit();
                                Toast.makeText(MainActivity.this,
                                        getString(R.string.request_sent), Toast.LENGTH_LONG).show();
                                analyticsTrackEvent("sms_"+(firstSms?"first":"other"), "sms");
                                break;

                            // The sms wasn't sent
                            default:
                                Utils.showInfoDialog(
                                        MainActivity.this,
                                        getString(R.string.request_error),
                                        getString(R.string.request_failed)
                                );
                                break;

                        }

                    }

                }, new IntentFilter(SENT));

                SmsManager sms = SmsManager.getDefault();
                // The message goes to DESTINATION_ADDRESS with a sent intent only and no delivery
                // intent.
                sms.sendTextMessage(DESTINATION_ADDRESS, null, text, sentPI, null);
            }
        } catch (Exception e) {
            Utils.showInfoDialog(this, getString(R.string.request_error), getString(R.string.request_failed));
            Log.e(TAG, "Failed to send SMS", e);
            Toast.makeText(this, getString(R.string.menu_failed), Toast.LENGTH_SHORT).show();
        }

    }

    private String getMyPhoneNumber() {
        // getLine1Number can return null; it is mapped to "" so setMyPhoneNumber can check
        // lengths.
        String num = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getLine1Number();
        if (num == null)
            num = "";
        return num;
    }

    /**
     * A 9-digit number gets PREFIX and is saved, so "123456789" becomes PREFIX+"123456789". An
     * empty number returns PREFIX alone, which is not saved and does not match NUM_PATTERN, so
     * sendRequest will ask for a number. Other lengths are saved unchanged.
     */
    private String setMyPhoneNumber(String num, SharedPreferences prefs) {
        if (num.length() == 9)
            num = PREFIX + num;

        if (num.length() == 0)
            num = PREFIX;
        else if (prefs != null)
            prefs.edit().putString("number", num).commit();

        return num;
    }

    @Click(R.id.tvNumber)
    @SuppressWarnings("unused")
    void numberClicked() {
        enterNumber(false);
    }

    private void enterNumber(final boolean sendAfter) {
        final SharedPreferences prefs = getSharedPreferences("config", MODE_PRIVATE);
        // The dialog is pre-filled with the stored number and checks the entry against
        // NUM_PATTERN.
        Utils.showEditTextDialog(
                this, getString(R.string.menu_enter_nr),
                prefs.getString("number", ""), NUM_PATTERN,
                1,
                new Utils.onDialogTextEnteredListener() {
                    @Override
                    public void onDialogTextEntered(String val) {

                        // Make sure the +420 is there ;)
                        if (!val.contains("+420"))
                            val = "+420" + val;

                        number = val;
                        // Saving to "number" means later visits read it from preferences instead
                        // of the SIM.
                        prefs.edit().putString("number", val).commit();
                        tvNumber.setText(getString(R.string.menu_number) + " " + val);

                        if (sendAfter)
                            sendRequest();

                    }
                });
    }

}
