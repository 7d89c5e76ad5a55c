/*
 * Wires LoginActivity: onCreate takes the app object as SolusApplication and the ReportManager_
 * instance, runs the base onCreate, then loads R.layout.login. The overridden setContentView binds
 * the two input fields, two labels and both buttons, routes bLogin to login() and bLogout to
 * goHome(), prepares the manager and calls set() last. IntentBuilder_ starts this class.
 */
package eu.jalnenia.solus.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import eu.jalnenia.solus.R;
import eu.jalnenia.solus.SolusApplication;
import eu.jalnenia.solus.objects.ReportManager_;

public final class LoginActivity_
    extends LoginActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
    }

    private void init_(Bundle savedInstanceState) {
        // The cast throws ClassCastException unless the manifest's application class is
        // SolusApplication or a subclass of it.
        application = ((SolusApplication) this.getApplication());
        mgr = ReportManager_.getInstance_(this);
    }

    private void afterSetContentView_() {
        // All six views are looked up before any handler is attached or set() runs, so set() sees
        // each one bound, or null when the layout lacks its id.
        bLogin = ((Button) findViewById(R.id.bLogin));
        etInput = ((EditText) findViewById(R.id.etInput));
        etInput2 = ((EditText) findViewById(R.id.etInput2));
        bLogout = ((Button) findViewById(R.id.bLogout));
        tvInputName = ((TextView) findViewById(R.id.tvInputName));
        tvRepeat = ((TextView) findViewById(R.id.tvRepeat));
        {
            View view = findViewById(R.id.bLogin);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.login();
                    }
                });
            }
        }
        {
            // Named bLogout, but its click calls goHome().
            View view = findViewById(R.id.bLogout);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.goHome();
                    }
                });
            }
        }
        ((ReportManager_) mgr).afterSetContentView_();
        set();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call binds the views and attaches the handlers again.
        afterSetContentView_();
    }

    public static LoginActivity_.IntentBuilder_ intent(Context context) {
        return new LoginActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, LoginActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public void start() {
            context_.startActivity(intent_);
        }

    }

}
