/*
 * List row that shows one Debt's name and amount in two text views from the item_detail layout.
 */
package eu.jalnenia.solus.adapters;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import eu.jalnenia.solus.R;
import eu.jalnenia.solus.objects.Debt;

@EViewGroup(R.layout.item_detail)
public class DeptView extends LinearLayout {

    @ViewById
    TextView tvWho;

    @ViewById
    TextView tvAmount;

    public DeptView(Context context) {
        super(context);
    }

    /**
     * Needs tvWho and tvAmount set first; DeptView_.build inflates the layout and assigns them.
     */
    public void bind(Debt debt) {
        tvWho.setText(debt.getName());
        tvAmount.setText(debt.getAmount());
    }
}
