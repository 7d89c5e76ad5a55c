/*
 * Subclass built through getInstance_ that sets the inherited context, creates its own
 * ReportManager_ for that context and then loads reports, so the adapter holds data as soon as it
 * is constructed.
 */
package eu.jalnenia.solus.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import eu.jalnenia.solus.objects.ReportManager_;

public final class ReportAdapter_
    extends ReportAdapter
{

    private Context context_;

    private ReportAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((ReportManager_) manager).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity)(Activity) this.context_);
        }
        context = context_;
        // The manager must exist before setReports runs on the next line, since setReports reads
        // from it.
        manager = ReportManager_.getInstance_(context_);
        setReports();
    }

    public static ReportAdapter_ getInstance_(Context context) {
        return new ReportAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
