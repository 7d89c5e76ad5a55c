/*
 * Static helpers shared across the app: date-time formatting with one fixed pattern, status-bar
 * notifications, info and text-input dialogs, an MD5 hex digest, and runtime permission checks and
 * requests. The permission methods build on one another: checkPermission tests one permission,
 * getDeniedPermissions collects the ones that fail, and checkPermissions and requestPermissions
 * act on that list, with checkPermissionsResult reading the answer for the request code used
 * there.
 */
package eu.jalnenia.solus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Utils {

    /**
     * Day, month, year, then hours on a 24-hour clock and minutes; each field is zero-padded to
     * two digits and the year to four.
     */
    public static final String DATE_FORMAT = "dd.MM.yyyy HH:mm";

    /**
     * Request code passed to ActivityCompat.requestPermissions and checked again in
     * checkPermissionsResult.
     */
    public static final int REQUEST_CODE_PERMISSION = 101;

    public static String formatTime(long time) {
        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe;
        // it uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        return sdf.format(new Date(time));
    }

    public static String getCurrentDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        return sdf.format(new Date());
    }

    public static void showNotification(Context context, String title, String message, int icon, Class<? extends Activity> target) {
        // Plays the default notification sound and clears itself when tapped; tapping starts
        // target through a PendingIntent.
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(icon)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(alarmSound);
        Intent notIntent = new Intent(context, target);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent of this
        // kind, and notify id 0 makes each notification, from either overload, replace the
        // previous one.
        PendingIntent pi = PendingIntent.getActivity(context, 0, notIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(pi);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // mId allows you to update the notification later on.
        mNotificationManager.notify(0, mBuilder.build());

    }

    public static void showNotification(Context context, String title, String message, int icon, Intent intent) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(icon)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(alarmSound);
        // Same as the class-based overload, but it starts the caller's intent, so its extras reach
        // the started activity.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(pi);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // mId allows you to update the notification later on.
        mNotificationManager.notify(0, mBuilder.build());

    }

    public static void showInfoDialog(Context activity, String title, String message) {
        // Parses message as HTML so it can carry formatting and links.
        showInfoDialog(activity, title, Html.fromHtml(message));
    }

    public static void showInfoDialog(Context activity, String title, Spanned message) {
        AlertDialog d = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton("OK", null)
                .create();
        // The message view is looked up after show(), once the dialog's views exist, and
        // LinkMovementMethod makes links in it clickable.
        d.show();
        ((TextView) d.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static String getMD5(String string) {
        try {
            // getBytes uses the platform default charset; signum 1 keeps the number non-negative,
            // and %032x pads leading zeros, so a digest starting with byte 0x0f still yields 32
            // digits.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The digest as 32 lower-case hex digits. If the digest throws, the input is returned
            // unchanged.
            string = String.format("%032x", new BigInteger(1, md5.digest(string.getBytes())));
        } catch (Exception e) {
        }
        return string;
    }

    /**
     * Shows a prompt that can't be cancelled, with a signed numeric input of the given line count
     * prefilled with defaultText, and passes the entered text to listener when OK is pressed. With
     * a pattern, OK is enabled only while the whole text matches it, and defaultText must then be
     * non-null.
     */
    public static void showEditTextDialog(Context context, String prompt, final String defaultText,
                                          String pattern, int lines, final onDialogTextEnteredListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(prompt);

        final EditText input = new EditText(context);
        input.setLines(lines);
        input.setGravity(Gravity.TOP);
        input.setText(defaultText);
        input.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        builder.setView(input);
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDialogTextEntered(input.getText().toString());
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the button only after show(), which is why this check runs after it.
        if (pattern != null) {
            final Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setEnabled(defaultText.matches(pattern));
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Rechecked after each edit: with the pattern -?\d+, typing "-" disables OK
                    // and "-5" enables it.
                    okButton.setEnabled(s.toString().matches(pattern));
                }
            });
        }
    }

    public static void setMaxEditLength(EditText et, int length) {
        // Replaces every filter already on et with a single length cap.
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(length);
        et.setFilters(fArray);
    }

    public static void showEditTextDialog(Context context, String prompt, final String defaultText, int lines, final onDialogTextEnteredListener listener) {
        showEditTextDialog(context, prompt, defaultText, null, lines, listener);
    }

    public static boolean checkPermission(Context context, String permission) {
        boolean granted = false;
        if (context != null && permission != null) {
            // Below Android 6.0 (API 23), permissions are granted at install, so they count as
            // granted; a null context or permission counts as not granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
        }

        return granted;
    }

    public static List<String> getDeniedPermissions(Context context, String... permissions) {
        // A null permissions array yields an empty list, which checkPermissions reads as all
        // granted.
        List<String> denied = new ArrayList<String>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (!checkPermission(context, permission)) {
                    denied.add(permission);
                }
            }
        }
        return denied;
    }

    public static boolean checkPermissions(Context context, String... permissions) {
        return getDeniedPermissions(context, permissions).isEmpty();
    }

    public static boolean requestPermissions(Activity activity, String... permissions) {
        List<String> deniedPermissions = getDeniedPermissions(activity, permissions);
        // Asks only for the denied permissions; the answer arrives later in the activity's
        // permission callback under REQUEST_CODE_PERMISSION.
        if (!deniedPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[0]), REQUEST_CODE_PERMISSION);
        }
        // True only when nothing needed asking.
        return deniedPermissions.isEmpty();
    }

    public static boolean checkPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        boolean granted = false;
        // Another request code or an empty result, as when the request is interrupted, gives
        // false; otherwise every result must be granted.
        if (REQUEST_CODE_PERMISSION == requestCode && grantResults != null && grantResults.length != 0) {
            granted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }

        return granted;
	}

	/**
	 * Callback that receives the text entered in showEditTextDialog.
	 */
	public interface onDialogTextEnteredListener {
        public void onDialogTextEntered(String text);
    }

}
