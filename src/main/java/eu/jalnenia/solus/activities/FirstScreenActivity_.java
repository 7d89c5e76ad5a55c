/*
 * Wires FirstScreenActivity: there are no fields to inject, so the base onCreate runs and
 * R.layout.tutorial is loaded. The overridden setContentView binds the WebView wText, sends bClose
 * clicks to close(), and finally calls set(). IntentBuilder_ starts this class.
 */
package eu.jalnenia.solus.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

import eu.jalnenia.solus.R;

public final class FirstScreenActivity_
    extends FirstScreenActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Same layout as TutorialActivity_, so both screens bind the same wText and bClose ids.
        setContentView(R.layout.tutorial);
    }

    private void init_(Bundle savedInstanceState) {
    }

    private void afterSetContentView_() {
        wText = ((WebView) findViewById(R.id.wText));
        {
            View view = findViewById(R.id.bClose);
            // A layout without bClose still loads; the close handler is then not attached.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FirstScreenActivity_.this.close();
                    }
                });
            }
        }
        set();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView call, including later ones, binds the views again and runs set()
        // again.
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    public static FirstScreenActivity_.IntentBuilder_ intent(Context context) {
        return new FirstScreenActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, FirstScreenActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public void start() {
            context_.startActivity(intent_);
        }

    }

}
