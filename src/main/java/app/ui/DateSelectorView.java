/*
 * Shows one past day's program list for a chosen date, using a date label, a date-picker button
 * and a button that jumps to yesterday. Every date change goes through setCalendar, which updates
 * the label and calls loadSchedules. loadSchedules fetches the special schedules and then, whether
 * it succeeds or fails, calls loadPrograms. loadPrograms fetches that day's programs and puts the
 * special items ahead of them. selectedYear, selectedMonth and selectedDay are shared by the
 * picker, the confirm button and the requests. The month is zero-based as in Calendar, and 1 is
 * added when it is formatted.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.OnDateChangedListener;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import app.util.MiscUtils;
import kr.co.branetor.kbsworldradio.data.json.GetListenAgainJson;
import kr.co.branetor.kbsworldradio.data.json.GetListenSpecialJson;
import kr.co.branetor.kbsworldradio.data.json.ListenAgainItem;
import kr.co.branetor.kbsworldradio.data.json.ListenSpecialItem;
import kr.co.branetor.kbsworldradio.ui.listadapter.ListenAgainListAdapter;
import network.NetworkCall;
import network.RequestCallback;
import kr.co.branetor.kbsworldradio.data.model.DataConst;
import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;
import kr.co.branetor.kbsworldradio.R;
import player.PlayerManager;

/**
 * 날짜를 선택하여 방송프로그램정보를 표시하는 뷰
 *
 */
public class DateSelectorView extends RelativeLayout implements DataConst, View.OnClickListener {

    private ArrayList programs = new ArrayList<>();
    /**
     * Latest special schedules, put at the head of each daily list; a failed fetch leaves the
     * previous list in place.
     */
    private ArrayList specialSchedules = new ArrayList<>();

    private ListenAgainListAdapter adapter;
    private TextView dateLabel;
    private ListView programList;
    private Context context;

    /**
     * Upper bound for the picker, set once in initView to yesterday's date.
     */
    private int maxYear = -1;
    private int maxMonth = -1;
    private int maxDay = -1;
    /**
     * Currently selected date; the month is zero-based, so March is 2.
     */
    private int selectedYear = -1;
    private int selectedMonth = -1;
    private int selectedDay = -1;

    private PlayerManager radioManager = KBSWorldRadioApp.getRadioManager();

    public DateSelectorView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * 날짜 선택
     *
     * @param cal 날짜
     */
    private void setCalendar(GregorianCalendar cal) {

        // Copies the date into the fields that the picker and loadPrograms read.
        selectedYear = cal.get(Calendar.YEAR);
        selectedMonth = cal.get(Calendar.MONTH);
        selectedDay = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar weekday from 1 for Sunday to 7 for Saturday, passed to the label formatter.
        int weekIndex = cal.get(Calendar.DAY_OF_WEEK);

        // Display selected date
        String dateInfo = MiscUtils.formatDateWithDay(selectedYear, selectedMonth + 1, selectedDay, weekIndex);

        dateLabel.setText(dateInfo);

        loadSchedules();
    }

    /**
     * 프로그램 정보를 서버에서 가져와서 표시한다.
     */
    private void loadPrograms() {

        // The month is shifted to one-based here, so a selectedMonth of 2 is requested as month 3.
        String scheduleDate = MiscUtils.formatDate(selectedYear, selectedMonth + 1, selectedDay);

        radioManager.getRepository().getDailySchedule(scheduleDate).enqueue(new RequestCallback() {

            @Override
            public void onSuccess(Object result) {
                onResult((GetListenAgainJson) result);
            }

            @Override
            public void onFailure(NetworkCall call, Throwable e) {
                radioManager.notifyEvent(APP_EVENT_LOADING_STOP);
            }

            public void onResult(GetListenAgainJson apiResult) {

                programs.clear();
                // The response list becomes the displayed list, and the specials below are
                // inserted into it.
                programs = apiResult.items;

                if (specialSchedules.size() > 0) {
                    ListenAgainItem pItem = null;
                    int index = 0;
                    // The index increases with each insert, so specials keep their order ahead of
                    // the daily items; specials A, B with daily X, Y give A, B, X, Y.
                    for (ListenSpecialItem item : (ArrayList<ListenSpecialItem>) specialSchedules) {
                        pItem = new ListenAgainItem();
                        pItem.program_title = item.program_title;
                        pItem.broad_date = item.broad_date;
                        pItem.playurl = item.playurl;
                        pItem.isSpecial = true;

                        programs.add(index++, pItem);
                    }
                }

                adapter = new ListenAgainListAdapter(context, programs);
                programList.setAdapter(adapter);

                // The scroll to the top is skipped for an empty list. It is posted so that it runs
                // after the new adapter has been applied.
                if( programs.size() != 0 ) {
                    programList.clearFocus();
                    programList.post(new Runnable() {
                        @Override
                        public void run() {
                            // 항목을 제일 위로.
                            programList.setSelection(0);
                        }
                    });
                }

                radioManager.notifyEvent(APP_EVENT_LOADING_STOP);
            }
        });

        // Each of the two chained requests shows and stops loading on its own.
        radioManager.notifyEvent(APP_EVENT_LOADING_SHOW);
    }

