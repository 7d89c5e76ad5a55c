/*
 * Shows an HTML page bundled in the app's assets in a WebView, titled with the app name, until the
 * close button finishes the screen; LoginActivity starts it before registration while
 * application.tutorialShown is false.
 */
package eu.jalnenia.solus.activities;

import android.graphics.Color;
import android.webkit.WebView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import eu.jalnenia.solus.R;

@EActivity(R.layout.tutorial)
public class FirstScreenActivity extends BaseActivity {

    @ViewById
    WebView wText;

    @AfterViews
    @SuppressWarnings("unused")
    void set() {
        getSupportActionBar().setTitle(getString(R.string.app_name));
        wText.loadUrl("file:///android_asset/screen.html");
        // A transparent WebView background lets the layout's own background show through the page.
        wText.setBackgroundColor(Color.TRANSPARENT);
    }

    @Click(R.id.bClose)
    @SuppressWarnings("unused")
    void close() {
        finish();
    }

}
