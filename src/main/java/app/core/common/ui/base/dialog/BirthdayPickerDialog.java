/*
 * Wraps one platform DatePickerDialog, built once in the constructor. setDate moves it to a parsed
 * date, and a pick is formatted and passed to whichever listener was stored last. Either setter
 * may be called before or after show(), because the listener field is read only when a date is
 * picked.
 */
package app.core.common.ui.base.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a birthday, no later than today, and hands it back as "yyyy-MM-dd". It opens on the
 * date given to setDate ("yyyy-MM-dd...") or on 2000-01-01.
 */
public class BirthdayPickerDialog {

    public interface OnDateSelectedListener {
        void onDateSelected(String date);
    }

    private final DatePickerDialog dialog;
    private OnDateSelectedListener listener;

    public BirthdayPickerDialog(Context context) {
        dialog = new DatePickerDialog(context, (view, year, month, day) -> {
            if (listener != null) {
                // DatePicker months are 0-based, so one is added; for example year 1995, month 2,
                // day 7 becomes "1995-03-07".
                listener.onDateSelected(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
            }
        }, 2000, 0, 1);
        // The upper bound is captured once, at construction, so a dialog kept open past midnight
        // still caps at that earlier moment.
        dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
    }

    public void setDate(String date) {
        // Anything not starting with four digits, dash, two digits, dash, two digits is ignored,
        // and the dialog keeps its current date.
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return;
        }
        // Fixed-position slices: "1990-05-20 00:00" gives 1990, month index 4 and day 20.
        dialog.updateDate(Integer.parseInt(date.substring(0, 4)),
                Integer.parseInt(date.substring(5, 7)) - 1, Integer.parseInt(date.substring(8, 10)));
    }

    public void setCallback(OnDateSelectedListener callback) {
        listener = callback;
    }

    /**
     * Writes the same field as setCallback, so whichever of the two is called last wins.
     */
    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
