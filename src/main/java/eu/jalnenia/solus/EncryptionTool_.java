/*
 * Wraps EncryptionTool with a context: getInstance_ builds a fresh instance on each call, rebind
 * swaps in a new context, and findViewById forwards view lookups to that context used as an
 * Activity.
 */
package eu.jalnenia.solus;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class EncryptionTool_
    extends EncryptionTool
{

    private Context context_;

    private EncryptionTool_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        } else {
            return ;
        }
    }

    /**
     * The stored context must be an Activity; any other context makes the cast throw
     * ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    public static EncryptionTool_ getInstance_(Context context) {
        return new EncryptionTool_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