    /**
     * 특별 편성 정보를 가져온다.
     */
    public void loadSchedules() {

        radioManager.getRepository().getSpecialSchedules().enqueue(new RequestCallback() {

            @Override
            public void onSuccess(Object result) {
                onResult((GetListenSpecialJson) result);
            }

            @Override
            public void onFailure(NetworkCall call, Throwable e) {
                // On failure the previous specialSchedules are kept and still put ahead of the new
                // day's list.
                radioManager.notifyEvent(APP_EVENT_LOADING_STOP);
                loadPrograms();
            }

            public void onResult(GetListenSpecialJson apiResult) {

                specialSchedules.clear();
                specialSchedules = apiResult.items;
                radioManager.notifyEvent(APP_EVENT_LOADING_STOP);

                // Tells the radio manager whether any special schedules exist.
                if (specialSchedules.size() > 0) radioManager.notifySpecialsChanged(true);
                else radioManager.notifySpecialsChanged(false);

                loadPrograms();
            }
        });

        radioManager.notifyEvent(APP_EVENT_LOADING_SHOW);
    }

    private DialogInterface.OnClickListener dateConfirmListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Confirm rebuilds the date from the fields already updated by onDateChanged. Because
            // the calendar starts from now, it keeps the current time of day.
            GregorianCalendar cal = new GregorianCalendar();
            cal.set(selectedYear, selectedMonth, selectedDay);
            setCalendar(cal);
        }
    };

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {

        final int viewId = v.getId();

        if (viewId == R.id.button_date) {

            // Picker range runs from 1 January 2013 (month 0) to the max date, which is yesterday.
            final DatePickerDialog datePicker = new SpinnerDatePickerDialogBuilder().context(context).callback(datePickerListener)
                    .dialogTheme(1).showTitle(true).defaultDate(selectedYear, selectedMonth, selectedDay)
                    .maxDate(maxYear, maxMonth, maxDay).minDate(2013, 0, 1).build();

            final Calendar maxDate = Calendar.getInstance();
            // The max bound is the end of its day, so a check date carrying the current time on
            // that day still falls inside the range.
            maxDate.set(maxYear, maxMonth, maxDay, 23, 59, 59);
            final Calendar minDate = Calendar.getInstance();
            minDate.set(2013, 0, 1, 0, 0, 0);

            // 대화상자의 날짜 선택기를 다시 초기화하여 범위를 벗어난 날짜는 최근 날짜로 되돌린다
            try {
                // Reads the dialog's private mDatePicker through reflection and re-initialises it
                // with a listener that checks the range. If the field is missing, the error is
                // printed and the dialog keeps the builder's setup.
                Field pickerField = datePicker.getClass().getDeclaredField("mDatePicker");
                pickerField.setAccessible(true);
                ((DatePicker) pickerField.get(datePicker)).init(selectedYear, selectedMonth, selectedDay, true, new OnDateChangedListener() {

                @Override
                public void onDateChanged(DatePicker view, int year, int monthofYear, int dayOfMonth) {

                    Calendar checkDate = Calendar.getInstance();
                    checkDate.set(year, monthofYear, dayOfMonth);

                    // A date outside the range in either direction snaps back to the max date;
                    // scrolling into 2012 jumps to yesterday.
                    if (minDate.after(checkDate)) {
                        view.init(maxYear, maxMonth, maxDay, true, this);
                        selectedYear = maxYear;
                        selectedMonth = maxMonth;
                        selectedDay = maxDay;
                    } else if (maxDate.before(checkDate)) {
                        view.init(maxYear, maxMonth, maxDay, true, this);
                        selectedYear = maxYear;
                        selectedMonth = maxMonth;
                        selectedDay = maxDay;
                    } else {
                        // A date within range is stored at once, before Confirm is pressed.
                        selectedYear = year;
                        selectedMonth = monthofYear;
                        selectedDay = dayOfMonth;
                    }

                    view.invalidate();
                }
            });
            } catch (NoSuchFieldException | IllegalAccessException ex) {
                ex.printStackTrace();
            }

            datePicker.setTitle("Select date");
            // Confirm is bound to dateConfirmListener, which reads the selected fields rather than
            // the picker itself.
            datePicker.setButton(AlertDialog.BUTTON_POSITIVE, "Confirm", dateConfirmListener);
            // Cancel closes the dialog without reloading, but values already written by
            // onDateChanged stay and become the default the next time the picker opens.
            datePicker.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (Message) null);
            datePicker.show();

        } else if (viewId == R.id.button_prev) {
            // Always goes to yesterday, counted from today rather than from the selected date.
            GregorianCalendar cal = new GregorianCalendar();
            cal.add(Calendar.DAY_OF_MONTH, -1);
            setCalendar(cal);
        }
    }

    /**
     * Builder callback that loads whatever date the dialog reports.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            GregorianCalendar cal = new GregorianCalendar();
            cal.set(year, monthOfYear, dayOfMonth);
            setCalendar(cal);
        }
    };

    /**
     * 레이아웃 초기화
     */
    public void initView() {

        // Everything is re-inflated. Yesterday becomes both the latest date the picker allows and
        // the first date shown, and setCalendar starts the first load.
        removeAllViews();

        addView(View.inflate(context, R.layout.view_epg, null));

        programList = (ListView) findViewById(R.id.lv_epg);
        dateLabel = (TextView) findViewById(R.id.txt_date);
        dateLabel.setTypeface(radioManager.getFontBold());

        Button buttonDate = (Button) findViewById(R.id.button_date);
        buttonDate.setOnClickListener(this);
        buttonDate = (Button) findViewById(R.id.button_prev);
        buttonDate.setOnClickListener(this);

        GregorianCalendar cal = new GregorianCalendar();
        cal.add(Calendar.DAY_OF_MONTH, -1);

        maxYear = cal.get(Calendar.YEAR);
        maxMonth = cal.get(Calendar.MONTH);
        maxDay = cal.get(Calendar.DAY_OF_MONTH);

        setCalendar(cal);
    }

}
