/*
 * Shows a help page from the app's bundled assets in a web view and closes the screen when the
 * close button is tapped.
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
public class TutorialActivity extends MasterActivity {

    @ViewById
    WebView wText;

    @AfterViews
    void set() {
        setTitle(getString(R.string.title_tutorial));
        // Reads tutorial.html from the app's assets folder, not from the network.
        wText.loadUrl("file:///android_asset/tutorial.html");
        // Lets the layout behind the web view show through the page.
        wText.setBackgroundColor(Color.TRANSPARENT);
    }

    @Click(R.id.bClose)
    void close() {
        finish();
    }
}
