/*
 * Acts as the app-wide hub: it builds the Volley request queue and image loader, turns the
 * player's broadcasts into AppManagerListener callbacks, starts and binds RadioService and pushes
 * settings into it, keeps an in-memory favorites list mirrored in the Favorite content provider
 * table, and manages four append-mode log files. The context, service, listener, connection and
 * log streams are static, so constructing another instance overwrites them for every instance.
 * mRadioService is set only in onServiceConnected, so the methods that forward to it do nothing
 * until binding completes. writeLog writes to files only after openDataFile has opened the
 * streams.
 */
package kr.co.branetor.kbsworldradio;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kr.co.branetor.kbsworldradio.data.json.ListenAgainItem;
import kr.co.branetor.kbsworldradio.data.model.DataConst;
import kr.co.branetor.kbsworldradio.data.model.FavoriteInfo;
import kr.co.branetor.kbsworldradio.db.KBSWorldRadioDatabaseSchema;
import kr.co.branetor.kbsworldradio.db.SqliteWrapper;
import kr.co.branetor.kbsworldradio.http.BitmapLruCache;
import kr.co.branetor.kbsworldradio.service.RadioService;
import kr.co.branetor.kbsworldradio.utils.LogUtils;

public class KBSWorldRadioAppManager implements DataConst {

	/**
	 * Callbacks implemented by the UI side; the receiver and the forwarding methods below call
	 * them only while a listener is set, so events arriving before setAppManagerListener are
	 * dropped.
	 */
	public interface AppManagerListener {
		void onRadioPlay(String channel, String language, int mode);
		void onRadioPause();
		void onSetEmptypLayout(boolean mShow);
		void onPlay(String mUrl, String title, String language);
		void onFavoritePlay(FavoriteInfo info);
		void onListenAgainPlay(ListenAgainItem item);
		void onTryLive(String channel, String language);
		void onEvent(int mEvent);
		void onSetSpecialButton(boolean mShow);
	}
	
    // Context
    private static Context mContext = null;
    
    // Instance
    private static RequestQueue mRequestQueue = null;
    private static ImageLoader mImageLoader = null;
	/**
	 * Static, so only the most recently set listener receives callbacks.
	 */
	private static AppManagerListener mManagerListener;
	private static RadioService mRadioService = null;
	/**
	 * Set to true only by setNetWorkConnected; nothing in this class resets it.
	 */
	public boolean mNetWorkConnected = false;
	/**
	 * Mobile-data consent for this session; read by notifyNetworkChange and
	 * getNetworkSettingValue, set by agreeUsing3G.
	 */
	public boolean mAgreeUsing3G = false;
	
	// 서비스 시작 했는지 저장
	private static boolean mStartService = false;
	
	// Service Connection
	private static ServiceConnection mServiceConnection = null;
	
	// Static String[]
    private static String[] mChannelList = null;

	// Static Data
    private static FileOutputStream mFos_Streaming = null;
    /**
     * A null stream means its log file is not open; openDataFile opens only the null ones and
     * closeDataFile sets all four back to null.
     */
    private static FileOutputStream mFos_ListenAgain = null;
    private static FileOutputStream mFos_AudioPlayList = null;
    private static FileOutputStream mFos_Schedule = null;

	/**
	 * Favorites cache; setFavoriteInfoList reloads it newest first, while insertFavoriteInfo
	 * appends new entries at the end.
	 */
	private ArrayList<FavoriteInfo> mFavoriteInfoList = new ArrayList<FavoriteInfo>();

