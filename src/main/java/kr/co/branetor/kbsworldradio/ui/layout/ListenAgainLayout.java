/*
 * Shows the replay list for one broadcast date, defaulting to yesterday, and lets the user pick
 * another date between 1 Jan 2013 and yesterday. Every date change goes through setCalendar, which
 * updates the title and starts a chain of two requests. The special-program request runs first,
 * and on success or failure it calls requestListenAgain. That request's success handler puts the
 * special items at the front of the day's items and rebinds the list. mYear/mMonth/mDay hold the
 * selected date with a zero-based month, and both the picker listeners and the URL builders read
 * them.
 */
package kr.co.branetor.kbsworldradio.ui.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.OnDateChangedListener;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;
import kr.co.branetor.kbsworldradio.KBSWorldRadioAppManager;
import kr.co.branetor.kbsworldradio.R;
import kr.co.branetor.kbsworldradio.data.json.GetListenAgainJson;
import kr.co.branetor.kbsworldradio.data.json.GetListenSpecialJson;
import kr.co.branetor.kbsworldradio.data.json.ListenAgainItem;
import kr.co.branetor.kbsworldradio.data.json.ListenSpecialItem;
import kr.co.branetor.kbsworldradio.data.model.DataConst;
import kr.co.branetor.kbsworldradio.http.GsonRequest;
import kr.co.branetor.kbsworldradio.ui.listadapter.ListenAgainListAdapter;
import kr.co.branetor.kbsworldradio.utils.Utilities;

public class ListenAgainLayout extends RelativeLayout implements DataConst, View.OnClickListener {
    private Context mContext;

    
    private ListenAgainListAdapter mListenAgainListAdapter;
    private ArrayList<ListenAgainItem> mListenAgainItem = new ArrayList<ListenAgainItem>();
    /**
     * Special items from the last successful special-program response; the replay handler reads
     * them, so they must be set before requestListenAgain completes.
     */
    private ArrayList<ListenSpecialItem> mListenSpecialItem = new ArrayList<ListenSpecialItem>();
    
    private ListView mListenAgainListView;
    private TextView mDateTitle;

