/*
 * Shows the date and the debt list of one report, loaded from ReportManager by the reportId extra
 * that ArchiveActivity passes in. setDebts reads the report again on every call, so an update
 * broadcast handled in updateUi refreshes the screen and also clears the "new" flag, as the
 * archive does.
 */
package eu.jalnenia.solus.activities;

import android.content.Context;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;

import eu.jalnenia.solus.R;
import eu.jalnenia.solus.adapters.DebtAdapter;
import eu.jalnenia.solus.objects.Report;
import eu.jalnenia.solus.objects.ReportManager;

@EActivity(R.layout.detail)
public class DetailActivity extends MasterActivity {

    public static final String TAG = DetailActivity.class.getCanonicalName();

    @ViewById
    TextView tvDate;
    @Bean
    ReportManager manager;

    @ViewById
    ListView lvDetails;
    @Bean
    DebtAdapter adapter;

    @Extra
    long reportId;

    @Override
    public void updateUi() {
        getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("new", false).commit();
        setDebts();
    }

    @AfterViews
    void set() {
        setTitle(getString(R.string.title_detail));
        setDebts();
        // setDebts runs before the adapter is attached, so the list already has its data when it
        // first draws.
        lvDetails.setAdapter(adapter);
    }

    @SuppressWarnings("deprecation")
    void setDebts() {
        Report report = manager.getReportById(reportId);
        // The date is wrapped in <b> and parsed by Html.fromHtml, so the label text shows plain
        // and the date bold.
        tvDate.setText(
                Html.fromHtml(
                        getString(R.string.detail_list)+" <b>"+report.getDate()+"</b>"
                ));
        adapter.setDebts(report.getDebts());
    }

}
