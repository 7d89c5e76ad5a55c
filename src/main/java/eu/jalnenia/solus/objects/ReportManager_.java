/*
 * Subclass whose instances come only from getInstance_, which passes the context both to the
 * ReportManager constructor, opening its preferences, and into context_; rebind replaces context_
 * only.
 */
package eu.jalnenia.solus.objects;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class ReportManager_
    extends ReportManager
{

    private Context context_;

    private ReportManager_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        }
    }

    /**
     * Fails with ClassCastException when the stored context is not an Activity.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity)(Activity) this.context_);
        }
    }

    public static ReportManager_ getInstance_(Context context) {
        return new ReportManager_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
