// Stand-in for the SpinnerDatePicker library (com.tsongkha.spinnerdatepicker), which no registry here serves:
// the members the app calls, written from its callers.
package com.tsongkha.spinnerdatepicker;

public interface OnDateChangedListener {
    void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
}
