/*
 * A dated list of debts with an id and an error flag; sorting by compareTo follows the id alone.
 */
package eu.jalnenia.solus.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * A report of debts, stored as JSON by ReportManager.
 */
public class Report implements Identifiable<Report> {

    private long id;
    private String date;
    private List<Debt> debts;
    /**
     * No setter exists, so it stays false unless filled by JSON deserialization, as the tests do
     * with Gson.
     */
    private boolean error;

    public Report(String date) {
        this.date = date;
        // A new report starts with an empty, mutable list, so callers add debts through
        // getDebts().
        this.debts = new ArrayList<Debt>();
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<Debt> getDebts() {
        return debts;
    }

    public void setDebts(List<Debt> debts) {
        this.debts = debts;
    }

    public boolean isError() {
        return error;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    // Ascending by id, so the newest report is the last one listed.
    @Override
    public int compareTo(Report another) {
        // Explicit comparison avoids the overflow that subtracting two longs and casting to int
        // could cause.
        return id < another.id ? -1 : (id == another.id ? 0 : 1);
    }
}
