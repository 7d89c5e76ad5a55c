/*
 * Archive list row that shows a report's date and either an error label or the first debt's name,
 * coloring both text views by error state.
 */
package eu.jalnenia.solus.adapters;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import eu.jalnenia.solus.R;
import eu.jalnenia.solus.objects.Report;

@EViewGroup(R.layout.item_archive)
public class ReportItemView extends LinearLayout {

    @ViewById
    TextView tvWho;

    @ViewById
    TextView tvDate;

    public ReportItemView(Context context) {
        super(context);
    }

    public void bind(Report report) {

        Context context = this.getContext();

        int color;

        tvDate.setText(report.getDate());

        if (report.isError()) {
            // error color
            color = context.getResources().getColor(R.color.text_error);
            tvWho.setText(context.getString(R.string.report_err));
        } else {
            // normal color
            color = context.getResources().getColor(R.color.text_black);

            // Stays empty when the report has no debts; otherwise the first debt's name is cut to
            // 15 characters plus "..." and " >" is appended, so "Holiday apartment rent" shows as
            // "Holiday apartme... >".
            String who = "";
            if (report.getDebts().size() > 0) {
                who = report.getDebts().get(0).getName();
                if (who.length() > 15) {
                    who = who.substring(0, 15) + "...";
                }
                who += " >";
            }
            tvWho.setText(who);
        }

        tvDate.setTextColor(color);
        tvWho.setTextColor(color);
    }
}
