/*
 * Application class of the app, holding one in-memory flag that starts false in each new process.
 */
package eu.jalnenia.solus;

import android.app.Application;

import com.googlecode.androidannotations.annotations.EApplication;

@EApplication
public class SolusApplication extends Application {

    /**
     * Set once the first-run screen was opened in this run of the app.
     */
    public boolean tutorialShown = false;

}
