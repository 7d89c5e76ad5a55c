/*
 * Runs a two-stage gate kept in the "config" preferences. First comes registration: an 8-letter
 * "sin" typed twice. Then a 4-digit "pin" is set once, also typed twice, and after that it is
 * typed alone to log in. set() reads which keys exist and sets up the same two fields, labels and
 * buttons for the current stage, and login() calls set() again after registration so the screen
 * moves on to PIN setup. A successful PIN setup or check writes "lastLogin", which MasterActivity
 * measures its session against, and then finishes this screen.
 */
package eu.jalnenia.solus.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import eu.jalnenia.solus.R;
import eu.jalnenia.solus.SolusApplication;
import eu.jalnenia.solus.Utils;
import eu.jalnenia.solus.objects.Debt;
import eu.jalnenia.solus.objects.Report;
import eu.jalnenia.solus.objects.ReportManager;

import java.util.ArrayList;

@EActivity(R.layout.login)
public class LoginActivity extends BaseActivity {

    public static final String TAG = LoginActivity.class.getCanonicalName();

    @App
    SolusApplication application;
    @Bean
    ReportManager mgr;

    @ViewById
    Button bLogin;
    @ViewById
    EditText etInput;
    @ViewById
    EditText etInput2;
    @ViewById
    Button bLogout;
    @ViewById
    TextView tvInputName;
    @ViewById
    TextView tvRepeat;

    private boolean registered;
    private SharedPreferences prefs;

    @AfterViews
    @SuppressWarnings("unused")
    void set() {
        // registered depends only on whether "sin" exists; whether "pin" exists then chooses
        // between first PIN setup and a normal login.
        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        registered = prefs.contains("sin");
        // Both fields are cleared on every call, so running set again after a stage change starts
        // the next stage with empty fields.
        etInput.setText("");
        etInput2.setText("");
        if (registered) {
            getSupportActionBar().setTitle(getString(R.string.title_login));
            if (prefs.contains("pin"))
                tvInputName.setText(getString(R.string.login_pin_other));
            else
                tvInputName.setText(getString(R.string.login_pin_first));
            tvRepeat.setText(getString(R.string.login_repeat_pin));
            // PIN fields take digits only, masked, and at most 4 characters.
            etInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            etInput2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            Utils.setMaxEditLength(etInput, 4);
            Utils.setMaxEditLength(etInput2, 4);
            bLogin.setText(getString(R.string.button_login));
            // With a PIN already stored only one field is needed, and the logout button becomes
            // the way out without logging in.
            if (prefs.contains("pin")) {
                etInput2.setVisibility(View.GONE);
                tvRepeat.setVisibility(View.GONE);
                bLogout.setVisibility(View.VISIBLE);
            } else
                bLogout.setVisibility(View.GONE);
        } else {
            getSupportActionBar().setTitle(getString(R.string.title_register));
            tvInputName.setText(getString(R.string.login_sin));
            tvRepeat.setText(getString(R.string.login_repeat_sin));
            etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            etInput2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            Utils.setMaxEditLength(etInput, 8);
            Utils.setMaxEditLength(etInput2, 8);
            bLogin.setText(getString(R.string.button_register));
            bLogout.setVisibility(View.GONE);

            // Check if now is the right time to show a tutorial
            if (!application.tutorialShown) {
                // The flag is set right after the start, so the tutorial opens only once while
                // application.tutorialShown stays true.
                FirstScreenActivity_.intent(this).start();
                application.tutorialShown = true;
            }
        }
        etInput.requestFocus();
    }

    @Click(R.id.bLogin)
    @SuppressWarnings("unused")
    void login() {
        if (!registered) {
            // Register, no pin available
            String sin = etInput.getText().toString().toUpperCase();
            // The input is upper-cased before the check, so "abcdefgh" passes and is stored as
            // "ABCDEFGH"; digits or any length other than 8 fail. sameText then compares the raw
            // text, so both fields must be typed in the same case.
            if (!sin.matches("[A-Z]{8}"))
                Utils.showInfoDialog(this, getString(R.string.error), getString(R.string.login_enter_sin));
            else if (!sameText(etInput, etInput2))
                Utils.showInfoDialog(this, getString(R.string.error), getString(R.string.login_match_err));
            else {
                // Registration was successful
                prefs.edit().putString("sin", sin).commit();
                set();
            }
        } else {
            if (!prefs.contains("pin")) {
                // Registered, no pin available
                String pin = etInput.getText().toString().trim();
                // The length is checked after trimming, and together with the digit-only input
                // type this means exactly four digits.
                if (pin.length() != 4)
                    Utils.showInfoDialog(this, getString(R.string.error), getString(R.string.login_enter_pin));
                else if (!sameText(etInput, etInput2))
                    Utils.showInfoDialog(this, getString(R.string.error), getString(R.string.login_match_err));
                else {
                    // Setup of the pin was successful
                    prefs.edit().putString("pin", pin).commit();
                    // Setting the PIN counts as a login, so the user is not asked to type it again
                    // at once.
                    loginOK();
                }
            } else {
                // Registered, valid pin available
                if (verifyLogin())
                    loginOK();
                else
                    Utils.showInfoDialog(this, getString(R.string.error), getString(R.string.login_invalid_pin));
            }
        }
    }

    /**
     * The timestamp opens a session; MasterActivity treats the user as logged in while it is
     * younger than SESSION_TIME, then finish returns to the screen that started login.
     */
    private void loginOK() {
        prefs.edit().putLong("lastLogin", System.currentTimeMillis()).commit();
        finish();
    }

    @SuppressWarnings("unused")
    private void insertSample() {
        Report report = new Report("22.02.1993");
        report.setDebts(new ArrayList<Debt>() {{
            add(new Debt("T-Mobile, a.s", "153.000 czk"));
            add(new Debt("Homecredit, s.r.o", "280 czk"));
            add(new Debt("Example Creditor", "4.300 czk"));
        }});
        mgr.putReport(report);

        Report report1 = new Report(Utils.getCurrentDateTime());
        report1.setDebts(new ArrayList<Debt>() {{
            add(new Debt("O2 SK", "2.200 €"));
            add(new Debt("Masaryk university", "5.280 czk"));
            add(new Debt("Brněnka", "114.250 czk"));
        }});
        mgr.putReport(report1);
    }

    @Override
    public void onBackPressed() {
        // Backing out of PIN setup removes "sin", which undoes registration and returns the form
        // to its registration stage. In any other stage, back sends the user to the home screen
        // rather than to the protected screen underneath.
        if (registered && !prefs.contains("pin")) {
            prefs.edit().remove("sin").commit();
            set();
        } else
            goHome();
    }

    private boolean verifyLogin() {
        // The trimmed entry must equal the stored PIN exactly.
        return etInput.getText().toString().trim().equals(prefs.getString("pin", ""));
    }

    private static boolean sameText(EditText e1, EditText e2) {
        // The raw text is compared exactly, case-sensitive and untrimmed.
        return e1.getText().toString().equals(e2.getText().toString());
    }

    @Click(R.id.bLogout)
    @SuppressWarnings("unused")
    void goHome() {
        // The home intent sends the app to the background without finishing this screen, so coming
        // back shows the login again.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

}
