/*
 * Main radio screen: it builds the player UI, loads channel groups over the network, builds one
 * button per channel, and passes user actions to the radio service while it receives player events
 * through the PlayerListener callbacks. onCreate either sends the user to the intro screen or
 * registers as the manager's listener, reads the service, the favorites and the volume, and then
 * calls initViews. initViews wires the views and calls loadChannels. On success, loadChannels
 * replaces groupData, rebuilds the channel buttons, hands the names to the service and selects a
 * channel. The languageChanged and pendingChannel pair carries a cross-language favorite selection
 * across that asynchronous reload. A Handler reruns progressUpdater every 120 ms during playback
 * to drive the arcs and the visualizer.
 */
package kr.co.branetor.kbsworldradio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import player.PlayerManager;

import adapter.ChannelPagerAdapter;
import app.dialog.DialogHelper;
import kr.co.branetor.kbsworldradio.data.json.ChannelDetailItem;
import kr.co.branetor.kbsworldradio.data.json.ChannelItem;
import kr.co.branetor.kbsworldradio.data.json.GetStreamingJson;
import kr.co.branetor.kbsworldradio.data.json.ListenAgainItem;
import network.NetworkCall;
import network.RequestCallback;
import app.util.Logger;
import app.util.MiscUtils;
import kr.co.branetor.kbsworldradio.data.model.FavoriteInfo;
import kr.co.branetor.kbsworldradio.data.model.DataConst;

import java.util.ArrayList;

import kr.co.branetor.commonlibproject.KBSCommonWebViewActivity;
import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;
import kr.co.branetor.kbsworldradio.R;
import kr.co.branetor.kbsworldradio.service.RadioService;
import kr.co.branetor.kbsworldradio.ui.widget.AutoResizeTextView;
import kr.co.branetor.kbsworldradio.ui.widget.ListNavigator;
import kr.co.branetor.kbsworldradio.ui.widget.SeekArc;
import kr.co.branetor.kbsworldradio.ui.widget.SlidingUpPanelLayout;
import kr.co.branetor.kbsworldradio.ui.widget.VisualizerView;

/**
 * 메인 액티비티
 */
public class MainActivity extends Activity implements DataConst, View.OnClickListener, PlayerManager.PlayerListener {

	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no main screen is alive.
	 */
	public static MainActivity instance;
	
