/*
 * Shows the week's program schedule for one channel, with seven day buttons across the top and a
 * vertical column of channel icon buttons. Choosing a day starts a sweep: pendingChannel walks
 * every channel index, and each response triggers the next request. Only channels that have
 * programs that day are revealed and stacked without gaps. At the end the selected channel's list
 * is shown, or the view switches to the first channel that had programs. Choosing a channel
 * fetches only that channel. Each request sends loading show and stop events to the radio manager,
 * and any earlier request is canceled before a new one starts.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

import kr.co.branetor.kbsworldradio.data.json.GetScheduleJson;
import kr.co.branetor.kbsworldradio.ui.listadapter.ScheduleListAdapter;
import network.NetworkCall;
import network.RequestCallback;
import kr.co.branetor.kbsworldradio.data.model.DataConst;
import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;
import kr.co.branetor.kbsworldradio.R;
import player.PlayerManager;

public class ChannelTabView extends RelativeLayout implements DataConst, View.OnClickListener {

    private ScheduleListAdapter adapter;

    private ListView listView;
    /**
     * Indexed 0 for Sunday to 6 for Saturday, matching DAY_OF_WEEK minus one in initView and the
     * left-to-right layout order.
     */
    private Button[] dayButtons = new Button[7];
    /**
     * One button per entry of channelCodes at the same index; each button's view id is also that
     * index.
     */
    private ImageButton[] channelButtons = null;

    private String[] channelCodes = null;
    /**
     * Also sent to the server as the date parameter, as a decimal string.
     */
    private int selectedDayIndex = 0;
    private int selectedChannel = 0;
    /**
     * -1 when no sweep is running; otherwise the index of the channel currently being queried in a
     * day sweep.
     */
    private int pendingChannel = -1;
    /**
     * Channel whose list is shown after the sweep: the first channel with programs, or the
     * selected channel if it has any; -1 if none have been found yet.
     */
    private int lastChannel = -1;
    /**
     * Number of channels found with programs so far in the sweep; sets the vertical slot of the
     * next revealed button.
     */
    private int loadedCount = 0;

    private boolean hasPrograms = false;

    private ArrayList programs = new ArrayList<>();
    /**
     * The call in flight; loadPrograms cancels it before starting another.
     */
    private NetworkCall request = null;

    private PlayerManager radioManager = KBSWorldRadioApp.getRadioManager();
    private Context context;

    public ChannelTabView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Moves the selected state between buttons and loads the schedule. When pendingChannel is -1
     * this is a single-channel fetch, as it is when called at the end of a sweep.
     */
    private void selectChannel(int idx) {

        if (channelButtons != null) channelButtons[selectedChannel].setSelected(false);

        selectedChannel = idx;

        if (channelButtons != null) channelButtons[idx].setSelected(true);

        loadPrograms();

    }

    /**
     * Resets the sweep state and starts probing from channel 0 for the new day.
     */
    private void selectDay(int idx) {

        dayButtons[selectedDayIndex].setSelected(false);

        selectedDayIndex = idx;
        dayButtons[idx].setSelected(true);

        pendingChannel = 0;
        lastChannel = -1;
        loadedCount = 0;

        loadPrograms();
    }

    /**
     * Lays the seven day buttons out in one row of equal width. Only height and top are scaled by
     * density; width, gap and left start are raw pixels. On a 1080 px screen the width is
     * (1080-57)/7 = 146 and the left edges are 39, 188, 337 and so on.
     */
    private void layoutDayButtons() {

        int margin = 3;
        int deviceWidth = KBSWorldRadioApp.displayMetrics.widthPixels;
        int height = (int) (30 * KBSWorldRadioApp.density);
        int width = (deviceWidth - 57) / 7;
        int topPos = (int) (20 * KBSWorldRadioApp.density);
        int leftPos = 39;

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
        param.leftMargin = leftPos;
        param.topMargin = topPos;
        dayButtons[0].setLayoutParams(param);
        leftPos += width + margin;

        param = new RelativeLayout.LayoutParams(width, height);
        param.leftMargin = leftPos;
        param.topMargin = topPos;
        dayButtons[1].setLayoutParams(param);
        leftPos += width + margin;

        param = new RelativeLayout.LayoutParams(width, height);
        param.leftMargin = leftPos;
        param.topMargin = topPos;
        dayButtons[2].setLayoutParams(param);
        leftPos += width + margin;

        param = new RelativeLayout.LayoutParams(width, height);
        param.leftMargin = leftPos;
        param.topMargin = topPos;
        dayButtons[3].setLayoutParams(param);
        leftPos += width + margin;

        param = new RelativeLayout.LayoutParams(width, height);
        param.leftMargin = leftPos;
        param.topMargin = topPos;
        dayButtons[4].setLayoutParams(param);
        leftPos += width + margin;

        param = new RelativeLayout.LayoutParams(width, height);
        param.leftMargin = leftPos;
        param.topMargin = topPos;
        dayButtons[5].setLayoutParams(param);
        leftPos += width + margin;

        param = new RelativeLayout.LayoutParams(width, height);
        param.leftMargin = leftPos;
        param.topMargin = topPos;
        dayButtons[6].setLayoutParams(param);
    }

    /**
     * 프로그램 표시
     */
    private void loadPrograms() {
        // With no channels, nothing is requested and no loading event is sent.
        if (channelCodes == null || channelCodes.length == 0) {
            return;
        }

        // During a sweep the channel being probed is queried; otherwise the selected one.
        String channelName = pendingChannel == -1 ? channelCodes[selectedChannel] : channelCodes[pendingChannel];
        // The day index itself is the date parameter, so Tuesday is sent as "2".
        String dateStr = selectedDayIndex + "";

        if (request != null) request.cancel();
        request = radioManager.getRepository().getChannelSchedule(channelName, dateStr);
        request.enqueue(new RequestCallback() {

            @Override
            public void onSuccess(Object result) {
                onResult((GetScheduleJson) result);
            }

            @Override
            public void onFailure(NetworkCall call, Throwable e) {
                // A failed request ends any sweep, so the remaining channels are not probed and
                // their buttons keep their current visibility.
                pendingChannel = -1;
                radioManager.notifyEvent(APP_EVENT_LOADING_STOP);
            }

            public void onResult(GetScheduleJson apiResult) {
                // 전체 채널 조회 중: 편성이 있는 채널의 버튼만 표시한다.
                if (pendingChannel != -1) {
                    if (apiResult.items.size() != 0) {
                        // The first channel with programs is remembered, and the selected channel
                        // replaces it whenever it has programs itself.
                        if (lastChannel == -1) lastChannel = pendingChannel;
                        if (pendingChannel == selectedChannel) lastChannel = pendingChannel;

                        loadedCount++;

                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics()),
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics()));
                        // Revealed buttons are stacked by count, not by index. The third channel
                        // found goes to 67 + 2*56 = 179 dp, so hidden channels leave no gaps.
                        param.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics()),
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 67 + ((loadedCount - 1) * 56), getResources().getDisplayMetrics()),
                                0, 0);

                        channelButtons[pendingChannel].setLayoutParams(param);
                        channelButtons[pendingChannel].setVisibility(View.VISIBLE);

                    } else {
                        channelButtons[pendingChannel].setVisibility(View.INVISIBLE);
                    }
                }

                // The list is replaced for a single fetch with items, or during a sweep only when
                // the probed channel is the selected one. An empty single-channel result leaves
                // the previous list in place.
                if (apiResult.items.size() != 0 && (pendingChannel == -1 || (pendingChannel == selectedChannel))) {
                    programs.clear();
                    programs = apiResult.items;

                    adapter = new ScheduleListAdapter(context, programs);
                    listView.setAdapter(adapter);
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                    listView.clearFocus();
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            // 항목을 제일 위로.
                            listView.setSelection(0);
                        }
                    });
                }

                if (pendingChannel != -1) {
                    // Advance to the next channel. The next request is started from inside this
                    // callback, and returning early skips the loading stop because that request
                    // shows loading again.
                    ++pendingChannel;

                    if (pendingChannel < channelCodes.length) {
                        loadPrograms();
                        return;
                    } else {

                        pendingChannel = -1;

                        // At the end of the sweep, if the selected channel had no programs, the
                        // view switches to lastChannel, which loads it as a single fetch. If no
                        // channel had any (-1), the last channel's empty result is shown, which
                        // clears the list.
                        if (lastChannel != selectedChannel) {
                            if (lastChannel != -1) {
                                selectChannel(lastChannel);
                                return;
                            } else {
                                programs.clear();
                                programs = apiResult.items;

                                adapter = new ScheduleListAdapter(context, programs);
                                listView.setAdapter(adapter);
                                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            }
                        }
                    }
                }

                // Reached after a single fetch or at the end of a sweep whose selected channel
                // already holds the list.
                radioManager.notifyEvent(APP_EVENT_LOADING_STOP);
            }
        });

        // Sent after the request is enqueued; every callback path ends in a stop event or in
        // another request.
        radioManager.notifyEvent(APP_EVENT_LOADING_SHOW);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.sunday:
                selectDay(DATE_SUN);
                break;
            case R.id.monday:
                selectDay(DATE_MON);
                break;
            case R.id.tuesday:
                selectDay(DATE_TUE);
                break;
            case R.id.wednesday:
                selectDay(DATE_WED);
                break;
            case R.id.thursday:
                selectDay(DATE_THU);
                break;
            case R.id.friday:
                selectDay(DATE_FRI);
                break;
            case R.id.saturday:
                selectDay(DATE_SAT);
                break;
            default:
                // Day buttons carry layout resource ids, while channel buttons carry their array
                // index as id, so any other id lower than the channel count selects that channel.
                if (v.getId() < channelCodes.length) {
                    selectChannel(v.getId());
                }
        }
    }

    /**
     * Rebuilds the layout and the channel buttons from PlayerManager.getNames(), selects today's
     * day and channel 0, then starts a sweep.
     */
    public void initView() {
        removeAllViews();

        addView(View.inflate(context, R.layout.view_channel_epg, null));

        listView = (ListView) findViewById(R.id.schedule);
        channelCodes = PlayerManager.getNames();

        // Detaches buttons left from an earlier call before new ones are built.
        if (channelButtons != null) {
            for (ImageButton button : channelButtons)
                this.removeView(button);
            channelButtons = null;
        }
        if (channelCodes != null) {
            channelButtons = new ImageButton[channelCodes.length];

            for (int i = 0; i < channelCodes.length; ++i) {
                // Initial slot by index at 67 + i*56 dp; the sweep moves revealed buttons into
                // compact slots.
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics()),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics()));
                param.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics()),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 67 + (i * 56), getResources().getDisplayMetrics()),
                        0, 0);

                channelButtons[i] = new ImageButton(context);
                channelButtons[i].setImageDrawable(KBSWorldRadioApp.createIconSelector(
                        KBSWorldRadioApp.getIconOnairChannelDrawable(channelCodes[i], "UP"),
                        KBSWorldRadioApp.getIconOnairChannelDrawable(channelCodes[i], "DN")));
                channelButtons[i].setLayoutParams(param);
                channelButtons[i].setOnClickListener(this);
                channelButtons[i].setTag(i);
                // The index doubles as the view id that onClick relies on.
                channelButtons[i].setId(i);
                channelButtons[i].setBackgroundColor(Color.TRANSPARENT);
                channelButtons[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
                channelButtons[i].setPadding(0, 0, 0, 0);
                // Every channel stays hidden until the sweep finds programs for it.
                channelButtons[i].setVisibility(View.INVISIBLE);

                this.addView(channelButtons[i]);
            }
        }
        dayButtons[0] = (Button) findViewById(R.id.sunday);
        dayButtons[0].setOnClickListener(this);

        dayButtons[1] = (Button) findViewById(R.id.monday);
        dayButtons[1].setOnClickListener(this);

        dayButtons[2] = (Button) findViewById(R.id.tuesday);
        dayButtons[2].setOnClickListener(this);

        dayButtons[3] = (Button) findViewById(R.id.wednesday);
        dayButtons[3].setOnClickListener(this);

        dayButtons[4] = (Button) findViewById(R.id.thursday);
        dayButtons[4].setOnClickListener(this);

        dayButtons[5] = (Button) findViewById(R.id.friday);
        dayButtons[5].setOnClickListener(this);

        dayButtons[6] = (Button) findViewById(R.id.saturday);
        dayButtons[6].setOnClickListener(this);

        selectedDayIndex = selectedChannel = 0;
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives the index
        // into dayButtons.
        selectedDayIndex = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        dayButtons[selectedDayIndex].setSelected(true);

        if (channelButtons != null) {
            channelButtons[selectedChannel].setSelected(true);
        }
        layoutDayButtons();

        // selectDay first clears and then sets the same day's selection, then starts the sweep for
        // today.
        selectDay(selectedDayIndex);
    }
}
