/*
 * Wires DetailActivity: onCreate reads the reportId extra, creates ReportManager_ and DebtAdapter_
 * instances, runs the base onCreate, then loads R.layout.detail. The overridden setContentView
 * binds tvDate and lvDetails, prepares the manager and then the adapter, and only then calls
 * set(). IntentBuilder_ carries the report id under the "reportId" key that injectExtras_ reads
 * back.
 */
package eu.jalnenia.solus.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import eu.jalnenia.solus.R;
import eu.jalnenia.solus.adapters.DebtAdapter_;
import eu.jalnenia.solus.objects.ReportManager_;

public final class DetailActivity_
    extends DetailActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail);
    }

    private void init_(Bundle savedInstanceState) {
        // Extras come first, so reportId is already set when set() later runs.
        injectExtras_();
        manager = ReportManager_.getInstance_(this);
        adapter = DebtAdapter_.getInstance_(this);
    }

    private void afterSetContentView_() {
        tvDate = ((TextView) findViewById(R.id.tvDate));
        lvDetails = ((ListView) findViewById(R.id.lvDetails));
        ((ReportManager_) manager).afterSetContentView_();
        ((DebtAdapter_) adapter).afterSetContentView_();
        set();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    /**
     * Reads the @Extra fields from the intent, keyed by field name; a missing key keeps the field's
     * default.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // getExtras() is null when the intent carries no extras at all; the field then keeps its
        // default as well.
        if (extras_!= null) {
            if (extras_.containsKey("reportId")) {
                reportId = extras_.getLong("reportId");
            }
        }
    }

    public static DetailActivity_.IntentBuilder_ intent(Context context) {
        return new DetailActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, DetailActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * Chains on the builder; e.g. intent(ctx).reportId(5).start() opens the detail screen with
         * reportId 5.
         */
        public DetailActivity_.IntentBuilder_ reportId(long reportId) {
            intent_.putExtra("reportId", reportId);
            return this;
        }

    }

}
