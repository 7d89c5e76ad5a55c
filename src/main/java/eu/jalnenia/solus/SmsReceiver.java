/*
 * Reads incoming text messages, keeps those from the listed server numbers, and turns them into
 * stored debt reports. onReceive joins the message parts, then either parses the text into a
 * Report through addDebts or, for an error reply, shows it; both paths post a notification and
 * send the local "solus_update" broadcast. The config preferences record when the last accepted
 * message came, so a reply split over several messages within 120 seconds extends one report.
 */
package eu.jalnenia.solus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.util.Log;

import eu.jalnenia.solus.activities.MainActivity_;
import eu.jalnenia.solus.objects.Debt;
import eu.jalnenia.solus.objects.Report;
import eu.jalnenia.solus.objects.ReportManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReceiver
    extends BroadcastReceiver
{

    private static final String[] NUMBERS = { "90202099", "90202030" };

    private static final String BAD_NUMBER = "90202";

    public static final String TAG = SmsReceiver.class.getCanonicalName();

    public static final String LAST_SMS = "lastSMS";

    public static final int SECOND_COOLDOWN = 120;

    /**
     * Set at the start of each onReceive and used by every helper below.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            Bundle bundle = intent.getExtras();
            SmsMessage[] messages = null;
            if (bundle != null) {
                Object[] pdus = (Object[]) bundle.get("pdus");
                messages = new SmsMessage[pdus.length];
                String from = "";
                String text = "";
                String firstNumber = null;
                // Only parts sent from the same address as the first part are joined, in order,
                // into text.
                for (int i = 0; i < messages.length; i++) {
                    messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    from = messages[i].getOriginatingAddress();

                    if (firstNumber == null) {
                        firstNumber = from;
                    }
                    if (firstNumber.equals(from)) {
                        text += messages[i].getMessageBody();
                        Log.d(TAG, String.format("Received SMS %s from %s", messages[i].getMessageBody(), from));
                    }
                }
                // got valid sms from server
                if (isValidNumber(from)
                        || (isErrorNumber(from) && text.matches("\\ASMS .*"))) {
                    // matches tests the whole text, and . stops at line breaks, so an error-number
                    // text only counts as data when "SMS " and the rest sit on one line.
                    showNotification(context.getString(R.string.app_name), context.getString(R.string.sms_received), false);
                    addDebts(text);
                    // Written after addDebts, so its cooldown test still sees the time of the
                    // previous accepted message.
                    context.getSharedPreferences("config", Context.MODE_PRIVATE)
                            .edit()
                            .putLong(LAST_SMS, System.currentTimeMillis())
                            .putBoolean("new", true)
                            .commit();
                }
                // got error from server
                if (isErrorNumber(from) && !text.matches("\\ASMS .*")) {
                    showError(text);
                }
            }
        }
    }

    private void addDebts(String text) {
        ReportManager manager = new ReportManager(context);
        String name = null, amount = null;
        List<Report> allReports = manager.getAllReports();
        Report report;

        // A message within 120 seconds of the last accepted one extends the newest report; a first
        // message, or one after a longer gap, starts a report stamped with the current time.
        if (lessThanCooldownFromLastSms() && allReports.size() > 0) {
            report = allReports.get(allReports.size() - 1);
        } else {
            report = new Report(Utils.getCurrentDateTime());
        }
        try {
            // remove id and prefix from incoming message
            text = text.replaceAll("\\ASMS .*?:", "");
            // The text after the date marker, up to the end of its line, becomes the report date.
            Matcher m = Pattern.compile("aktualnost dat k (.*)").matcher(text);
            if (m.find()) {
                report.setDate(m.group(1));
            }
            String[] items = text.split(";");
            for (int i = 0; i < items.length; i++) {
                String item = items[i];
                // Pieces that follow without a comma and aren't the date marker are joined back
                // with ";": items "100, A", "B", "200, C" give "100, A;B", then "200, C".
                while (i < items.length - 1 && !items[i + 1].contains(",") && !items[i + 1].toLowerCase().contains("aktualnost dat k")) {
                    item += ";" + items[++i];
                }
                if (item.contains(",")) {
                    // Limit 2 splits at the first comma only, so "100, A;B" gives amount "100" and
                    // name "A;B".
                    String[] split = item.split(",", 2);
                    amount = split[0].trim();
                    name = split[1].trim();
                } else {
                    // A piece containing "zadny zaznam" in any letter case becomes one entry with
                    // the no-debt text and an empty amount.
                    if (item.toLowerCase().contains("zadny zaznam")) {
                        name = context.getString(R.string.sms_no_debt);
                        amount = "";
                    } else {
                        // The date marker, and any other piece without a comma such as a
                        // header, holds no debt.
                        continue;
                    }
                }
                report.getDebts().add(new Debt(name, amount));
            }
        } catch (Exception e) {
            // Any parse failure is rethrown unchecked with the stripped text, and the report is
            // then not saved.
            throw new RuntimeException("Failed to parse message " + text, e);
        }

        manager.putReport(report);
        updateUI(null);
    }

    private void showError(String text) {
        showNotification(context.getString(R.string.sms_error), text, true);
        updateUI(text);
    }

    /**
     * Passing null sends the update with no message extra, as after a saved report; error text
     * goes along as "message".
     */
    private void updateUI(String message) {
        Intent intent = new Intent("solus_update");
        if (message != null) {
            intent.putExtra("message", message);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        Log.d(TAG, "Broadcast sent");
    }

    private boolean lessThanCooldownFromLastSms() {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        long last = prefs.getLong(LAST_SMS, 0);
        // With no stored time, last is 0, so the gap is large and the result is false; the window
        // is 120 × 1000 = 120,000 ms.
        return System.currentTimeMillis() - last < SECOND_COOLDOWN * 1000;
    }

    private void showNotification(String title, String message, boolean error) {
        if (error) {
            // An error notification opens MainActivity_ with the error text attached; others just
            // open it.
            Utils.showNotification(context, title, message, R.drawable.ic_launcher, MainActivity_.intent(context).message(message).get());
        } else {
            Utils.showNotification(context, title, message, R.drawable.ic_launcher, MainActivity_.class);
        }
    }

    private static boolean isValidNumber(String fromNumber) {
        boolean good = false;
        for (String s : NUMBERS) {
            if (PhoneNumberUtils.compare(s, fromNumber)) {
                good = true;
                break;
            }
        }
        return good;
    }

    private static boolean isErrorNumber(String fromNumber) {
        return PhoneNumberUtils.compare(BAD_NUMBER, fromNumber);
    }
}
