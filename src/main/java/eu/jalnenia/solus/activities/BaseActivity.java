/*
 * Base for every screen: it sets up Firebase Analytics, logs one screen view per fresh creation,
 * and closes the screen when a permission result fails the Utils check. mTrackScreen is set only
 * when onCreate gets no saved state, and onResume clears it after one report, so a rotation or a
 * return from another screen does not log the view again. Subclasses call requestPermissions for
 * the SMS and phone-state permissions and use analyticsTrackEvent for their own events.
 */
package eu.jalnenia.solus.activities;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import eu.jalnenia.solus.Utils;

public class BaseActivity extends SherlockActivity {

    private boolean mTrackScreen = false;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mTrackScreen = (savedInstanceState == null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTrackScreen) {
            mTrackScreen = false;
            analyticsTrackScreen(getScreenName());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!Utils.checkPermissionsResult(requestCode, permissions, grantResults)) {
            // If the user rejected some permissions, we have to close
            finish();
        }
    }

    protected boolean requestPermissions() {
        return Utils.requestPermissions(this, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.SEND_SMS,
                Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Every "Activity" and "_" is removed from the simple class name, so the generated subclass
     * MainActivity_ is reported as "Main".
     */
    protected String getScreenName() {
        String name = getClass().getSimpleName();
        return name.replace("Activity", "").replace("_", "");
    }

    protected FirebaseAnalytics getAnalytics() {
        return mFirebaseAnalytics;
    }

    /**
     * Each screen view is logged twice: as a standard view-item event carrying the name, then
     * through analyticsTrackEvent as an event named after the screen with action "view".
     */
    protected void analyticsTrackScreen(String name) {
        Log.d(getClass().getSimpleName(), "Tracking screen: name = " + name);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        getAnalytics().logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
        analyticsTrackEvent(name, "view");
    }

    /**
     * The category becomes the Firebase event name itself, and the action travels in the VALUE
     * parameter.
     */
    protected void analyticsTrackEvent(String category, String action) {
        Log.d(getClass().getSimpleName(), "Tracking event: category = " + category + ", action = " + action);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.VALUE, action);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "data");
        getAnalytics().logEvent(category, params);
    }

}
