/*
 * Report-specific facade over PreferenceManager, storing reports in the preferences file named
 * Report; each method passes straight to the matching inherited one.
 */
package eu.jalnenia.solus.objects;

import android.content.Context;

import com.googlecode.androidannotations.annotations.EBean;

import java.util.List;

@EBean
public class ReportManager extends PreferenceManager<Report> {

    public ReportManager(Context context) {
        super(context, Report.class);
    }

    public void deleteReport(Report element) {
        super.deleteElement(element);
    }

    public Report getReportById(long id) {
        return super.getElementById(id);
    }

    public void putReport(Report element) {
        super.putElement(element);
    }

    /**
     * Returns reports in their compareTo order.
     */
    public List<Report> getAllReports() {
        return super.getAllElements();
    }
}
