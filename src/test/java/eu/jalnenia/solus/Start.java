/*
 * Runs the whole app inside Robolectric instead of a device and prints each screen's title and
 * visible texts. The three permissions and a phone number are set first, as a user's phone would
 * have them. Each screen is built with the intent that started it, and the loop goes on while
 * screens keep starting others. It ends when a screen starts none.
 */
package eu.jalnenia.solus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import eu.jalnenia.solus.activities.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start of the app, with Robolectric as its Android host: `mvn -B test -Dtest=Start`.
 * It grants the permissions as a user would, launches the launcher activity, follows every
 * activity that is started and prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_PHONE_STATE);
        // A line number is set, so the main screen can show a number without asking for one.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("123456789");

        // The launcher screen is built first; whatever it starts is taken from the
        // started-activity queue.
        Activity screen = Robolectric.buildActivity(MainActivity_.class).setup().get();
        while (screen != null) {
            print(screen);
            Intent next = shadowOf(app).getNextStartedActivity();
            // Each next screen is built from its class name and the intent itself, so extras reach
            // it, and is taken through setup before it is printed.
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": "
                + ((SherlockActivity) screen).getSupportActionBar().getTitle());
        printTexts(screen.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // Buttons and edit fields are TextViews too, so they print as well; hidden and empty views
        // are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        // The view tree is walked depth-first from the decor view, so texts print in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
