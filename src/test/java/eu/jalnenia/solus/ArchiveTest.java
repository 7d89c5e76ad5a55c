/*
 * Robolectric tests of the report archive and detail screens, driven through the Device helpers.
 * Reports are stored with a real ReportManager on the test application. Error reports are forged
 * through a Gson round trip, because Report has no setter for its flag. The tests check row counts
 * with the error filter on and off, the clipped creditor text, refresh on a "solus_update" local
 * broadcast, opening a detail by id, the bold date heading and the id order of stored reports.
 */
package eu.jalnenia.solus;

import static eu.jalnenia.solus.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import eu.jalnenia.solus.activities.ArchiveActivity_;
import eu.jalnenia.solus.activities.DetailActivity_;
import eu.jalnenia.solus.adapters.ReportAdapter_;
import eu.jalnenia.solus.adapters.ReportItemView_;
import eu.jalnenia.solus.objects.Debt;
import eu.jalnenia.solus.objects.Report;
import eu.jalnenia.solus.objects.ReportManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Jobs 7-8: the archive of reports and the detail of one report.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {

    /**
     * Built on the same application as the screens under test, so it shares their storage.
     */
    private final ReportManager manager = new ReportManager(app());

    @Test
    public void archiveListsFiltersAndOpensReports() throws Exception {
        loggedIn();
        // Marks unseen reports; the archive is expected to clear this flag when it opens.
        config().edit().putBoolean("new", true).commit();
        Report report = store("01.11.2026", "Stavebni sporitelna a.s.", "100 Kc");
        storeError("Neplatny kod", "Zkuste znovu");

        Activity archive = openFromMenu(R.id.bArchive);
        assertEquals(ArchiveActivity_.class, archive.getClass());
        assertFalse(config().getBoolean("new", true));
        ListView list = (ListView) archive.findViewById(R.id.lvArchive);
        // The error report is hidden by default, so only one row shows.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("01.11.2026", text(row, R.id.tvDate));
        // A 24-character creditor keeps its first 15 characters and gains "... >".
        assertEquals("Stavebni sporit... >", text(row, R.id.tvWho));

        store("01.12.2026", "Banka", "5 Kc");
        // The archive reloads on this local broadcast; idle() lets the queued delivery run.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("solus_update"));
        idle();
        assertEquals(2, list.getAdapter().getCount());

        assertTrue(shadowOf(archive).clickMenuItem(R.id.menu_filter));
        // With errors shown, the rows run by id: report 1, error report 2, report 3, so row 1 is
        // the error.
        assertEquals(3, list.getAdapter().getCount());
        row = list.getAdapter().getView(1, null, list);
        assertEquals(archive.getString(R.string.report_err), text(row, R.id.tvWho));
        assertEquals(archive.getResources().getColor(R.color.text_error),
                ((TextView) row.findViewById(R.id.tvWho)).getCurrentTextColor());
        list.performItemClick(row, 1, 1);
        // Clicking an error row shows its debt names joined by newlines in a dialog.
        assertEquals("Neplatny kod\nZkuste znovu", dialogMessage());

        // Row 0 is a normal report, so its click starts DetailActivity_ with that report's id.
        list.performItemClick(null, 0, 0);
        Intent detail = nextStarted();
        assertEquals(DetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(report.getId(), detail.getLongExtra("reportId", 0));

        shadowOf(archive).clickMenuItem(R.id.menu_filter);
        // A second filter click hides errors again.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void detailShowsTheDateAndTheDebts() throws Exception {
        loggedIn();
        Report report = store("01.12.2026", "Firma a.s.", "1500 Kc");
        report.getDebts().add(new Debt("Jan Novak", "200 Kc"));
        // Stored a second time after adding a debt; the detail screen opened by this id must list
        // both debts.
        manager.putReport(report);

        Activity detail = open(DetailActivity_.intent(app()).reportId(report.getId()).get());
        CharSequence heading = ((TextView) detail.findViewById(R.id.tvDate)).getText();
        // The heading is the detail_list string, a space, then the date, and only the date is
        // bold.
        assertEquals(detail.getString(R.string.detail_list) + " 01.12.2026", heading.toString());
        StyleSpan bold = ((Spanned) heading).getSpans(0, heading.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("01.12.2026", heading.subSequence(((Spanned) heading).getSpanStart(bold),
                ((Spanned) heading).getSpanEnd(bold)).toString());

        ListView list = (ListView) detail.findViewById(R.id.lvDetails);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Jan Novak", text(row, R.id.tvWho));
        assertEquals("200 Kc", text(row, R.id.tvAmount));
    }

    @Test
    public void errorFilterHoldsOverAReload() {
        store("01.11.2026", "Banka", "5 Kc");
        // Error reports are hidden until showErrors(true).
        storeError("Neplatny kod");
        ReportAdapter_ adapter = ReportAdapter_.getInstance_(app());
        assertEquals(1, adapter.getCount());
        adapter.showErrors(true);
        assertEquals(2, adapter.getCount());
        storeError("Sluzba nedostupna");
        // The shown-errors state must survive reload, so the new error report counts too.
        adapter.reload();
        assertEquals(3, adapter.getCount());
        adapter.showErrors(false);
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void reportsAreListedOldestFirst() {
        // Twelve reports push the ids to two digits; the list must still run 1 through 12 in
        // numeric order.
        for (int i = 1; i <= 12; i++) {
            store("report " + i, "Banka", i + " Kc");
        }
        List<Report> reports = manager.getAllReports();
        assertEquals(12, reports.size());
        for (int i = 0; i < 12; i++) {
            assertEquals(i + 1, reports.get(i).getId());
        }
        assertEquals("report 12", reports.get(11).getDate());
    }

    @Test
    public void firstCreditorIsCutAfterFifteenCharacters() {
        // Exactly 15 characters stay whole, 16 are cut to 15 plus "...", and a report with no
        // debts shows nothing.
        assertEquals("Firma Novak s.r >", who(new Report("d"), "Firma Novak s.r"));
        assertEquals("Firma Novak s.r... >", who(new Report("d"), "Firma Novak s.ro"));
        assertEquals("", who(new Report("d"), null));
    }

    private static String who(Report report, String creditor) {
        if (creditor != null) {
            report.getDebts().add(new Debt(creditor, "1 Kc"));
        }
        // Builds a single row outside any list, so the binding is tested on its own.
        View row = ReportItemView_.build(app());
        ((ReportItemView_) row).bind(report);
        return text(row, R.id.tvWho);
    }

    private Report store(String date, String creditor, String amount) {
        Report report = new Report(date);
        report.getDebts().add(new Debt(creditor, amount));
        manager.putReport(report);
        return report;
    }

    /** An error report, as stored with its error flag set. */
    private void storeError(String... lines) {
        Report report = new Report("01.10.2026");
        for (String line : lines) {
            report.getDebts().add(new Debt(line, ""));
        }
        Gson gson = new Gson();
        // Report has no setter for error, so the flag is flipped in the JSON text before it is
        // read back; this relies on Gson writing the field as "error":false.
        String json = gson.toJson(report).replace("\"error\":false", "\"error\":true");
        manager.putReport(gson.fromJson(json, Report.class));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