	private AudioManager audioManager; 
	/**
	 * mVolume is the current music-stream level in device steps and mMaxVolume is that stream's
	 * top step; both are read from AudioManager in onCreate.
	 */
	private int mVolume, mMaxVolume;	
	/**
	 * Volume shown as a 0-100 percentage for volumeBar, e.g. level 7 of max 15 gives 700 / 15 =
	 * 46.
	 */
	private int mVolumeBar2Value = 0;
	/**
	 * Uses the system display density and truncates, e.g. 123 dp at density 2.75 is 338.25, which
	 * becomes 338 px.
	 */
	static public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		  return (int)(dp * displayMetrics.density);
	}     	

	private Context context;
	static ImageView							logoImage;
	private SlidingUpPanelLayout				slidingPanel;
	private ListNavigator 						navigator;
	private ViewPager							viewPager;
	private ChannelPagerAdapter 				pagerAdapter;
	private SeekArc								progressArc;
	private SeekArc								tuneArc;
	private SeekBar								volumeBar;
	private ImageButton							languageButton;
	private Button								favoriteButton;
	private Button 								newsButton;
	private Button 								playPauseButton;
	private ImageView 							artworkImage;
	private ImageView 							backgroundImage;

	private ImageView 							panelHandle;
	private TextView 							titleText;
	private TextView 							subtitleText;
	private AlertDialog 						languageDialog;
	private AutoResizeTextView 					languageText;
	
	/**
	 * Indexed by the same value that selectTab uses for the pager page and the navigator position,
	 * so a tab type outside 0..3 would overrun this array.
	 */
	private Button[]							tabButtons = new Button[4];
	/**
	 * Stays null until the first successful load; each slot's index equals its channelNames index
	 * and the button's id and tag.
	 */
	private ImageButton[]						channelButtons = null;
	
	/**
	 * Replaced by response.Channel on every successful load; getCurrentGroup searches its items by
	 * language.
	 */
	private ChannelItem							groupData = new ChannelItem();
	private String[] 							channelNames;
	/**
	 * Index into channelNames and channelButtons of the highlighted channel.
	 */
	private int									selectedIndex = 0;
	private int									currentTab = 0;
	private RadioService						radioService;
	/**
	 * Marks a progress dialog as shown, so show and hide each act once per cycle.
	 */
	private boolean								loading;	
	/**
	 * Mode passed in by the most recent onPlay call.
	 */
	int 										panelMode = MODE_CHENNEL;	
	String 										nowPlaying = "";
	private VisualizerView						visualizer;							
	/**
	 * Set together with pendingChannel by onChannelChanged when a favorite belongs to another
	 * language. The next successful load then selects pendingChannel, and selectChannelByName
	 * clears the flag.
	 */
	private boolean 							languageChanged = false;
	private String 								pendingChannel = "";
	/**
	 * Raw list of FavoriteInfo, replaced in onCreate by the manager's list; the favorite checks
	 * cast it back to ArrayList<FavoriteInfo>.
	 */
	private ArrayList							favorites = new ArrayList();
	/**
	 * Converts between playback positions and arc percentages in both directions.
	 */
	private MiscUtils							seekMapper;

	private static PlayerManager				radioManager;

	
	/**
	 * Runs after every successful load, before any pending cross-language channel is applied.
	 */
	private void selectDefaultChannel() {
		setChannelIndex(0);
	}
	
	/**
	 * Tapping the tab of an already expanded panel collapses the panel. Otherwise the panel
	 * expands, the pager moves to that page, and the highlight, navigator, anchor point and handle
	 * art switch to the new tab.
	 */
	private void selectTab(int type) {
		if (currentTab == type && slidingPanel.isPanelExpanded()) {
			slidingPanel.collapsePanel();
			return;
		}
		
		slidingPanel.expandPanel();
		viewPager.setCurrentItem(type);
		
		// The old highlight must be cleared before currentTab is reassigned, because the previous
		// index is lost after that.
		tabButtons[currentTab].setSelected(false);
		currentTab = type;
		navigator.setPosition(type);
		navigator.invalidate();
		tabButtons[currentTab].setSelected(true);

		switch (type) {
		case MENU_SCHEDULE:
			// Anchor points are given in dp and scaled by the app density.
			slidingPanel.setAnchorPoint(KBSWorldRadioApp.density * 71.0f, KBSWorldRadioApp.density * 118.0f);
			panelHandle.setBackgroundResource(R.drawable.kbs_selector_panelkbsradio120x128);
			break;
		case MENU_LISTEN_AGAIN:
			slidingPanel.setAnchorPoint(0, KBSWorldRadioApp.density * 118.0f);
			panelHandle.setBackgroundResource(R.drawable.kbs_selector_panelkbsradio322x128);
			break;
		case MENU_FAVORITE:
			slidingPanel.setAnchorPoint(0, KBSWorldRadioApp.density * 118.0f);
			panelHandle.setBackgroundResource(R.drawable.kbs_selector_panelkbsradio240x128);
			break;
		case MENU_SETTING:
			slidingPanel.setAnchorPoint(0, KBSWorldRadioApp.density * 82.0f);
			panelHandle.setBackgroundResource(R.drawable.kbs_selector_panelkbsradio115x128);
			break;
		}
	}

	/**
	 * Measures with AT_MOST the screen size, so the result is the view's natural height capped at
	 * the screen height, and it is available before any layout pass.
	 */
	public static int measureHeight(View view) { 
		Display display = ((WindowManager)view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		Point size = new Point(); 
		display.getSize(size); 

		int screenWidth = size.x; 
		int screenHeight = size.y; 

		view.measure( 
				View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST), 
				View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST)); 

		return view.getMeasuredHeight(); 
	} 

	/**
	 * Must run after setContentView and after radioManager is assigned, because it calls
	 * radioManager.getFontBook.
	 */
	private void initViews() {
		// 앱 로고를 참조한다(맨 아래 위치)
		logoImage = (ImageView) findViewById(R.id.logoimage);
		
		// 슬라이딩 패널을 구성한다 
		slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

		slidingPanel.setPanelSlideListener(panelListener);
		int panelHeight = 0;
		Point size = new Point();
		Display display = getWindowManager().getDefaultDisplay();
		display.getSize(size);
        // Screen height minus the status bar and 123 dp, scaled by 90/1473; multiplying before
        // dividing keeps precision. Example: a 2400 px screen, an 80 px status bar and density 3
        // give (2400 - 80 - 369) * 90 / 1473 = 175590 / 1473 = 119.
        panelHeight = (size.y - getStatusBarHeight() - dpToPx(123)) * 90 / 1473;
        slidingPanel.setPanelHeight(panelHeight);
		
		// 탭 네비게이션 바를 구성한다
		navigator = (ListNavigator) findViewById(R.id.nav_listnavigator);
		// Four positions, one per tab button.
		navigator.setSize(4);
		navigator.setPosition(0);
		navigator.invalidate();
		
			
		viewPager = (ViewPager) findViewById(R.id.viewpager);	
		pagerAdapter = new ChannelPagerAdapter(context);
		
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(pageListener);
		backgroundImage = (ImageView) findViewById(R.id.background);		
		
		panelHandle = (ImageView) findViewById(R.id.panel_handle);	
	    RelativeLayout.LayoutParams lp =(RelativeLayout.LayoutParams) panelHandle.getLayoutParams();
	    // Centers the handle vertically inside the collapsed panel height; the pager gets the same
	    // top margin so it starts at the handle's offset.
	    lp.topMargin = (panelHeight - measureHeight(panelHandle)) / 2;
	    panelHandle.setLayoutParams(lp);
	    RelativeLayout.LayoutParams pagerParams =(RelativeLayout.LayoutParams) viewPager.getLayoutParams();
	    pagerParams.topMargin = lp.topMargin;	    
	    viewPager.setLayoutParams(pagerParams);		


		titleText = (TextView) findViewById(R.id.title);
		// Language code "v" uses the default typeface, and every other language uses the manager's
		// book font; the language dialog repeats the same choice.
		if (KBSWorldRadioApp.getLanguage().equals("v")) {
			titleText.setTypeface(null, Typeface.NORMAL);
		} else {
			titleText.setTypeface(KBSWorldRadioApp.getRadioManager().getFontBook());
		}
		subtitleText = (TextView) findViewById(R.id.subTitle);
		subtitleText.setTypeface(radioManager.getFontBook());
		
		// 언어선택 버튼을 구성한다 
		languageButton = (ImageButton) findViewById(R.id.lanuageBtn);
		languageButton.setOnClickListener(this);
		
		favoriteButton = (Button) findViewById(R.id.favorite);
		favoriteButton.setOnClickListener(this);
	
		newsButton = (Button) findViewById(R.id.btnNews);
		newsButton.setOnClickListener(this);
		
		playPauseButton = (Button) findViewById(R.id.btnPlay);
		playPauseButton.setOnClickListener(this);
	
		artworkImage = (ImageView) findViewById(R.id.artwork);
		
		tabButtons[0] = (Button) findViewById(R.id.tab0);
		tabButtons[0].setOnClickListener(this);

		tabButtons[1] = (Button) findViewById(R.id.tab1);
		tabButtons[1].setOnClickListener(this);
		
		tabButtons[2] = (Button) findViewById(R.id.tab2);
		tabButtons[2].setOnClickListener(this);
		
		tabButtons[3] = (Button) findViewById(R.id.tab3);
		tabButtons[3].setOnClickListener(this);

		visualizer = (VisualizerView) findViewById(R.id.visualizer);
		
		// 프로그래스바 아크를 구성한다 (라이브 표시용)
		int progressStrokeWidth = (int)(KBSWorldRadioApp.density * 14.0f);
		progressArc = (SeekArc) findViewById(R.id.seekArcProgress);
		progressArc.setProgressWidth(progressStrokeWidth);
		
		// 시크 아크를 구성한다 (라이브 표시용)
		tuneArc = (SeekArc) findViewById(R.id.seekArc);
        tuneArc.setOnSeekArcChangeListener(arcListener);
        tuneArc.init();

        volumeBar = (SeekBar)findViewById(R.id.volumeBar);
        volumeBar.setOnSeekBarChangeListener(volumeListener);
        volumeBar.setProgress(mVolumeBar2Value);
	
        languageText = (AutoResizeTextView) findViewById(R.id.languageText);

		// 언어선택 다이얼로그를 구성한다 
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("Select Language");
		builder.setItems(getResources().getStringArray(R.array.cityNameEng), new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int item) {
		    	// 선택한 언어 텍스트를 언어 선택상자에 표시한다. 
		    	String[] cityNameEng = getResources().getStringArray(R.array.cityNameEng);
		    	
		    	// 선택된 언어로 방송 채널을 다시 로딩한다 
		    	String languageCode = getResources().getStringArray(R.array.cityNameN)[item];
		    	
				// 현재 선택된 언어를 알아두어야 한다
				SharedPreferences sharedPreferences = getSharedPreferences("pref", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("language", languageCode);
				// commit writes the new language synchronously, before the channel reload starts.
				editor.commit();

		    	if (languageCode.equals("v")) {
					titleText.setTypeface(null, Typeface.NORMAL);
				} else {
					titleText.setTypeface(KBSWorldRadioApp.getRadioManager().getFontBook());
				}
				
		        // The language must be set before loadChannels, because onSuccess picks the group
		        // through getCurrentGroup, which reads KBSWorldRadioApp.getLanguage().
		        KBSWorldRadioApp.setLanguage(languageCode);
		        languageText.setText(cityNameEng[item]);
		        languageText.autoResize();
		        loadChannels();
		    }
		});
		languageDialog = builder.create();

		// 언어 선택창에 설정된 언어를 표시한다	
		String[] cityNameEng = getResources().getStringArray(R.array.cityNameEng);
    	String[] cityNameN = getResources().getStringArray(R.array.cityNameN);
    	int langIndex = 0;
    	// Finds the current language code in cityNameN and shows its English label; if nothing
    	// matches, languageText keeps its layout text.
    	for(; langIndex < cityNameN.length; langIndex++) {
    		if(cityNameN[langIndex].equals(KBSWorldRadioApp.getLanguage())){
    			languageText.setText(cityNameEng[langIndex]);
		        languageText.autoResize();
    			break;
    		}
    	}
		
		setTabLayoutParams();
		// Starts the asynchronous fetch; the screen only gets channel buttons once onSuccess runs.
		loadChannels();	
		// 안내 URL 이 있으면 웹뷰로 연다
		if (KBSWorldRadioApp.introPopupUrl != null && KBSWorldRadioApp.introPopupUrl.length() > 0) {
			Intent intent = new Intent(MainActivity.this, KBSCommonWebViewActivity.class);
			intent.putExtra("url", KBSWorldRadioApp.introPopupUrl);
			startActivity(intent);
		}
		// Called after the first channel request has been queued.
		radioManager.resetLoadingSuppression();
	}

	/**
	 * Runs on a network change and does nothing unless the service is playing.
	 * NETWORK_3G_ABLE_NOT_AGREE stops playback, and its confirm allows mobile data and restarts
	 * playback. NETWORK_3G_DISABLE stops playback and offers the settings tab. NETWORK_DISABLE
	 * stops playback with a plain alert. Any other code leaves playback alone.
	 */
	private void checkPlaybackError() {
		int code = radioManager.getNetworkType();
		if (!radioService.isPlaying()) {
			return;
		}
		if (code == NETWORK_3G_ABLE_NOT_AGREE) {
			radioService.stopAndNotify();
			DialogHelper.getInstance().showConfirmWithCancel(context, R.string.network_error_wifi, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					radioManager.allowMobileData();
					radioService.togglePlayback();
				}
			});			
		} else if (code == NETWORK_3G_DISABLE) {
			radioService.stopAndNotify();
			DialogHelper.getInstance().showConfirmWithCancel(context, R.string.network_error_usim, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					selectTab(MENU_SETTING);
				}
			});
			
		} else if (code == NETWORK_DISABLE) {
			radioService.stopAndNotify();
			DialogHelper.getInstance().showAlert(context, R.string.network_error_dialog_message);
		}
	}

	/**
	 * Shows the same three dialogs as checkPlaybackError, but without the playing check and
	 * without stopping the service.
	 */
	private void showPlaybackError() {
		int code = radioManager.getNetworkType();
		if (code == NETWORK_3G_ABLE_NOT_AGREE) {
			DialogHelper.getInstance().showConfirmWithCancel(context, R.string.network_error_wifi, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					radioManager.allowMobileData();
					radioService.togglePlayback();
				}
			});			
		} else if (code == NETWORK_3G_DISABLE) {
			DialogHelper.getInstance().showConfirmWithCancel(context, R.string.network_error_usim, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					selectTab(MENU_SETTING);
				}
			});
			
		} else if (code == NETWORK_DISABLE) {
			DialogHelper.getInstance().showAlert(context, R.string.network_error_dialog_message);
		}
	}
	
	/**
	 * Four equal slots 88 dp tall, each one slot width to the right of the last. Example: 1080 px
	 * gives slots of 270 with left margins 0, 270, 540 and 810. With 1081 px the division still
	 * gives 270, leaving 1 px unused at the right.
	 */
	private void setTabLayoutParams() {
		// 탭 버튼 네 개를 화면 너비에 맞춰 나란히 배치한다
		int totalWidth = KBSWorldRadioApp.displayMetrics.widthPixels;
		int height =  (int)(KBSWorldRadioApp.density * 88);
		int slotWidth = totalWidth/4;
		
		RelativeLayout.LayoutParams parameter1 = new RelativeLayout.LayoutParams(slotWidth, height);
		parameter1.leftMargin = 0;
		tabButtons[0].setLayoutParams(parameter1); 
		
		RelativeLayout.LayoutParams parameter2= new RelativeLayout.LayoutParams(slotWidth, height);
		parameter2.leftMargin = slotWidth;
	    tabButtons[1].setLayoutParams(parameter2); 
		
	    RelativeLayout.LayoutParams parameter3= new RelativeLayout.LayoutParams(slotWidth, height);
	    parameter3.leftMargin = slotWidth * 2;	
	    tabButtons[2].setLayoutParams(parameter3);
	    
	    RelativeLayout.LayoutParams parameter4= new RelativeLayout.LayoutParams(slotWidth, height);
	    parameter4.leftMargin = slotWidth * 3;	
	    tabButtons[3].setLayoutParams(parameter4);	    
	}

	/**
	 * Playback stops even when the name is not found. Only a matching name calls selectStation and
	 * moves the highlight, and languageChanged is cleared either way.
	 */
	private void selectChannelByName(String channelName) {
        radioService.stopAndNotify();
		String[] names = channelNames;
		int index = 0;
		for (String name : names) {
			if (name.equals(channelName)) {
				radioService.selectStation(channelName);
				setChannelIndex(index);
				break;
			}
			index++;
		}
		languageChanged = false;
	}

	private void setChannelIndex(int index) {
		// Null checks allow this to run before the first load has built the buttons; the old
		// button is deselected before selectedIndex changes.
		if(channelButtons != null)	channelButtons[selectedIndex].setSelected(false);
		selectedIndex = index;
		if(channelButtons != null)	channelButtons[index].setSelected(true);
		backgroundImage.setBackgroundResource(R.drawable.kbs_shape_mainkbsradioonairback);
		// Reads selectedIndex through getCurrentChannel, so it must run after the assignment
		// above.
		updateFavoriteState();
	}

	/**
	 * Returns without effect when a dialog is already marked as shown or canCancel is false.
	 * Otherwise it sets the flag and posts the dialog to the UI thread, so it can be called from
	 * any thread.
	 */
	private void showLoading(boolean canCancel) { 
		Log.v("ceed", "showLoading mLoading: "+ loading);
		if (loading) return;
		if(!canCancel)	return;		
		loading = true;
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogHelper.getInstance().showProgress(context);
			}
		});
	}

	/**
	 * The flag is cleared before posting, so repeated calls post at most one dismissAll.
	 */
	private void hideLoading() {
		if (!loading) return;
		loading = false;
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogHelper.getInstance().dismissAll();
			}
		});
	}

	/**
	 * Requires channelNames to be loaded; selectedIndex indexes it.
	 */
	public String getCurrentChannel() {
		return channelNames[selectedIndex];
	}

	/**
	 * Returns the first group whose lang_code equals the current language, or null when no group
	 * matches.
	 */
	public ChannelDetailItem getCurrentGroup() {
		String currentLanguage = KBSWorldRadioApp.getLanguage();
		for (ChannelDetailItem group : groupData.items) {
			if (group.lang_code.equals(currentLanguage)) {
				return group;
			}
		}
		return null;
	}

    /**
     * Looks up the platform dimension "status_bar_height" and returns 0 if the identifier does not
     * exist.
     */
    public int getStatusBarHeight() { 
          int result = 0;
          int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
          if (resourceId > 0) {
              result = getResources().getDimensionPixelSize(resourceId);
          } 
          return result;
    }    
	
	/**
	 * Maps player events to UI work; LIVE_STOP pauses playback only when the Wi-Fi network is not
	 * connected.
	 */
	@Override
	public void onEvent(int type) {
		Log.e("ceed", "onEvent event: " + type);
		switch (type) {
		case APP_EVENT_LOADING_SHOW:
			Log.d("ceed", "onEvent case APP_EVENT_LOADING_SHOW:");
			showLoading(false);
			break;
			
		case APP_EVENT_LOADING_STOP:
			Log.d("ceed", "onEvent case APP_EVENT_LOADING_STOP:");
			hideLoading();
			break;
			
		case APP_EVENT_NOTIFY_NETWORK_CHECK:
			hideLoading();
			showPlaybackError();
			break;
			
		case APP_EVENT_NOTIFY_NETWORK_CHAGNE:
			checkPlaybackError();
			break;
			
		case APP_EVENT_PLAYER_ERROR:
			DialogHelper.getInstance().showAlert(context, R.string.network_error_buffer_overrun);
			break;
			
		case APP_EVENT_PLAYER_LIVE_STOP: 
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (!(wifiInfo.isConnected())) {
				radioService.pause();
			}
			break;	
		}
	}
	
	/**
	 * Restores the play icon, hides the artwork and visualizer, and stops the ticker so the arcs
	 * stay at their last values.
	 */
	@Override
	public void onPaused() {
     	playPauseButton.setBackgroundResource(R.drawable.kbs_selector_mainkbsradioon);
     	artworkImage.setVisibility(View.INVISIBLE);
     	visualizer.setVisibility(View.INVISIBLE);
		
     	handler.removeCallbacks(progressUpdater);
	}

	
	/**
	 * A main channel or a channel in the current language is selected at once. Otherwise the
	 * language is saved and switched, the label is updated, and the channel is parked in
	 * pendingChannel until the reload succeeds.
	 */
	@Override
	public void onChannelChanged(FavoriteInfo detail) {
		// 대상 채널이 메인 채널이거나, 현재 언어의 채널이면 해당 채널로 선택한다
		boolean needSelectChannel = true;
		if (KBSWorldRadioApp.isMainChannel(detail.mChannel) == false) {
			if (detail.mLanguage.equals(KBSWorldRadioApp.getLanguage()) == false) {
				needSelectChannel = false;
			}
		}
		
		if (needSelectChannel) {
			selectChannelByName(detail.mChannel);
		} 
		else {
			// 현재 선택된 언어를 알아두어야 한다
			SharedPreferences sharedPreferences = getSharedPreferences("pref", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("language", detail.mLanguage);
			editor.commit();
			
			KBSWorldRadioApp.setLanguage(detail.mLanguage);
			
			// 언어 선택창을 변경된 언어로 표시한다
			String[] cityNameEng = getResources().getStringArray(R.array.cityNameEng);
	    	String[] cityNameN = getResources().getStringArray(R.array.cityNameN);
	    	int langIndex = 0;
	    	for(; langIndex < cityNameN.length; langIndex++) {
	    		if(cityNameN[langIndex].equals(KBSWorldRadioApp.getLanguage())) {
	    			languageText.setText(cityNameEng[langIndex]);
			        languageText.autoResize();
	    			break;
	    		}
	    	}

			languageChanged = true;
			pendingChannel = detail.mChannel;	
			// The adapter refresh below runs before the asynchronous load returns; onSuccess
			// refreshes it again with the new data.
			loadChannels();
			pagerAdapter.refreshChannels();
		}
		// Runs in both branches.
		slidingPanel.collapsePanel();
	}
	
	/**
	 * Queues an asynchronous groups request, then marks loading. On failure before any success, a
	 * confirm dialog either retries and reloads the pager or ends the process; after a recorded
	 * success, a single alert is shown instead.
	 */
	public void loadChannels() {
		radioManager.getRepository().fetchGroups().enqueue(new RequestCallback<GetStreamingJson>() {
			@Override
			public void onFailure(NetworkCall<GetStreamingJson> call, Throwable t) {
				hideLoading();
				if (!radioManager.isFinished()) {
					DialogHelper.getInstance().showConfirm(context, R.string.network_error_dialog_message, new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                    if (which == DialogInterface.BUTTON_POSITIVE) {
		                    	Log.e("ceed", "POSITIVE");
		                        loadChannels();
		                        pagerAdapter.reloadData();
		                    } else {
		                    	System.exit(0);
		                    }
		                }
		            });
				} else {
					DialogHelper.getInstance().showAlert(context, R.string.network_no_channle_data_cached);
				}
			}

			@Override
			public void onSuccess(GetStreamingJson response) {
				// Records a successful load, which switches later failures to the alert branch
				// above.
				radioManager.markFinished();
				groupData = response.Channel;
	            ChannelDetailItem localGroup = getCurrentGroup();

	            channelNames = new String[localGroup.channels.size()];  
	            LinearLayout menulayout = (LinearLayout)findViewById(R.id.menu_LinearLayout);
	        	// Removes the previous buttons from the layout, so a reload after a language
	        	// change leaves no stale buttons.
	        	if ( channelButtons != null ) {	        		
	        		for (ImageButton button : channelButtons){
	        			menulayout.removeView(button);
	        		};	
	        		channelButtons = null;
	        	}  
	        	channelButtons = new ImageButton[localGroup.channels.size()];
	            for (int i = 0; i < localGroup.channels.size(); i++) {
					channelNames[i] = localGroup.channels.get(i);
					// Each button is 42x42 dp, and every button but the first gets a 10 dp left
					// margin, so gaps appear only between buttons; at density 2 that is 84 px
					// squares with 20 px gaps.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics()),
						        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics()));
					if(i != 0 ) params.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), 0, 0, 0);
					channelButtons[i] = new ImageButton(MainActivity.this);
					channelButtons[i].setImageDrawable(KBSWorldRadioApp.createIconSelector(KBSWorldRadioApp.getIconOnairChannelDrawable(localGroup.channels.get(i), "UP"), KBSWorldRadioApp.getIconOnairChannelDrawable(localGroup.channels.get(i), "DN")));
					channelButtons[i].setLayoutParams(params);
					channelButtons[i].setOnClickListener(MainActivity.this);
					// Tag and id are set to the channel index; onClick's default branch uses the
					// id as an index into channelNames.
					channelButtons[i].setTag(i);
					channelButtons[i].setId(i);
					channelButtons[i].setBackgroundColor(Color.TRANSPARENT);
					channelButtons[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
					channelButtons[i].setPadding(0, 0, 0, 0);
					menulayout.addView(channelButtons[i]);
	            }   
	        
	            // Names go to PlayerManager and the service before any selection uses them.
	            PlayerManager.setNames(channelNames);
	            radioService.setStations(channelNames, languageChanged);
	            // Highlights channel 0 first, then either applies the pending channel or resets
	            // the player to a stopped state.
	            selectDefaultChannel();
								
				if (languageChanged) {
					selectChannelByName(pendingChannel);
				} else {   
				    if (radioService.isPlaying()) {
				    	radioService.stopAndNotify();
				    } 
     				// Puts the controls in their stopped state: play icon, hidden artwork and
     				// visualizer, no ticker, and both arcs at 0.
     				playPauseButton.setBackgroundResource(R.drawable.kbs_selector_mainkbsradioon);
     				artworkImage.setVisibility(View.INVISIBLE);
 					visualizer.setVisibility(View.INVISIBLE);
 					handler.removeCallbacks(progressUpdater);
 					tuneArc.setProgress(0);
 					progressArc.setProgress(0);		
				}				
			    hideLoading();	
			    pagerAdapter.refreshChannels();
			    pagerAdapter.refreshGroups();
			}
		});
		showLoading(false);
	}

	/**
	 * INVISIBLE keeps the news button's space in the layout.
	 */
	@Override
	public void onSpecialsChanged(boolean hasNew) {
		if (hasNew) {
			newsButton.setVisibility(View.VISIBLE);
		} else {
			newsButton.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Stores mode and info for the ticker. The live mode shows the channel title, the favorite
	 * button and the seek arc, and syncs the highlight to the service's station. Other modes use
	 * the replay background, hide the favorite button with GONE and hide the arc. Both paths start
	 * the ticker.
	 */
	@Override
	public void onPlay(String channel, String info, int mode) {
		playPauseButton.setBackgroundColor(getResources().getColor(R.color.button_selected));	
		artworkImage.setVisibility(View.INVISIBLE);
		visualizer.setVisibility(View.VISIBLE);
		
		panelMode = mode;
		nowPlaying = info;
		if (mode == MODE_CHENNEL) {
			titleText.setText(channel);
			favoriteButton.setVisibility(View.VISIBLE);
			backgroundImage.setBackgroundResource(R.drawable.kbs_shape_mainkbsradioonairback);
			tuneArc.show();
			String stationName = radioService.getCurrentStation();
			int index = 0;
			for (String name : channelNames) {
				if (name.equals(stationName)) {
					setChannelIndex(index);
					break;
				}
				index++;
			}
		} else {
			if(channelButtons != null) channelButtons[selectedIndex].setSelected(false);			
			favoriteButton.setVisibility(View.GONE);
			backgroundImage.setBackgroundResource(R.drawable.kbs_shape_mainkbsradioreplayback);
			tuneArc.hide();
		}
		scheduleProgressUpdates();
	}
	
	/**
	 * A favorite entry matches when both the channel and the language are equal, or when the
	 * channel is equal and it is a main channel in any language. The favorite click handler
	 * repeats this rule.
	 */
	public void updateFavoriteState() {
		boolean isFavoriteMode = false;
		FavoriteInfo detail = new FavoriteInfo();
		detail.mChannel = getCurrentChannel();
		detail.mLanguage = KBSWorldRadioApp.getLanguage();
		for (FavoriteInfo item : (ArrayList<FavoriteInfo>)favorites) {
			if (detail.mChannel.equals(item.mChannel)) {
				if (detail.mLanguage.equals(item.mLanguage)) {
					isFavoriteMode = true;
				} else {
					if (KBSWorldRadioApp.isMainChannel(detail.mChannel) == true) {
						isFavoriteMode = true;
					}
				}
			}
		}
		favoriteButton.setSelected(isFavoriteMode);
	}
	
	/**
	 * Stops the current stream before playing the program, and sets the replay look right away.
	 */
	@Override
	public void onTrackInfo(ListenAgainItem program) {
		radioService.stopAndNotify();
		radioService.playProgram(program);	
		
		playPauseButton.setBackgroundColor(getResources().getColor(R.color.button_selected));	
		artworkImage.setVisibility(View.INVISIBLE);
		titleText.setText(program.program_title);
		backgroundImage.setBackgroundResource(R.drawable.kbs_shape_mainkbsradioreplayback);
		visualizer.setVisibility(View.VISIBLE);
		
		slidingPanel.collapsePanel();
	}
	 
	/**
	 * Shows the target channel and info text before playback is confirmed.
	 */
	@Override
	public void onTryLive(String channel, String info) {
		titleText.setText(channel);
		subtitleText.setText(info);
	}


	/// 내부 처리를 위한 함수, 인터페이스
	
	SlidingUpPanelLayout.PanelSlideListener panelListener = new SlidingUpPanelLayout.PanelSlideListener() {
		@Override
		public void onPanelSlide(View panel, float slideOffset) {
			Logger.debug("MainActivity", "onPanelSlide, offset " + slideOffset);
		}

		// Restores the tab highlight and the handle art for currentTab, matching the art that
		// selectTab chose.
		@Override
		public void onPanelExpanded(View panel) {
			Logger.debug("MainActivity", "onPanelExpanded");
			tabButtons[currentTab].setSelected(true);
			switch (currentTab) {
				case MENU_SCHEDULE:
				panelHandle.setBackgroundResource(R.drawable.kbs_selector_panelkbsradio120x128);
				break;
				case MENU_LISTEN_AGAIN:
				panelHandle.setBackgroundResource(R.drawable.kbs_selector_panelkbsradio322x128);
				break;
				case MENU_FAVORITE:
				panelHandle.setBackgroundResource(R.drawable.kbs_selector_panelkbsradio240x128);
				break;
				case MENU_SETTING:
				panelHandle.setBackgroundResource(R.drawable.kbs_selector_panelkbsradio115x128);
				break;
			}
		}

		@Override
		public void onPanelCollapsed(View panel) {
			Logger.debug("MainActivity", "onPanelCollapsed");
			tabButtons[currentTab].setSelected(false);
			panelHandle.setBackgroundResource(R.drawable.kbs_selector_panelkbsradio_collapsed);
		}

		@Override
		public void onPanelAnchored(View panel) {
			Logger.debug("MainActivity", "onPanelAnchored");
		}

		@Override
		public void onPanelHidden(View panel) {
			Logger.debug("MainActivity", "onPanelHidden");
		}
	};
	
	ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		// A swipe routes through selectTab, so swiping and tapping share one code path.
		@Override
		public void onPageSelected(int position) {
			selectTab(position);
		}
	};

	/**
	 * User drags on tuneArc are mirrored onto progressArc; the ticker is removed during the drag
	 * so it cannot overwrite the thumb.
	 */
	SeekArc.OnSeekArcChangeListener arcListener = new SeekArc.OnSeekArcChangeListener() {
		@Override
		public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
			progressArc.setProgress(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekArc seekArc) {
			handler.removeCallbacks(progressUpdater);
		}

		// Converts the arc percentage to a position with scaleByPercent against the duration,
		// seeks, and then restarts the ticker.
		@Override
		public void onStopTrackingTouch(SeekArc seekArc) {
			handler.removeCallbacks(progressUpdater);
			
			int maxduration = radioService.getDuration();
			int seekDuration = seekMapper.scaleByPercent(tuneArc.getProgress(), maxduration);
			radioService.seekTo(seekDuration);

			scheduleProgressUpdates();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
		}
	};

    SeekBar.OnSeekBarChangeListener volumeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
             
        }
         
        @Override
        public void onStartTrackingTouch(SeekBar seekBar ) {
             
        }
         
        // Maps 0-100 to stream steps, rounding up when the remainder is above 50. Example:
        // progress 46 with max 15 gives 690 / 100 = 6 remainder 90, so the level is 7; a remainder
        // of exactly 50 rounds down. It also runs on programmatic setProgress calls, such as those
        // from onKeyDown.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	 mVolume = (progress*mMaxVolume) / 100;
            	 if(((progress*mMaxVolume) % 100) > 50){
            		 mVolume++;
            	 }
            	 audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    };
    
	/**
	 * 리얼타임 방송시간을 표시하기 위한 매커니즘 
	 */ 
	private Handler handler = new Handler();

	/**
	 * Each run reads the duration and position, advances the visualizer, refreshes the subtitle
	 * and sets both arcs to percentOf(position, duration), then reposts itself in 120 ms. It keeps
	 * running until removeCallbacks is called.
	 */
	private Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			long maxduration = radioService.getDuration();
			long position = radioService.getPlaybackPosition();
			
			visualizer.generateWave();
			
			subtitleText.setText(nowPlaying);				
			
			int mdurProgress = seekMapper.percentOf(position, maxduration);			
			tuneArc.setProgress(mdurProgress);
			progressArc.setProgress(mdurProgress);

			handler.postDelayed(this, 120);
		}
	};
	
	/**
	 * 재생 진행율을 정기적으로 표시하도록 예약한다 
	 */
	public void scheduleProgressUpdates() {
		// Removing before posting keeps at most one pending copy, so repeated calls never speed up
		// the ticker.
		handler.removeCallbacks(progressUpdater);
		handler.postDelayed(progressUpdater, 120);
	}

	/**
	 * Back collapses an expanded panel first; otherwise a quit confirm shuts down the service and
	 * ends the process.
	 */
	@Override 
	public void onBackPressed() {
		if (slidingPanel.isPanelExpanded() == true) {
			slidingPanel.collapsePanel();
		} else {
			DialogHelper.getInstance().showConfirmWithCancel(context, R.string.network_quit_application, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					radioService.shutdown();
					System.exit(0);
				}
			});
		}
	}
	
	/**
	 * Fixed view ids are matched first. tab1 and btnNews both open the listen-again tab, and the
	 * fixed channel ids map to fixed names. The default branch handles the generated channel
	 * buttons, whose ids are indices.
	 */
	@Override
	public void onClick(View target) {
		switch (target.getId()) {

		case R.id.tab0:
			selectTab(MENU_SCHEDULE);
			break;

		case R.id.tab2:
			selectTab(MENU_FAVORITE);
			break;

		case R.id.tab3:
			selectTab(MENU_SETTING);
			break;

		case R.id.btnPlay:
			radioService.togglePlayback();
			break;

		case R.id.tab1:
			selectTab(MENU_LISTEN_AGAIN);
			break;

		case R.id.btnNews:
			selectTab(MENU_LISTEN_AGAIN);
			break;
			
		case R.id.channel1:
			selectChannelByName("CH1");
			break;
			
		case R.id.channel2:
			selectChannelByName("CH2");
			break;

		case R.id.channel3:
			selectChannelByName("CH3");
			break;
		case R.id.channel4:
			selectChannelByName("24hr");
			break;

		case R.id.channelNEWS:
		    selectChannelByName("NEWS");
			break;

		case R.id.btnMusic:
			selectChannelByName("Music");
			break;
			
		case R.id.favorite:
			// Repeats the updateFavoriteState rule, then asks to remove or to add. On confirm it
			// updates the button, stores the change through the manager, alerts, and refreshes the
			// favorites page. detail_ is final because the dialog listener captures it.
			boolean isFavoriteMode = false;
			final FavoriteInfo detail_ = new FavoriteInfo();
			detail_.mChannel = getCurrentChannel();
			detail_.mLanguage = KBSWorldRadioApp.getLanguage();
			for (FavoriteInfo item : (ArrayList<FavoriteInfo>)favorites) {
				if (detail_.mChannel.equals(item.mChannel)) {
					// 현재 언어 중에서 일치하는 건이 있는 경우 즐겨찾기에 등록된 상태로 표시한다 
					if (detail_.mLanguage.equals(item.mLanguage)) {
						isFavoriteMode = true;
					} else {
						// 메인 채널인 경우, 언어 구분과 상관없이 필요하면 즐겨찾기로 제거할 수있다. 
						if (KBSWorldRadioApp.isMainChannel(detail_.mChannel) == true) {
							isFavoriteMode = true;
						}
					}
				}
			}
			if (isFavoriteMode) {
				DialogHelper.getInstance().showConfirmWithCancel(context, R.string.remove_from_favorites, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						favoriteButton.setSelected(false);
						radioManager.removeFavorite(context, detail_);
						DialogHelper.getInstance().showAlert(context, R.string.removed_from_favorites);
						pagerAdapter.refreshFavorites();
					}
				});
			} else {
				DialogHelper.getInstance().showConfirmWithCancel(context, R.string.add_to_favorites, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						favoriteButton.setSelected(true);
						radioManager.addFavorite(context, detail_);
						DialogHelper.getInstance().showAlert(context, R.string.added_to_favorites);
						pagerAdapter.refreshFavorites();
					}
				});
			}
			break;
			
		case R.id.lanuageBtn: // 언어설정
			Log.e("ceed", "case R.id.lanuageBtn: // \uc5b8\uc5b4\uc124\uc815");
			languageDialog.show();
			break;

		default:
			// The length bound keeps ids from other views out of channelNames.
			if (target.getId() < channelNames.length) {
				selectChannelByName(channelNames[target.getId()]);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Until the app has loaded, the intent extras are forwarded to IntroActivity and this
		// screen finishes before setContentView, so no fields are set.
		if (KBSWorldRadioApp.getLoadedFlag() == false ) {
			Intent intent = new Intent(MainActivity.this, IntroActivity.class);
			intent.putExtras(getIntent());
            startActivity(intent);
            finish();
            return;
		}
		setContentView(R.layout.kbs_activity_main); // 현 메인 화면을 관할한다
		
		this.context = this;
		instance = this;
		// radioManager must be assigned before initViews, which reads fonts from it.
		radioManager = KBSWorldRadioApp.getRadioManager();

		radioManager.setListener(this);
		
		if (KBSWorldRadioApp.debugMode) radioManager.openLogFiles();
		
        radioService = radioManager.getService();
        favorites = radioManager.getFavorites();
		//Get the instance of AudioManager
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: level 7 of max 15 gives 700 / 15 = 46, the bar's starting value.
        mVolumeBar2Value = (mVolume*100) / mMaxVolume;
        seekMapper = new MiscUtils();

        initViews();
	}

	@Override
	protected void onDestroy() {
		// Only the registered instance unhooks the listener, so an older screen destroyed late
		// does not detach a newer one.
		if (instance == this) radioManager.setListener(null);
		handler.removeCallbacks(progressUpdater);
		instance = null;
		super.onDestroy();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Moves the volume one step at a time within 0..max and updates the bar; returning true
		// consumes the key, so the default volume handling is skipped.
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
        	if(mVolume < mMaxVolume){
        		mVolume = mVolume + 1;
        		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        		mVolumeBar2Value = (mVolume*100) / mMaxVolume;
        		volumeBar.setProgress(mVolumeBar2Value); 
        	}
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
        	if(mVolume > 0){
        		mVolume = mVolume - 1;
        		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        		mVolumeBar2Value = (mVolume*100) / mMaxVolume;
        		volumeBar.setProgress(mVolumeBar2Value); 
        	} 
        	 return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onPause() { 
       super.onPause();
      // When background play is off, leaving the screen stops playback; the null check covers a
      // missing service.
      if(!KBSWorldRadioApp.isBackgroundPlay()) {
     	  if ( radioService != null) {
           radioService.stopAndNotify();
     	  }	
       }
	}
	
}
