/*
 * Wires ArchiveActivity around its lifecycle. onCreate creates the ReportAdapter_ instance, lets
 * the base onCreate run, then loads R.layout.archive. The overridden setContentView binds
 * lvArchive, makes a row click open that row's Report, prepares the adapter and calls setUp then
 * set. The options menu comes from R.menu.archive, and its filter item goes to filterClick;
 * IntentBuilder_ starts this class.
 */
package eu.jalnenia.solus.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import eu.jalnenia.solus.R;
import eu.jalnenia.solus.adapters.ReportAdapter_;
import eu.jalnenia.solus.objects.Report;

public final class ArchiveActivity_
    extends ArchiveActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Placed before super.onCreate so adapter is already assigned when base-class onCreate
        // code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Goes through the override below, so views are bound and set() has run once this returns.
        setContentView(R.layout.archive);
    }

    private void init_(Bundle savedInstanceState) {
        adapter = ReportAdapter_.getInstance_(this);
    }

    private void afterSetContentView_() {
        lvArchive = ((ListView) findViewById(R.id.lvArchive));
        {
            AdapterView<?> view = ((AdapterView<?> ) findViewById(R.id.lvArchive));
            if (view!= null) {
                view.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Asks the list's own adapter for the item at the clicked position; the
                        // cast needs that adapter to hold Report items.
                        ArchiveActivity_.this.openReport(((Report) parent.getAdapter().getItem(position)));
                    }
                });
            }
        }
        ((ReportAdapter_) adapter).afterSetContentView_();
        // setUp and set run only after lvArchive, its click handler and the adapter are ready.
        setUp();
        set();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.archive, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class answers first; the filter item is checked only when it declines.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.menu_filter) {
            filterClick();
            return true;
        }
        return false;
    }

    public static ArchiveActivity_.IntentBuilder_ intent(Context context) {
        return new ArchiveActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, ArchiveActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public void start() {
            context_.startActivity(intent_);
        }

    }

}
