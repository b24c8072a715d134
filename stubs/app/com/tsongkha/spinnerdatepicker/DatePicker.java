// Stand-in for the SpinnerDatePicker library (com.tsongkha.spinnerdatepicker), which no registry here serves:
// a date picker of three spinners (year, month, day), written from the app's calls.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private OnDateChangedListener listener;

    /** the year spinner runs over the years of minDate to maxDate */
    DatePicker(Context context, Calendar minDate, Calendar maxDate) {
        super(context);
        year = spinner(context, minDate.get(Calendar.YEAR), maxDate.get(Calendar.YEAR));
        // No date is held to minDate or maxDate here, unlike the library, which keeps the date
        // within that range.
        month = spinner(context, 0, 11);
        day = spinner(context, 1, 31);
    }

    private NumberPicker spinner(Context context, int from, int to) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(from);
        picker.setMaxValue(to);
        picker.setOnValueChangedListener(this);
        addView(picker);
        return picker;
    }

    public void init(int y, int m, int d, boolean isDayShown, OnDateChangedListener onDateChangedListener) {
        listener = onDateChangedListener;
        show(y, m, d);
        day.setVisibility(isDayShown ? VISIBLE : GONE);
    }

    private void show(int y, int m, int d) {
        year.setValue(y);
        month.setValue(m);
        Calendar date = Calendar.getInstance();
        date.set(y, m, 1);
        day.setMaxValue(date.getActualMaximum(Calendar.DAY_OF_MONTH));
        day.setValue(Math.min(d, day.getMaxValue()));
    }

    public int getYear() {
        return year.getValue();
    }

    public int getMonth() {
        return month.getValue();
    }

    public int getDayOfMonth() {
        return day.getValue();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        show(getYear(), getMonth(), getDayOfMonth());
        if (listener != null) {
            listener.onDateChanged(this, getYear(), getMonth(), getDayOfMonth());
        }
    }
}
