/*
 * Lists archived reports through ReportAdapter and lets the user open one; tapping a report
 * flagged as an error shows its debts' names in a dialog instead of opening the detail screen.
 * Both the update broadcast (through updateUi) and the view setup clear the "new" flag in the
 * "config" preferences, which MainActivity reads to highlight its archive button. The options-menu
 * filter flips errorsShown and hands the new value to the adapter.
 */
package eu.jalnenia.solus.activities;

import android.content.Context;
import android.text.SpannedString;
import android.util.Log;
import android.widget.ListView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.ViewById;

import eu.jalnenia.solus.R;
import eu.jalnenia.solus.Utils;
import eu.jalnenia.solus.adapters.ReportAdapter;
import eu.jalnenia.solus.objects.Debt;
import eu.jalnenia.solus.objects.Report;

@EActivity(R.layout.archive)
@OptionsMenu(R.menu.archive)
public class ArchiveActivity extends MasterActivity {

    public static final String TAG = ArchiveActivity.class.getCanonicalName();

    @ViewById
    ListView lvArchive;
    @Bean
    ReportAdapter adapter;

    boolean errorsShown = false;

    @Override
    public void updateUi() {
        Log.d(TAG, "Broadcast received");
        // The flag is cleared before the reload, so an update that arrives while the archive is
        // open does not leave the main screen's archive button highlighted.
        getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("new", false).commit();
        adapter.reload();
    }

    @AfterViews
    @SuppressWarnings("unused")
    void setUp() {
        getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("new", false).commit();
    }

    @ItemClick(R.id.lvArchive)
    @SuppressWarnings("unused")
    void openReport(Report report) {
        if (report.isError()) {
            StringBuilder msg = new StringBuilder();
            // Names are joined one per line, and the trailing newline after the last name is then
            // cut, so "A\nB\n" becomes "A\nB".
            for (Debt debt : report.getDebts())
                msg.append(debt.getName()+"\n");
            // The length check keeps an empty debt list from calling replace with the -1 that
            // lastIndexOf returns, which would throw.
            if (msg.length() > 0)
                msg.replace(msg.lastIndexOf("\n"), msg.lastIndexOf("\n")+1, "");
            Utils.showInfoDialog(this, getString(R.string.report_err), new SpannedString(msg));
        } else
            DetailActivity_.intent(this).reportId(report.getId()).start();
    }

    @OptionsItem(R.id.menu_filter)
    @SuppressWarnings("unused")
    void filterClick() {
        // errorsShown starts false, so the first tap on the filter passes true to the adapter.
        errorsShown = !errorsShown;
        adapter.showErrors(errorsShown);
    }

    @AfterViews
    void set() {
        setTitle(getString(R.string.title_archive));
        lvArchive.setAdapter(adapter);
    }

}
