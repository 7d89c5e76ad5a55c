/*
 * Subclass that inflates item_archive into itself, then finds tvWho and tvDate for bind to fill;
 * build constructs one and calls onFinishInflate itself so rows created in code are complete.
 */
package eu.jalnenia.solus.adapters;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import eu.jalnenia.solus.R;

public final class ReportItemView_
    extends ReportItemView
{

    /**
     * Keeps the layout from being inflated into this view a second time if onFinishInflate runs
     * again.
     */
    private boolean mAlreadyInflated_ = false;
    private Context context_;

    public ReportItemView_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity)(Activity) this.context_);
        }
    }

    private void afterSetContentView_() {
        tvWho = ((TextView) findViewById(R.id.tvWho));
        tvDate = ((TextView) findViewById(R.id.tvDate));
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.item_archive, this);
            // Must come after inflate, since findViewById only finds the children once they are
            // added.
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static ReportItemView build(Context context) {
        ReportItemView_ instance = new ReportItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

}
