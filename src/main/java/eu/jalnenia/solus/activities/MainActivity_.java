/*
 * Wires MainActivity, the menu screen: onCreate reads the optional "message" extra, runs the base
 * onCreate and loads R.layout.menu. The overridden setContentView binds bArchive and tvNumber,
 * then attaches five click handlers: bArchive to openArchive, bReminder to openReminder, bTutorial
 * to openTutorial, bRequest to agreeDialog and tvNumber to numberClicked. set() runs after all of
 * them, and IntentBuilder_ can attach the message under the same key that injectExtras_ reads.
 */
package eu.jalnenia.solus.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import eu.jalnenia.solus.R;

public final class MainActivity_
    extends MainActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);
    }

    private void init_(Bundle savedInstanceState) {
        // Only extras are injected here, so message is set before the base onCreate and set() run.
        injectExtras_();
    }

    private void afterSetContentView_() {
        bArchive = ((Button) findViewById(R.id.bArchive));
        tvNumber = ((TextView) findViewById(R.id.tvNumber));
        {
            View view = findViewById(R.id.bArchive);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.openArchive();
                    }
                });
            }
        }
        {
            // bReminder, bTutorial and bRequest are not kept in fields; they are looked up only to
            // attach handlers.
            View view = findViewById(R.id.bReminder);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.openReminder();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.bTutorial);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.openTutorial();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.bRequest);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.agreeDialog();
                    }
                });
            }
        }
        {
            // tvNumber is a TextView, yet it gets a click handler like the buttons, so tapping the
            // number calls numberClicked.
            View view = findViewById(R.id.tvNumber);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.numberClicked();
                    }
                });
            }
        }
        set();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Loading any layout runs the lookups and handler wiring again.
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    /**
     * Reads the @Extra fields from the intent, keyed by field name; a missing key keeps the field's
     * default.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Without this guard, getString would return null for the absent key and overwrite the
            // field.
            if (extras_.containsKey("message")) {
                message = extras_.getString("message");
            }
        }
    }

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, MainActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * E.g. intent(ctx).message("Hi").start() opens the menu with message "Hi"; without this
         * call, message keeps its default.
         */
        public MainActivity_.IntentBuilder_ message(String message) {
            intent_.putExtra("message", message);
            return this;
        }

    }

}