    /**
     * Upper bound for the picker: yesterday's date as of initViews, zero-based month.
     */
    private int mMaxYear;
    private int mMaxMonth;
    private int mMaxDay;
    /**
     * Currently selected date, zero-based month as in Calendar.MONTH; the picker's change listener
     * updates these fields while the dialog is open.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

  /**
   * Confirm handler: builds the date from mYear/mMonth/mDay, which the picker's change listener
   * keeps current, rather than reading it from the dialog.
   */
  private DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.set(mYear, mMonth, mDay);
            setCalendar(calendar);
        }
    };
    
    

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.set(year, monthOfYear, dayOfMonth);
            setCalendar(calendar);
        }
    };

    private KBSWorldRadioAppManager mAppManager = KBSWorldRadioApp.getAppManager();
    
    /**
     * Single entry point for a date change: stores the date, shows it with the month shifted to
     * 1-based (January 0 becomes 1), and starts the request chain.
     */
    private void setCalendar(GregorianCalendar calendar) {
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);

        String date = Utilities.getDate(mYear, mMonth + 1, mDay, day_of_week);
        mDateTitle.setText(date);

        requestListenSpecial();
    }
    
    public ListenAgainLayout(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public ListenAgainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public ListenAgainLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
    }

    public void initViews() {
        removeAllViews();
        View layout = View.inflate(mContext, R.layout.layout_listenagain, null);
        addView(layout);
        
        mListenAgainListView = (ListView)findViewById(R.id.listenagainListView);
        mDateTitle = (TextView) findViewById(R.id.listenagainDate);
        mDateTitle.setTypeface(mAppManager.getQuicksand_Bold());

        ImageButton mSelectDate = (ImageButton) findViewById(R.id.listenagainDateBtn);
        mSelectDate.setOnClickListener(this);

        ImageButton mResetDate = (ImageButton) findViewById(R.id.listenagainResetBtn);
        mResetDate.setOnClickListener(this);

        // Yesterday is both the initial selection and the latest selectable date; adding -1 to
        // DAY_OF_MONTH rolls across month and year starts.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, -1); // -1day
        mMaxYear = calendar.get(Calendar.YEAR);
        mMaxMonth = calendar.get(Calendar.MONTH);
        mMaxDay = calendar.get(Calendar.DAY_OF_MONTH);
        setCalendar(calendar);
    }

    @SuppressLint("NewApi") 
    public void onClick(View v) {
        final int viewId = v.getId();
              
        switch (viewId) {
        case R.id.listenagainDateBtn:
            
            Calendar maxCalendar, minCalendar;  
            // The builder receives the same min and max as the clamping listener below, which
            // enforces them in code as well.
            final DatePickerDialog dialog = new SpinnerDatePickerDialogBuilder()
                    .context(mContext)
                    .callback(mDateSetListener)
                    .dialogTheme(1)
                    .showTitle(true)
                    .defaultDate(mYear, mMonth, mDay)
                    .maxDate(mMaxYear, mMaxMonth, mMaxDay)
                    .minDate(2013, 0, 1)
                    .build();
            
            
            // The bound is set to 23:59:59 because selectedCal keeps the current time of day, so a
            // pick on the max day is not "after" it.
            maxCalendar = Calendar.getInstance();
            maxCalendar.set(mMaxYear, mMaxMonth, mMaxDay, 23, 59, 59);

            // Lower bound at the start of 1 Jan 2013, month 0 being January.
            minCalendar = Calendar.getInstance();
            minCalendar.set(2013, 0, 1, 0, 0, 0);
            
            // Re-init the dialog's picker so out-of-range dates snap back to the latest allowed day
            try {
                // Reflection reaches the dialog's private picker field so a change listener can be
                // installed; if the field is absent the exception is printed and the dialog still
                // opens.
                Field datePickerDialogField = dialog.getClass().getDeclaredField("mDatePicker");
                datePickerDialogField.setAccessible(true);
                DatePicker datePicker = (DatePicker) datePickerDialogField.get(dialog);
                        
                // Re-initialised at the current selection with a listener that mirrors every
                // change into mYear/mMonth/mDay.
                datePicker.init(mYear, mMonth, mDay, true,
                        new OnDateChangedListener() {
                    @Override
                    public void onDateChanged(
                            DatePicker picker,
                            int year,
                            int month,
                            int day) {
                        
                        Calendar selectedCal = Calendar.getInstance();
                        selectedCal.set(year, month, day);

                        // Any date outside the range jumps to the maximum day and is not kept as
                        // selected.
                        if (minCalendar.after(selectedCal) || maxCalendar.before(selectedCal)) {
                            // The same listener instance is passed again so the clamping stays
                            // active after re-init.
                            picker.init(mMaxYear, mMaxMonth, mMaxDay, true, this);
                            mYear = mMaxYear; mMonth = mMaxMonth; mDay = mMaxDay;
                        } else {
                            mYear = year; mMonth = month; mDay = day;
                        }

                        picker.invalidate();
                    }
                });
            } catch (NoSuchFieldException ex) {
                ex.printStackTrace();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
            
            
            dialog.setTitle("Select date");
            // Replaces the positive button handler with mOnClickListener, which commits the date
            // tracked in the fields.
            dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "Confirm", mOnClickListener);
            dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel",
                    (Message) null);
            dialog.show();
            
            break;
        case R.id.listenagainResetBtn:
            // Reset goes back to yesterday computed now, which reloads the list.
            final GregorianCalendar calendar = new GregorianCalendar();
            calendar.add(Calendar.DAY_OF_MONTH, -1); // -1day
            setCalendar(calendar);
            break;
        default:
            break;
        }
    }

    /**
     * Loads special programs for the current language and then the day's replay list. A configured
     * URL has its LANG placeholder filled; with none, the URL is built from a resource format
     * string with the encoded language.
     */
    public void requestListenSpecial() {
        RequestQueue queue = mAppManager.getRequestQueue();
        String url = KBSWorldRadioApp.mUrlListenSpecial;
        if( null == url || url.isEmpty() )
        {
            url = getResources().getString(R.string.url_getlistenspecial,
                    "http://radio.example/ipod/radio/",
                    Utilities.encodeUriComponent(KBSWorldRadioApp.getLanguageType()));
        }
        else
        {
            Map<String,String> urlParams = new HashMap<String,String>();
            urlParams.put("LANG", KBSWorldRadioApp.getLanguageType());
            url = Utilities.replaceParams(url, urlParams);
        }

        GsonRequest<GetListenSpecialJson> reqListenSpecial = new GsonRequest<GetListenSpecialJson> (
                Request.Method.POST,
                url,
                null,
                GetListenSpecialJson.class,
                reqListenSpecialSuccessListener(),
                new Response.ErrorListener() {
                    // On failure the spinner-end event is still sent and the replay request still
                    // runs, so the day's list loads without fresh specials; any special items kept
                    // from an earlier load are still prepended.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mAppManager.sendEvent(12);
                        requestListenAgain();
                    }
                },
                "getListenSpeciaL");
        queue.add(reqListenSpecial);

        // Event 11 is sent after queueing, and each outcome callback sends event 12.
        mAppManager.sendEvent(11);
    }

    private Response.Listener<GetListenSpecialJson> reqListenSpecialSuccessListener() {
        return new Response.Listener<GetListenSpecialJson>() {
            @Override
            public void onResponse(GetListenSpecialJson response) {
                // The old list is emptied and then replaced by the response list.
                mListenSpecialItem.clear();
                mListenSpecialItem = response.items;
                mAppManager.sendEvent(12);
                
                // The special button is shown only when at least one special item arrived.
                if(mListenSpecialItem.size() > 0)
                {
                    mAppManager.setSpecialButton(true);
                }
                else
                {
                    mAppManager.setSpecialButton(false);
                }

                requestListenAgain();
            }
        };
    }
    
    /**
     * Requests the replay list for the selected date; the date and language go into the URL either
     * through placeholders or through the resource format string, as in requestListenSpecial.
     */
    private void requestListenAgain() {
        RequestQueue queue = mAppManager.getRequestQueue();

        // Month is shifted to 1-based before formatting.
        String bdate = Utilities.getDate(mYear, mMonth+1, mDay);
    

        String url = KBSWorldRadioApp.mUrlListenAgain;
        if( null == url || url.isEmpty() )
        {
            url = getResources().getString(R.string.url_getlistenagain,
                    "http://radio.example/ipod/radio/",
                    Utilities.encodeUriComponent(KBSWorldRadioApp.getLanguageType()),
                    Utilities.encodeUriComponent(bdate));
        }
        else
        {
            Map<String,String> urlParams = new HashMap<String,String>();
            urlParams.put("LANG", KBSWorldRadioApp.getLanguageType());
            urlParams.put("BDATE", bdate);
            url = Utilities.replaceParams(url, urlParams);
        }
        
        GsonRequest<GetListenAgainJson> reqTime = new GsonRequest<GetListenAgainJson> (
                Request.Method.POST,
                url,
                null,
                GetListenAgainJson.class,
                reqScheduleSuccessListener(),
                reqErrorListener(),
                "getSchedule");
        queue.add(reqTime);

        // Paired with the event 12 sent by either callback of this request.
        mAppManager.sendEvent(11);
    }

    private Response.Listener<GetListenAgainJson> reqScheduleSuccessListener() {
        return new Response.Listener<GetListenAgainJson>() {
            @SuppressLint("NewApi")
			@Override
            public void onResponse(GetListenAgainJson response) {
                // The response list becomes the adapter's data, with special items inserted into
                // it.
                mListenAgainItem.clear();
                mListenAgainItem = response.items;
                
                // Prepend special program items
                if(mListenSpecialItem.size() > 0)
                {
                    // Each special is inserted at an increasing index, so specials stay in their
                    // order ahead of regular items: specials A,B and items X,Y give A,B,X,Y.
                    int index = 0;
                    for(ListenSpecialItem s: mListenSpecialItem)
                    {
                        ListenAgainItem item = new ListenAgainItem();
                        
                        item.program_title = s.program_title;
                        item.broad_date = s.broad_date;
                        item.playurl = s.playurl;
                        item.isSpecial = true;
                        
                        mListenAgainItem.add(index++, item);
                    }
                }
                
                // A new adapter is built on every response instead of updating the old one.
                mListenAgainListAdapter = new ListenAgainListAdapter(mContext, mListenAgainItem);
                mListenAgainListView.setAdapter(mListenAgainListAdapter);
                
                if(mListenAgainItem.size() != 0) {
                    mListenAgainListView.clearFocus();
                    // Posted so the jump to the top runs after the list has processed the new
                    // adapter; focus is cleared first, and an empty list skips this.
                    mListenAgainListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListenAgainListView.setSelection(0);
                        }
                    });
                }
                mAppManager.sendEvent(12);
            }
        };
    }
    
    /**
     * Failure of the replay request only sends event 12, leaving the previous adapter and list
     * contents in place.
     */
    private Response.ErrorListener reqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mAppManager.sendEvent(12);
            }
        };
    }
}
