/*
 * Feeds a ListView with one row per Debt. setDebts swaps in a list and tells the list to redraw,
 * getCount and getItem read that list, and getView fills a DeptView row for each debt, building
 * one through DeptView_ only when no row is recycled.
 */
package eu.jalnenia.solus.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import eu.jalnenia.solus.objects.Debt;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over the debts of one report.
 */
@EBean
public class DebtAdapter extends BaseAdapter {

    @RootContext
    Context context;

    /**
     * Starts empty, so the list shows no rows until setDebts is called.
     */
    List<Debt> debts = new ArrayList<Debt>();

    public void setDebts(List<Debt> debts) {
        // The caller's list is kept as given; changes made to it later show only after another
        // notify.
        this.debts = debts;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.debts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.debts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        DeptView deptView;

        // Reuses a recycled row when the list offers one; otherwise builds and inflates a new row.
        if (view == null) {
            deptView = DeptView_.build(context);
        } else {
            // The cast holds only if every recycled row handed back was built here as a DeptView.
            deptView = (DeptView) view;
        }

        deptView.bind(this.debts.get(position));

        return deptView;
    }

}