	/**
	 * Must run before getRequestQueue or getImageLoader, which throw while their fields are still
	 * null.
	 */
	public KBSWorldRadioAppManager(Context mC) {
		mContext = mC;
		
		mAgreeUsing3G = false;
		
		mRequestQueue = Volley.newRequestQueue(mContext);

		mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(mContext));
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("kr.co.branetor.kbsworldradio.PLAYER_ACTION_PLAY");
		intentFilter.addAction("kr.co.branetor.kbsworldradio.PLAYER_ACTION_PAUSE");
		intentFilter.addAction("kr.co.branetor.kbsworldradio.PLAYER_TRY_LIVE");
		intentFilter.addAction("kr.co.branetor.kbsworldradio.PLAYER_LOADING_SHOW");
		intentFilter.addAction("kr.co.branetor.kbsworldradio.PLAYER_LOADING_STOP");
		intentFilter.addAction("kr.co.branetor.kbsworldradio.PLAYER_NETEORK_CHANGE");
		intentFilter.addAction("kr.co.branetor.kbsworldradio.PLAYER_NETEORK_CHECK");
		intentFilter.addAction("kr.co.branetor.kbsworldradio.PLAYER_ERROR");
		
		// On Android 13 and later a receiver for custom actions must declare whether it is
		// exported; here it is not exported, so only broadcasts from inside the app reach
		// mReceiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, intentFilter);
		}
		
		// Fills the favorites cache from the database so getFavoriteInfoList is usable right after
		// construction.
		setFavoriteInfoList(mContext);
		
		typeface_Quicksand_Bold = Typeface.createFromAsset(mContext.getAssets(),  "Quicksand_Bold.otf");
		typeface_Quicksand_Book = Typeface.createFromAsset(mContext.getAssets(),  "Quicksand_Book.otf");
		typeface_Quicksand_Light = Typeface.createFromAsset(mContext.getAssets(), "Quicksand_Light.otf");
	}

	public static Context getContext() {
		return mContext;
	}

	private Typeface typeface_Quicksand_Bold;
	private Typeface typeface_Quicksand_Book;
	private Typeface typeface_Quicksand_Light;

	public Typeface getQuicksand_Bold() {return typeface_Quicksand_Bold;}
	public Typeface getQuicksand_Book() {return typeface_Quicksand_Book;}
	public Typeface getQuicksand_Light() {return typeface_Quicksand_Light;}

	public RadioService getService() {
		return mRadioService;
	}
	
	/**
	 * If the service is already bound and running, the settings are reapplied at once. Otherwise a
	 * connection is created, the service is started and then bound, and the same settings are
	 * applied in onServiceConnected. Because the connection is created only while it is null,
	 * repeated calls before binding completes do not bind twice.
	 */
	public void startService() {
		mStartService = true;
		if (mRadioService != null && isServiceRunningCheck()) {
			mRadioService.setBackGroundPlay(KBSWorldRadioApp.getBackgroundPlay());
			mRadioService.setUse3G_LTE(KBSWorldRadioApp.getUse3GLTEValue());
			// The service-side consent is reset to false on every start or bind, while the local
			// mAgreeUsing3G keeps its value.
			mRadioService.setAgreeUsing3G(false);
			mRadioService.setAppActivate();
		} else {
			if (mServiceConnection == null) {
				mServiceConnection = new ServiceConnection() {

					public void onServiceConnected(ComponentName className, IBinder service) {
						RadioService.LocalBinder binder = (RadioService.LocalBinder) service;
						mRadioService = binder.getService();
						mRadioService.setBackGroundPlay(KBSWorldRadioApp.getBackgroundPlay());
						mRadioService.setUse3G_LTE(KBSWorldRadioApp.getUse3GLTEValue());
						mRadioService.setAgreeUsing3G(false);
						mRadioService.setAppActivate();
						LogUtils.d("APPManager", "onServiceConnected mService = " + mRadioService);
					}

					public void onServiceDisconnected(ComponentName className) {
						// Called when the connection with the service disconnects
						// unexpectedly
					}
				};
				Intent it = new Intent(mContext, RadioService.class);
				// From Android O a background app must use startForegroundService, and the started
				// service then has to call startForeground itself.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					mContext.startForegroundService(it);
				} else {
					mContext.startService(it);
				}
				// BIND_AUTO_CREATE creates the service if it is not running yet; the explicit
				// start above keeps it alive after unbinding.
				mContext.bindService(it, mServiceConnection, Context.BIND_AUTO_CREATE);
			}
		}
	}

	/**
	 * Only unbinds. The service keeps running and mRadioService stays set, so a later startService
	 * finds it running and reapplies settings directly without binding again.
	 */
	public void stopService() {
		if (mStartService && mRadioService != null && isServiceRunningCheck()) {
			if (mServiceConnection != null) {
				mContext.unbindService(mServiceConnection);
				mServiceConnection = null;
			}
		}
	}

	/**
	 * Matches running services by fully qualified class name, so renaming or moving RadioService
	 * requires changing this string.
	 */
	public boolean isServiceRunningCheck() {
		ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("kr.co.branetor.kbsworldradio.service.RadioService".equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

    /**
     * Throws rather than returning null when the constructor has not run.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }
    
    public ImageLoader getImageLoader() {
        if (mImageLoader != null) {
            return mImageLoader;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }
    
    public void setAppManagerListener(AppManagerListener listener) {
    	mManagerListener = listener;
    }
    
	/**
	 * Clears and refills the shared list from every Favorite row. The "_id DESC" order puts the
	 * most recently inserted row first. The returned object is the same list that
	 * getFavoriteInfoList returns.
	 */
	public ArrayList<FavoriteInfo> setFavoriteInfoList(Context mC) {
		mFavoriteInfoList.clear();
		String sqlselect = "_id DESC";

		// 즐겨찾기 되어 있는 데이터를 모두 가져온다.
		Cursor cursor = SqliteWrapper.query(mC, mC.getContentResolver(), KBSWorldRadioDatabaseSchema.Favorite.CONTENT_URI, null, null, null, sqlselect);
		try {
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						FavoriteInfo mFI = new FavoriteInfo();
						mFI.mChannel = cursor.getString(cursor.getColumnIndex("channel"));
						mFI.mLanguage = cursor.getString(cursor.getColumnIndex("language"));
						mFavoriteInfoList.add(mFI);
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mFavoriteInfoList;
	}
	
    /**
     * Rows are matched by channel alone for comm channels, because insertFavoriteInfo stores the
     * fixed language "e" for them, and by channel and language otherwise. The query only decides
     * whether a delete is issued. Afterwards the first matching cache entry is removed; for
     * example, deleting a non-comm favorite with channel "ch" and language "en" removes the row
     * and cache entry holding both values.
     */
    public void deleteFavoriteInfo(Context mC, FavoriteInfo mF) {
    	String where = "";
    	String[] whereArgs;
    	boolean mIsCommChannel = false;
    	if (KBSWorldRadioApp.isCommChannel(mF.mChannel)) {
    		where = "channel = ?";
    		whereArgs = new String[] { String.valueOf(mF.mChannel) };
    		mIsCommChannel = true;
    	}
    	else {
    		where = "channel = ? AND language = ?";
    		whereArgs = new String[] { String.valueOf(mF.mChannel), String.valueOf(mF.mLanguage) };
    	}
        Cursor cursor = SqliteWrapper.query(mC, mC.getContentResolver(), KBSWorldRadioDatabaseSchema.Favorite.CONTENT_URI, null, where, whereArgs, null);
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
					SqliteWrapper.delete(mC, mC.getContentResolver(), KBSWorldRadioDatabaseSchema.Favorite.CONTENT_URI, where, whereArgs);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        for (int i=0; i<mFavoriteInfoList.size(); i++) {
        	FavoriteInfo mInfo = mFavoriteInfoList.get(i);
        	// mF.mChannel is dereferenced here, so a FavoriteInfo with a null channel throws at
        	// this point.
        	if (mF.mChannel.equals(mInfo.mChannel)) {
        		if (mIsCommChannel) {
        			mFavoriteInfoList.remove(mInfo);
        			break;
        		} else if (mF.mLanguage.equals(mInfo.mLanguage)) {
        			mFavoriteInfoList.remove(mInfo);
        			break;
        		}
        	}
        }
    }
    
    /**
     * Deleting first keeps a channel/language pair from appearing twice in both the table and the
     * cache. The cache entry is the caller's object with its own language, even when the stored
     * row uses "e".
     */
    public void insertFavoriteInfo(Context mC, FavoriteInfo mF) {
    	// 즐겨찾기에 이미 등록되어 있는지 확인해서 있으면 삭제하고 넣는다.
    	deleteFavoriteInfo(mC, mF);
    	
        ContentValues cvFavorite = new ContentValues();
        cvFavorite.put("channel", mF.mChannel);
        if (KBSWorldRadioApp.isCommChannel(mF.mChannel)) cvFavorite.put("language", "e");
        else cvFavorite.put("language", mF.mLanguage);
        SqliteWrapper.insert(mC, mC.getContentResolver(), KBSWorldRadioDatabaseSchema.Favorite.CONTENT_URI, cvFavorite);
        
        mFavoriteInfoList.add(mF);
    }
    
    public ArrayList<FavoriteInfo> getFavoriteInfoList() {
    	return mFavoriteInfoList;
    }
    
	/**
	 * Creates a folder at the external storage root and, on first open only, deletes every file in
	 * it. It then opens the four log files for appending, each name carrying the current month and
	 * day. It returns false if any open throws; streams opened before the failure stay open and
	 * non-null.
	 */
	public boolean openDataFile() {
		File mPath = new File(Environment.getExternalStorageDirectory(), "kr.co.branetor.kbsworldradio");
		if (!mPath.exists()) {
			mPath.mkdirs();
		}
		
		try {
	        // 로그 폴더 안의 기존 파일들은 모두 지운다.
            if (mPath.isDirectory() && mFos_Streaming == null) {
                String[] mFileList = mPath.list();
                for (int i=0; i < mFileList.length; i++) {
                    File mF = new File(mPath, mFileList[i]);
                    mF.delete();
                }
            }
		} catch (Exception e) {
			
		}
		
		long nowTime = System.currentTimeMillis();
	    Date mDTTemp = new Date(nowTime);
	    SimpleDateFormat sdfTempFile = new SimpleDateFormat("MM_dd", Locale.KOREA);
	    String mTemp = sdfTempFile.format(mDTTemp);
	    try {
	    	// The second argument true opens in append mode, so reopening on the same day adds to
	    	// the existing file.
	    	if (mFos_Streaming == null) mFos_Streaming = new FileOutputStream(new File(mPath, "log_getStreaming_" + mTemp + ".txt"), true);
	    	if (mFos_ListenAgain == null) mFos_ListenAgain = new FileOutputStream(new File(mPath, "log_getListenAgain_" + mTemp + ".txt"), true);
	    	if (mFos_AudioPlayList == null) mFos_AudioPlayList = new FileOutputStream(new File(mPath, "log_getAudioPlayList_" + mTemp + ".txt"), true);
	    	if (mFos_Schedule == null) mFos_Schedule = new FileOutputStream(new File(mPath, "log_getSchedule_" + mTemp + ".txt"), true);
	    } catch (Exception e) {
	    	return false;	
	    }
	    
		return true;
	}
	
	/**
	 * Nulling the fields lets a later openDataFile reopen the files and lets writeLog know the
	 * streams are closed.
	 */
	public void closeDataFile() {
		closeDataFile(mFos_Streaming);
		closeDataFile(mFos_ListenAgain);
		closeDataFile(mFos_AudioPlayList);
		closeDataFile(mFos_Schedule);
		mFos_Streaming = mFos_ListenAgain = mFos_AudioPlayList = mFos_Schedule = null;
	}
	
	/**
	 * Flushes and then closes in finally, so the stream is closed even if the flush fails; IO
	 * errors from both calls are ignored.
	 */
	public void closeDataFile(FileOutputStream mFos) {
	    if (mFos != null) {
	        try {
	            mFos.flush();
	        } catch (IOException e) {
	        } finally {
	            try {
	                // always close the stream
	            	mFos.close();
	            } catch (IOException ignore) {
	            }
	        }
	    }
	}

	/**
	 * Does nothing unless test mode is on. The entry is "yyyy/MM/dd HH:mm:ss,<message>" followed
	 * by two line separators. It always goes to logcat and goes to a file only when mFlag names
	 * one of the four logs. For example, writeLog("ok", "getSchedule") appends the timestamp,
	 * ",ok" and two line breaks to the schedule log.
	 */
	public void writeLog(String mString, String mFlag) {
		if (!KBSWorldRadioApp.mTestMode) return;
		
		long nowTime = System.currentTimeMillis();
		Date mDT = new Date(nowTime);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.KOREA);
		String mTemp = sdf.format(mDT);
		mTemp = mTemp + "," + mString + System.getProperty("line.separator") + System.getProperty("line.separator");
	    LogUtils.d("KBSWorldRadio", mTemp);
	    
		// Any exception is swallowed, including the NullPointerException from a stream that is not
		// open, so logging never disrupts the caller.
		try {
			if ("getStreaming".equals(mFlag))
				mFos_Streaming.write(mTemp.getBytes());
			else if ("getListenAgain".equals(mFlag))
				mFos_ListenAgain.write(mTemp.getBytes());
			else if ("getAudioPlayList".equals(mFlag))
				mFos_AudioPlayList.write(mTemp.getBytes());
			else if ("getSchedule".equals(mFlag))
				mFos_Schedule.write(mTemp.getBytes());
		} catch (Exception e) {
		}
	}

	/**
	 * Maps each player action to a callback or event code. Play and try-live read the channel from
	 * EXTRA_TITLE and the language from EXTRA_DATE. The loading, network-check and error actions
	 * become events 11, 12, 36 and 37, and a network change goes through notifyNetworkChange.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("kr.co.branetor.kbsworldradio.PLAYER_ACTION_PLAY".equals(action)) {
				String channel = intent.getStringExtra("kr.co.branetor.kbsworldradio.EXTRA_TITLE");
				String language = intent.getStringExtra("kr.co.branetor.kbsworldradio.EXTRA_DATE");
				// When the extra is absent, the mode passed on is 2.
				int mMode = intent.getIntExtra("kr.co.branetor.kbsworldradio.EXTRA_MODE", 2);
				if (mManagerListener != null) {
					mManagerListener.onRadioPlay(channel, language, mMode);
				}
			} else if ("kr.co.branetor.kbsworldradio.PLAYER_ACTION_PAUSE".equals(action)) {
				if (mManagerListener != null) {
					mManagerListener.onRadioPause();
				}
			} else if ("kr.co.branetor.kbsworldradio.PLAYER_TRY_LIVE".equals(action)) {
				String channel = intent.getStringExtra("kr.co.branetor.kbsworldradio.EXTRA_TITLE");
				String language = intent.getStringExtra("kr.co.branetor.kbsworldradio.EXTRA_DATE");
				if (mManagerListener != null) {
					mManagerListener.onTryLive(channel, language);
				}
			} else if ("kr.co.branetor.kbsworldradio.PLAYER_LOADING_SHOW".equals(action)) {
				sendEvent(11);
			} else if ("kr.co.branetor.kbsworldradio.PLAYER_LOADING_STOP".equals(action)) {
				sendEvent(12);
			} else if ("kr.co.branetor.kbsworldradio.PLAYER_NETEORK_CHANGE".equals(action)) {
				// A missing extra yields 0, which is not the Wi-Fi value 1, so the alert is sent
				// unless mobile use is both enabled and agreed to.
				int mNetworkType = intent.getIntExtra("kr.co.branetor.kbsworldradio.EXTRA_PLAYER_NETWORK", 0);
				notifyNetworkChange(mNetworkType);
			} else if ("kr.co.branetor.kbsworldradio.PLAYER_NETEORK_CHECK".equals(action)) {
				sendEvent(36);
			} else if ("kr.co.branetor.kbsworldradio.PLAYER_ERROR".equals(action)) {
				sendEvent(37);
			}
		}
	};

	/**
	 * The following forwarding methods are no-ops while no listener is set.
	 */
	public void listenAgainPlay(ListenAgainItem item) {
		if (mManagerListener != null) {
			mManagerListener.onListenAgainPlay(item);
		}
	}
	
	public void sendEvent(int mEvent) {
		if (mManagerListener != null) {
			mManagerListener.onEvent(mEvent);
		}
	}
	
	public void setNetWorkConnected() {
		mNetWorkConnected = true;
	}

	public boolean getNetWorkConnectValue() {
		return mNetWorkConnected;
	}

	/**
	 * Forwards only to a bound service; startService later reads the stored app setting from
	 * KBSWorldRadioApp.
	 */
	public void setUse3GLTEValue(boolean use3GLTEValue) {
		if (mRadioService != null)
			mRadioService.setUse3G_LTE(use3GLTEValue);
	}
	
	public void setSpecialButton(boolean show) {
		if (mManagerListener != null) {
			mManagerListener.onSetSpecialButton(show);
		}
	}
	
	/**
	 * Records consent locally even when the service is not bound yet; otherwise the service is
	 * updated immediately.
	 */
	public void agreeUsing3G() {
		mAgreeUsing3G = true;
		if (mRadioService != null)
			mRadioService.setAgreeUsing3G(true);
	}

	/**
	 * Event 35 is sent unless the network type is 1, or mobile use is enabled in settings and
	 * agreed to. For example, type 0 with the setting on but no consent sends 35.
	 */
	public void notifyNetworkChange(int networkType) {
		// WIFI(1)이 아니고 3세대 이용 동의도 없으면 알림 이벤트를 보낸다.
		if (networkType == 1 || (KBSWorldRadioApp.getUse3GLTEValue() && mAgreeUsing3G)) {
			
		} else {
			sendEvent(35);
		}
	}

	public void playFavorite(FavoriteInfo info) {
		if (mManagerListener != null) {
			mManagerListener.onFavoritePlay(info);
		}
	}

	/**
	 * Only clears the notification; it neither unbinds nor closes the log files.
	 */
	public void close() {
		clearNotification();
	}

	/**
	 * Only refreshes the background-play flag on the service; the service decides what to show.
	 */
	public void showNotification() {
		if (mRadioService != null) {
			mRadioService.setBackGroundPlay(KBSWorldRadioApp.getBackgroundPlay());
		}
	}

	public void clearNotification() {
		if (mRadioService != null) {
			mRadioService.setBackGroundPlay(KBSWorldRadioApp.getBackgroundPlay());
			mRadioService.clearNotification();
		}
	}

	public void clearNotificationByExit() {
		if (mRadioService != null) {
			mRadioService.clearNotificationByExit();
		}
	}
	
	/**
	 * Wi-Fi is checked before mobile, so 0 is returned when both are connected. Codes 1 to 3 apply
	 * only when mobile alone is connected: 3 if the mobile setting is off, otherwise 2 or 1
	 * depending on consent. 4 is returned when neither is connected.
	 */
	public int getNetworkSettingValue() {
		ConnectivityManager mConnMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetwork_2G_3G = mConnMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo mNetwork_Wifi = mConnMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean mNetworkConnectState_Mobile = false;
		boolean mNetworkConnectState_Wifi = false;
		if (mNetwork_2G_3G != null && mNetwork_2G_3G.isConnected()) mNetworkConnectState_Mobile = true;
		if (mNetwork_Wifi != null && mNetwork_Wifi.isConnected()) mNetworkConnectState_Wifi = true;
		if (!mNetworkConnectState_Mobile && !mNetworkConnectState_Wifi) return 4;		// 인터넷 전혀 없음
		if (mNetworkConnectState_Wifi) return 0;												// WIFI 연결상태
		else {
			if(!KBSWorldRadioApp.getUse3GLTEValue()) return 3;						// 3세대 이용 안함
			if (mAgreeUsing3G) {
				return 2;																// 3세대 이용 동의
			} else {
				return 1;														// 3세대 이용 아직 동의하지 있지 않은 상태
			}
		}
	}

	public void setAppActivate() {
		if (mRadioService != null) {
			mRadioService.setAppActivate();
		}
	}

	/**
	 * Stores the caller's array by reference in static state shared by every instance.
	 */
	public static void setChannelList(String[] mChannel) {
		mChannelList = mChannel;
	}

	public static String[] getChannelList() {
		return mChannelList;
	}
}
