/*
 * Sets or cancels a repeating reminder through ReminderManager. The screen shows the next reminder
 * time, or "-" when none is set, plus the current interval, and OK reschedules with the typed
 * number of days and shows the new time.
 */
package eu.jalnenia.solus.activities;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import eu.jalnenia.solus.R;
import eu.jalnenia.solus.ReminderManager;
import eu.jalnenia.solus.Utils;

@EActivity(R.layout.reminder)
public class ReminderActivity extends MasterActivity {

    @Bean
    ReminderManager reminder;

    @ViewById
    TextView tvDate;
    @ViewById
    EditText etDays;

    @AfterViews
    @SuppressWarnings("unused")
    void set() {
        setTitle(getString(R.string.title_reminder));
        tvDate.setText(
                reminder.isSet() ? Utils.formatTime(reminder.getNextReminder()) : "-");
        etDays.setText("" + reminder.getInterval());
    }

    @Click(R.id.bOK)
    @SuppressWarnings("unused")
    void ok() {
        String days = etDays.getText().toString();
        // An empty field is ignored, leaving the current reminder as it is.
        if (days.length() != 0) {
            reminder.setReminder(Long.parseLong(days));
            tvDate.setText(Utils.formatTime(reminder.getNextReminder()));
            Toast.makeText(this, getString(R.string.reminder_set), Toast.LENGTH_SHORT).show();
        }
    }

    @Click(R.id.bCancel)
    @SuppressWarnings("unused")
    void cancel() {
        reminder.cancel();
        tvDate.setText("-");
    }

    @Click(R.id.bBack)
    @SuppressWarnings("unused")
    void back() {
        // The back button uses the same path as the system back key.
        onBackPressed();
    }

}
