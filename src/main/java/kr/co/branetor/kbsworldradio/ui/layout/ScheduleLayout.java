/*
 * Shows a weekly broadcast schedule, with seven day buttons in a row, a column of channel buttons
 * and a list of schedule items. Picking a day starts a pass that requests that day's schedule for
 * each channel in turn, from index 0. The success listener shows only channels that have items,
 * stacks them without gaps, and calls requestSchedule again for the next index until every channel
 * has been checked. Picking a channel requests only that channel. Event 11 is sent to the app
 * manager before each request, and event 12 when a load ends or fails.
 */
package kr.co.branetor.kbsworldradio.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;
import kr.co.branetor.kbsworldradio.KBSWorldRadioAppManager;
import kr.co.branetor.kbsworldradio.R;
import kr.co.branetor.kbsworldradio.data.json.GetScheduleJson;
import kr.co.branetor.kbsworldradio.data.json.ScheduleItem;
import kr.co.branetor.kbsworldradio.data.model.DataConst;
import kr.co.branetor.kbsworldradio.http.GsonRequest;
import kr.co.branetor.kbsworldradio.ui.listadapter.ScheduleListAdapter;
import kr.co.branetor.kbsworldradio.utils.Utilities;

public class ScheduleLayout extends RelativeLayout implements DataConst, View.OnClickListener {

	/**
	 * Sizes in dp for the channel buttons. Button slot k has its top at 67 + k * (13 + 43) dp, so
	 * slot 2 sits at 179 dp.
	 */
	static final int CHANNEL_BTN_LMARGIN	= 13;
	static final int CHANNEL_BTN_TOP		= 67;
	static final int CHANNEL_BTN_SIZE		= 43;
	static final int CHANNEL_BTN_GAP		= 13;

	private Context mContext = null;

	private String[]			channelList = null;
	private ImageButton[]		mDayBtn = new ImageButton[7];
	private ImageButton[]		mChannelBtn = null;
	/**
	 * Day index 0..6 with 0 for Sunday, which matches the order of mDayBtn.
	 */
	private int					mCurrentDay = 0;
	private int					mCurrentChannel = 0;

	private ListView			mScheduleListView;
	private ScheduleListAdapter	mScheduleListAdapter;

	/**
	 * Holds -1 when no pass is running, otherwise the channel index being requested in the current
	 * pass.
	 */
	private int					checkingChannel = -1;
	/**
	 * firstChannel is the channel to select when a pass ends, or -1 if no channel had items.
	 * visibleChannels counts the channels shown so far and picks the slot for the next one.
	 */
	private int					firstChannel = -1;
	private int					visibleChannels = 0;

	/**
	 * One-time flag for the extra request made on SDK levels before Honeycomb.
	 */
	private boolean				mFirstDraw = false;

	private ArrayList<ScheduleItem> mScheduleItem = new ArrayList<ScheduleItem>();	

	private KBSWorldRadioAppManager mAppManager = KBSWorldRadioApp.getAppManager();

    /*
	 * Constructor - Context
	 */
    public ScheduleLayout(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    /*
	 * Constructor - Context, AttributeSet
	 */
    public ScheduleLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        initViews();
    }

