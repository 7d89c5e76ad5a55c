/*
 * Subclass that inflates item_detail into itself and looks up the two text views that bind fills.
 * build creates an instance and calls onFinishInflate directly, so a view made in code is ready at
 * once.
 */
package eu.jalnenia.solus.adapters;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import eu.jalnenia.solus.R;

public final class DeptView_
    extends DeptView
{

    /**
     * Ensures the layout is inflated into this view only once, even if onFinishInflate is called
     * more than once.
     */
    private boolean mAlreadyInflated_ = false;
    private Context context_;

    public DeptView_(Context context) {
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
        tvAmount = ((TextView) findViewById(R.id.tvAmount));
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.item_detail, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static DeptView build(Context context) {
        DeptView_ instance = new DeptView_(context);
        instance.onFinishInflate();
        return instance;
    }

}
