/*
 * Feeds saved reports to a list: after injection it loads all reports from ReportManager, keeps
 * the full list in allReports and a filtered copy in shownReports, and builds one ReportItemView
 * per row. showErrors rebuilds shownReports from allReports.
 */
package eu.jalnenia.solus.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import eu.jalnenia.solus.objects.Report;
import eu.jalnenia.solus.objects.ReportManager;

import java.util.ArrayList;
import java.util.List;

@EBean
public class ReportAdapter extends BaseAdapter {

    @RootContext
    Context context;

    @Bean
    ReportManager manager;

    List<Report> allReports;
    List<Report> shownReports;
    /**
     * Remembered filter state, reapplied by setReports so a reload keeps errors hidden or shown as
     * before.
     */
    boolean errShown = false;

    @AfterInject
    void setReports() {

        allReports = manager.getAllReports();
        this.shownReports = new ArrayList<Report>(this.allReports);

        this.showErrors(errShown);
    }

    @Override
    public int getCount() {
        return this.shownReports.size();
    }

    @Override
    public Object getItem(int position) {
        return this.shownReports.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void reload() {
        this.setReports();
        this.notifyDataSetChanged();
    }

    public void showErrors(boolean show) {

        errShown = show;
        shownReports = new ArrayList<Report>();

        for (Report report : this.allReports) {
            // Skips error reports only when show is false; three reports with one error then give
            // a count of two.
            if (report.isError() && !show) {
                continue;
            }
            shownReports.add(report);
        }

        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ReportItemView reportView;

        // Builds a new row only when no recycled view is passed; a recycled one is reused and
        // rebound to this position's report.
        if (view == null) {
            reportView = ReportItemView_.build(context);
        } else {
            reportView = (ReportItemView) view;
        }

        final Report item = this.shownReports.get(position);

        reportView.bind(item);

        return reportView;
    }


}