    /*
	 * Constructor - Context, AttributeSet, int
	 */
    public ScheduleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
    }

    /*
     * Initialize
     */
	public void initViews() {

		// Clears every child, including channel buttons from an earlier call, so calling initViews
		// again does not stack a second inflated layout.
		this.removeAllViews();

		// Create layout
		View scheduleLayout = View.inflate(mContext, R.layout.layout_schedule, null);

		// Add base layout
		this.addView(scheduleLayout);

		// Listview
		mScheduleListView = (ListView) findViewById(R.id.scheduleListView);

		// Channel list
		channelList = mAppManager.getChannelList();

		// Create channel button
		if ( mChannelBtn != null ) {
			// These buttons were already detached by removeAllViews above, so this mainly drops
			// the old array.
			for ( ImageButton temp : mChannelBtn ) {
				this.removeView( temp );
			}
			mChannelBtn = null;
		}

		if ( channelList != null ) {
			// One button per channel, placed by index for now. All start invisible and are only
			// shown once a pass finds items for their channel.
			mChannelBtn = new ImageButton[channelList.length];

			for ( int i = 0; i < channelList.length; i++ ) {

				RelativeLayout.LayoutParams layoutParams 
					= new RelativeLayout.LayoutParams 
						((int)TypedValue.applyDimension 
								(TypedValue.COMPLEX_UNIT_DIP, CHANNEL_BTN_SIZE, getResources().getDisplayMetrics()),
						 (int)TypedValue.applyDimension 
								(TypedValue.COMPLEX_UNIT_DIP, CHANNEL_BTN_SIZE, getResources().getDisplayMetrics()));
				layoutParams.setMargins 
					((int)TypedValue.applyDimension 
							(TypedValue.COMPLEX_UNIT_DIP, CHANNEL_BTN_LMARGIN, getResources().getDisplayMetrics()),
					 (int)TypedValue.applyDimension 
							(TypedValue.COMPLEX_UNIT_DIP, CHANNEL_BTN_TOP + ( i * ( CHANNEL_BTN_GAP + CHANNEL_BTN_SIZE ) ), getResources().getDisplayMetrics()), 
					0, 0);
	
				mChannelBtn[i] = new ImageButton( mContext );
				mChannelBtn[i].setImageDrawable(KBSWorldRadioApp.makeSelector(KBSWorldRadioApp.getDrawableIconOnairChannel(channelList[i], "UP"), 
																			  KBSWorldRadioApp.getDrawableIconOnairChannel(channelList[i], "DN")));
				mChannelBtn[i].setLayoutParams(layoutParams);
				mChannelBtn[i].setOnClickListener(this);
				// The id is set to the channel index so that onClick can map a click back to a
				// channel. These small ids must not equal the day buttons' resource ids, or a
				// click would take a day branch.
				mChannelBtn[i].setTag(i);
				mChannelBtn[i].setId(i);
				mChannelBtn[i].setBackgroundColor(Color.TRANSPARENT);
				mChannelBtn[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
				mChannelBtn[i].setPadding(0, 0, 0, 0);
				mChannelBtn[i].setVisibility(View.INVISIBLE);
				
				this.addView(mChannelBtn[i]);
			}
		}
		
		// Day button
		mDayBtn[0] = ((ImageButton) this.findViewById(R.id.scheduleSunBtn));			mDayBtn[0].setOnClickListener(this);
		mDayBtn[1] = ((ImageButton) this.findViewById(R.id.scheduleMonBtn));			mDayBtn[1].setOnClickListener(this);
		mDayBtn[2] = ((ImageButton) this.findViewById(R.id.scheduleTueBtn));			mDayBtn[2].setOnClickListener(this);
		mDayBtn[3] = ((ImageButton) this.findViewById(R.id.scheduleWedBtn));			mDayBtn[3].setOnClickListener(this);
		mDayBtn[4] = ((ImageButton) this.findViewById(R.id.scheduleThuBtn));			mDayBtn[4].setOnClickListener(this);
		mDayBtn[5] = ((ImageButton) this.findViewById(R.id.scheduleFriBtn));			mDayBtn[5].setOnClickListener(this);
		mDayBtn[6] = ((ImageButton) this.findViewById(R.id.scheduleSatBtn));			mDayBtn[6].setOnClickListener(this);

		mCurrentDay = 0;
		mCurrentChannel = 0;

		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives the mDayBtn
		// index. Wednesday is 4, which gives 3.
		mCurrentDay = GregorianCalendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		mDayBtn[mCurrentDay].setSelected(true);

		if ( mChannelBtn != null && mChannelBtn.length > 0 ) 
			mChannelBtn[mCurrentChannel].setSelected(true);
		
		// The day buttons must be laid out before drawDayButton runs. drawDayButton deselects and
		// reselects the same day here, then starts the first pass.
		patchButtonLayout();
		drawDayButton( mCurrentDay );
	}

	private void requestSchedule() {

		// With no channels, nothing is requested and no event is sent.
		if ( channelList == null || channelList.length == 0 )
			return;

		RequestQueue queue = mAppManager.getRequestQueue();

		String pUrl = KBSWorldRadioApp.mUrlSchedule;
		String url;

		// A configured URL template is filled by name with CH, WEEK, UTC and LANG. Otherwise the
		// string resource is formatted with four positional values and no language. During a pass
		// the channel is checkingChannel, otherwise it is mCurrentChannel.
		if ( pUrl != null && !pUrl.isEmpty() ) {

			Map<String, String> params = new HashMap<String, String>();

			params.put("CH", channelList[checkingChannel != -1 ? checkingChannel : mCurrentChannel]);
			params.put("WEEK", ""+mCurrentDay);
			params.put("UTC", Utilities.getCurrentTimezoneOffset());
			params.put("LANG", KBSWorldRadioApp.getLanguageType());
			
			url = Utilities.replaceParams( pUrl, params );

		} else {

			url = getResources().getString 
					(R.string.url_getschedule, 
							"http://schedule.example/ipod/radio/", 									// %1$s
							Utilities.encodeUriComponent(channelList[checkingChannel != -1 ? checkingChannel : mCurrentChannel]), 	// %2$s
							Utilities.encodeUriComponent(mCurrentDay+""), 												// %3$s
							Utilities.encodeUriComponent(Utilities.getCurrentTimezoneOffset()));	// %4$s
		}

		GsonRequest<GetScheduleJson> myReq = 
			new GsonRequest<GetScheduleJson>
				(Request.Method.POST,
				 url,
				 null,
				 GetScheduleJson.class,
				 reqScheduleSuccessListener(),
				 reqErrorListener(),
				 "getSchedule");

		// Drops any request still pending under this layout's tag, so only the newest request can
		// deliver. The new request is tagged only after the cancel, so it is not cancelled itself.
		queue.cancelAll( this );
		myReq.setTag( this );
		queue.add( myReq );
		mAppManager.sendEvent( 11 );
	}

	private Response.Listener<GetScheduleJson> reqScheduleSuccessListener() {
		return new Response.Listener<GetScheduleJson>() {

			@Override
			public void onResponse(GetScheduleJson response) 
			{
				// Set when the load is finished, so the end-of-load step below runs.
				boolean collectChannel = false;

				if ( checkingChannel != -1 ) {

					// A channel with items takes slot visibleChannels - 1, so empty channels leave
					// no gap. If channels 0 and 2 have items and channel 1 does not, channel 2
					// goes to slot 1, at 67 + 56 = 123 dp.
					if ( response.items.size() != 0 ) {

						// The first channel found with items is kept, unless the current channel
						// also has items, which wins so the user's selection is kept.
						if ( firstChannel == -1 )
							firstChannel = checkingChannel;
						if ( checkingChannel == mCurrentChannel )
							firstChannel = checkingChannel;

						visibleChannels++;

						RelativeLayout.LayoutParams layoutParams 
							= new RelativeLayout.LayoutParams 
								((int)TypedValue.applyDimension 
										(TypedValue.COMPLEX_UNIT_DIP, CHANNEL_BTN_SIZE, getResources().getDisplayMetrics()),
								 (int)TypedValue.applyDimension 
										(TypedValue.COMPLEX_UNIT_DIP, CHANNEL_BTN_SIZE, getResources().getDisplayMetrics()));
						layoutParams.setMargins 
							((int)TypedValue.applyDimension 
									(TypedValue.COMPLEX_UNIT_DIP, CHANNEL_BTN_LMARGIN, getResources().getDisplayMetrics()),
							 (int)TypedValue.applyDimension 
									(TypedValue.COMPLEX_UNIT_DIP, CHANNEL_BTN_TOP + ( (visibleChannels - 1) * ( CHANNEL_BTN_GAP + CHANNEL_BTN_SIZE ) ), getResources().getDisplayMetrics()), 
							0, 0);

						mChannelBtn[checkingChannel].setLayoutParams(layoutParams);

						mChannelBtn[checkingChannel].setVisibility(View.VISIBLE);

					} else
						mChannelBtn[checkingChannel].setVisibility(View.INVISIBLE);
				}

				// Show the schedule of the current channel
				if ( response.items.size() != 0 && ( checkingChannel == -1 || checkingChannel == mCurrentChannel ) ) {

					// The list is replaced only by a non-empty response for a single-channel
					// request, or for the current channel during a pass. Responses for other
					// channels never overwrite it.
					mScheduleItem.clear();
					mScheduleItem = response.items;
					mScheduleListAdapter = new ScheduleListAdapter( mContext, mScheduleItem );
					mScheduleListView.setAdapter( mScheduleListAdapter );
					mScheduleListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					mScheduleListView.clearFocus();

					// Posted so the selection is applied after the new adapter has been attached
					// and laid out.
					mScheduleListView.post(new Runnable() {
						@Override
						public void run()
						{
							// Select the first item
			                mScheduleListView.setSelection(0);
						}
					});
				}

				// Loop to collect channels
				if ( checkingChannel != -1 ) {

					// Moves to the next channel and returns at once, leaving the end-of-load step
					// to the last response of the pass.
					if ( ++checkingChannel < channelList.length ) {

						requestSchedule();
						return;
					}

					checkingChannel = -1;

					// If the current channel had no items but another channel did,
					// drawChannelButton switches to that channel. Its single request comes back
					// with checkingChannel at -1 and ends the load there. If no channel had items,
					// the list takes the last, empty, response.
					if ( firstChannel != mCurrentChannel ) {

						if ( firstChannel != -1 )
							drawChannelButton( firstChannel );
						else {
							mScheduleItem.clear();
							mScheduleItem = response.items;
							mScheduleListAdapter = new ScheduleListAdapter( mContext, mScheduleItem );
							mScheduleListView.setAdapter( mScheduleListAdapter );
							mScheduleListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

							collectChannel = true;
						}
					} else
						collectChannel = true;
				} else
					collectChannel = true;

				if ( collectChannel ) {

					// Before Honeycomb, the first completed load triggers one more request, and
					// event 12 is sent only after that one. Later loads send it at once.
					if ( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB ) {

						if ( !mFirstDraw ) {

							mFirstDraw = true;
							requestSchedule();

						} else
							mAppManager.sendEvent( 12 );

					} else
						mAppManager.sendEvent( 12 );
				}
			}
		};
	}

	private Response.ErrorListener reqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) 
			{
				// Data service error
				checkingChannel = -1;
				// Resetting checkingChannel ends the pass. Channels not yet requested keep their
				// earlier visibility.
				mAppManager.sendEvent( 12 );
			}
		};
	}

	@Override
	public void onClick(View view) {

		switch( view.getId() ) {
			case R.id.scheduleSunBtn: drawDayButton( 0 ); break;
			case R.id.scheduleMonBtn: drawDayButton( 1 ); break;
			case R.id.scheduleTueBtn: drawDayButton( 2 ); break;
			case R.id.scheduleWedBtn: drawDayButton( 3 ); break;
			case R.id.scheduleThuBtn: drawDayButton( 4 ); break;
			case R.id.scheduleFriBtn: drawDayButton( 5 ); break;
			case R.id.scheduleSatBtn: drawDayButton( 6 ); break;

			default:
				// Channel button ids are their indexes, and this check ignores ids outside the
				// channel range.
				if ( view.getId() < channelList.length )
					drawChannelButton( view.getId() );
				break;
		}
	}

	private void drawDayButton(int day) {

		// Deselects the old day before switching. The counters are then reset so the new pass
		// starts at channel 0 with no channels shown yet.
		mDayBtn[mCurrentDay].setSelected(false);
		mCurrentDay = day;
		mDayBtn[mCurrentDay].setSelected(true);

		checkingChannel = 0;
		firstChannel = -1;
		visibleChannels = 0;

		requestSchedule();
	}

	private void drawChannelButton(int channel) {

		// Runs when channel buttons exist. The new channel is requested on its own, without a
		// pass.
		if ( mChannelBtn != null )
			mChannelBtn[mCurrentChannel].setSelected(false);
		mCurrentChannel = channel;
		if ( mChannelBtn != null )
			mChannelBtn[mCurrentChannel].setSelected(true);

		requestSchedule();
	}

	private void patchButtonLayout() {

    	// Lays the seven day buttons out in equal widths, starting 39 px from the left with 3 px
    	// gaps, all in raw pixels. Height and top margin are dp values scaled by the density. On a
    	// 1080 px screen the width is (1080 - 39 - 18) / 7 = 146 px after integer division.
    	// Saturday's left edge is then 39 + 876 + 18 = 933 px, and the button ends at 1079 px.
    	int mWidthPixels = KBSWorldRadioApp.mDisplayMetrics.widthPixels;
		int mHeight     = (int)(30 * KBSWorldRadioApp.mDensity);
		int mWidth      = (mWidthPixels - 39 - (3 * 6)) / 7;
		int mMarginTop  = (int)(20 * KBSWorldRadioApp.mDensity);
		
		RelativeLayout.LayoutParams layoutParamsSunSatBtn = new RelativeLayout.LayoutParams(mWidth, mHeight);
		layoutParamsSunSatBtn.leftMargin = 39;
		layoutParamsSunSatBtn.topMargin  = mMarginTop;
		mDayBtn[0].setLayoutParams(layoutParamsSunSatBtn);
		
		layoutParamsSunSatBtn = new RelativeLayout.LayoutParams(mWidth, mHeight);
		layoutParamsSunSatBtn.leftMargin = 39 + (mWidth * 1) + (3 * 1);
		layoutParamsSunSatBtn.topMargin  = mMarginTop;
		mDayBtn[1].setLayoutParams(layoutParamsSunSatBtn);	
		
		layoutParamsSunSatBtn = new RelativeLayout.LayoutParams(mWidth, mHeight);
		layoutParamsSunSatBtn.leftMargin = 39 + (mWidth * 2) + (3 * 2);
		layoutParamsSunSatBtn.topMargin  = mMarginTop;
		mDayBtn[2].setLayoutParams(layoutParamsSunSatBtn);
		
		layoutParamsSunSatBtn = new RelativeLayout.LayoutParams(mWidth, mHeight);
		layoutParamsSunSatBtn.leftMargin = 39 + (mWidth * 3) + (3 * 3);
		layoutParamsSunSatBtn.topMargin  = mMarginTop;
		mDayBtn[3].setLayoutParams(layoutParamsSunSatBtn);
		
		layoutParamsSunSatBtn = new RelativeLayout.LayoutParams(mWidth, mHeight);
		layoutParamsSunSatBtn.leftMargin = 39 + (mWidth * 4) + (3 * 4);
		layoutParamsSunSatBtn.topMargin  = mMarginTop;
		mDayBtn[4].setLayoutParams(layoutParamsSunSatBtn);
		
		layoutParamsSunSatBtn = new RelativeLayout.LayoutParams(mWidth, mHeight);
		layoutParamsSunSatBtn.leftMargin = 39 + (mWidth * 5) + (3 * 5);
		layoutParamsSunSatBtn.topMargin  = mMarginTop;
		mDayBtn[5].setLayoutParams(layoutParamsSunSatBtn);
		
		layoutParamsSunSatBtn = new RelativeLayout.LayoutParams(mWidth, mHeight);
		layoutParamsSunSatBtn.leftMargin = 39 + (mWidth * 6) + (3 * 6);
		layoutParamsSunSatBtn.topMargin  = mMarginTop;
		mDayBtn[6].setLayoutParams(layoutParamsSunSatBtn);
    }
}
