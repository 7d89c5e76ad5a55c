/*
 * Wires ReminderActivity: onCreate takes the ReminderManager_ instance, runs the base onCreate and
 * loads R.layout.reminder. The overridden setContentView binds tvDate and etDays, routes bOK to
 * ok(), bCancel to cancel() and bBack to back(), prepares the reminder manager and calls set()
 * last. IntentBuilder_ starts this class.
 */
package eu.jalnenia.solus.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import eu.jalnenia.solus.R;
import eu.jalnenia.solus.ReminderManager_;

public final class ReminderActivity_
    extends ReminderActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminder);
    }

    private void init_(Bundle savedInstanceState) {
        // Set before super.onCreate so reminder exists when any base onCreate code runs.
        reminder = ReminderManager_.getInstance_(this);
    }

    private void afterSetContentView_() {
        tvDate = ((TextView) findViewById(R.id.tvDate));
        etDays = ((EditText) findViewById(R.id.etDays));
        {
            // The three buttons are looked up only to attach handlers and are not stored; a layout
            // missing one id just skips that handler.
            View view = findViewById(R.id.bOK);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReminderActivity_.this.ok();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.bCancel);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReminderActivity_.this.cancel();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.bBack);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReminderActivity_.this.back();
                    }
                });
            }
        }
        ((ReminderManager_) reminder).afterSetContentView_();
        set();
    }

    /**
     * Overriding this makes binding, handlers, manager preparation and set() follow every layout
     * load, in that order.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    public static ReminderActivity_.IntentBuilder_ intent(Context context) {
        return new ReminderActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, ReminderActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public void start() {
            context_.startActivity(intent_);
        }

    }

}
