/*
 * Subclass whose only instances come from getInstance_, which stores the context and copies it
 * into the inherited context field; rebind repeats this for a new context.
 */
package eu.jalnenia.solus.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class DebtAdapter_
    extends DebtAdapter
{

    private Context context_;

    private DebtAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        }
    }

    /**
     * Fails with ClassCastException if the adapter was built from a context that is not an
     * Activity.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity)(Activity) this.context_);
        }
        context = context_;
    }

    public static DebtAdapter_ getInstance_(Context context) {
        return new DebtAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
