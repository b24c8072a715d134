/*
 * Connects the UI to a background radio playback service and holds app-wide player state. The
 * constructor registers a receiver for player broadcasts and turns each one into a call on a
 * single static PlayerListener; it also loads favorites from a content provider and loads three
 * fonts from assets. bindPlayerService starts and binds the service and stores it in a static
 * field, and the other service calls check that field for null, so they do nothing until the
 * connection arrives. Favorites live both in the provider and in an in-memory list that
 * addFavorite and removeFavorite update together.
 */
package player;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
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

import kr.co.branetor.kbsworldradio.data.model.FavoriteInfo;
import kr.co.branetor.kbsworldradio.data.model.DataConst;
import kr.co.branetor.kbsworldradio.data.json.ListenAgainItem;
import kr.co.branetor.kbsworldradio.db.KBSWorldRadioDatabaseSchema;
import provider.ProviderHelper;
import repository.Repository;
import repository.RepositoryProvider;
import app.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;
import kr.co.branetor.kbsworldradio.service.RadioService;

public class PlayerManager implements DataConst {

	/**
	 * These are static yet assigned in the constructor, so the most recently built instance's
	 * repository and context replace those of every earlier instance.
	 */
	private static Repository repository;
	private static RadioService service;
	private static boolean serviceRequested;
	private static ServiceConnection serviceConnection;
	private static Context context;

	public static void setNames(String[] names) {
		PlayerManager.names = names;
	}

	public static String[] getNames() {
		return names;
	}

	public static Context getContext() {
		return context;
	}

	private static String[] names;
	/**
	 * Raw list of FavoriteInfo in provider order, newest _id first. getFavorites returns this same
	 * list, not a copy.
	 */
	private ArrayList favorites;
	private BroadcastReceiver playerReceiver;
	private Typeface fontBold;
	private Typeface fontBook;
	private Typeface fontLight;

	public boolean finished = false;
	/**
	 * Static, so setListener on any instance replaces the single listener that receives events
	 * from every instance.
	 */
	private static PlayerListener listener;
	private static FileOutputStream streamingLog;
	private static FileOutputStream listenAgainLog;
	private static FileOutputStream audioPlayListLog;
	private static FileOutputStream scheduleLog;
	/**
	 * Set to true only by allowMobileData. getNetworkType and onNetworkChanged read it to decide
	 * how cellular use is treated.
	 */
	public boolean mobileDataAllowed;

	public PlayerManager(Context context) {
		super();
		this.favorites = new ArrayList<>();
		// Each recognised action becomes a listener call or a notifyEvent code, and other actions
		// fall through with no effect. For the play action, a missing mode extra defaults to
		// MODE_CHENNEL.
		this.playerReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				if ("kr.co.branetor.kbsworldradio.PLAYER_ACTION_PLAY".equals(action)) {
					String title = intent.getStringExtra("kr.co.branetor.kbsworldradio.EXTRA_TITLE");
					String date = intent.getStringExtra("kr.co.branetor.kbsworldradio.EXTRA_DATE");
					int mode = intent.getIntExtra("kr.co.branetor.kbsworldradio.EXTRA_MODE", MODE_CHENNEL);

					if (listener != null) {
						listener.onPlay(title, date, mode);
					}
				} else if ("kr.co.branetor.kbsworldradio.PLAYER_ACTION_PAUSE".equals(action)) {
					if (listener != null) {
						listener.onPaused();
					}
				} else if ("kr.co.branetor.kbsworldradio.PLAYER_TRY_LIVE".equals(action)) {
					String title = intent.getStringExtra("kr.co.branetor.kbsworldradio.EXTRA_TITLE");
					String date = intent.getStringExtra("kr.co.branetor.kbsworldradio.EXTRA_DATE");
					if (listener != null) {
						listener.onTryLive(title, date);
					}
				} else if ("kr.co.branetor.kbsworldradio.PLAYER_LOADING_SHOW".equals(action)) {
					PlayerManager.this.notifyEvent(APP_EVENT_LOADING_SHOW);
				} else if ("kr.co.branetor.kbsworldradio.PLAYER_LOADING_STOP".equals(action)) {
					PlayerManager.this.notifyEvent(APP_EVENT_LOADING_STOP);
				} else if("kr.co.branetor.kbsworldradio.PLAYER_NETEORK_CHANGE".equals(action)) {
					final int type = intent.getIntExtra("kr.co.branetor.kbsworldradio.EXTRA_PLAYER_NETWORK", TYPE_NOT_CONNECTED);
					PlayerManager.this.onNetworkChanged(type);
				} else if("kr.co.branetor.kbsworldradio.PLAYER_NETEORK_CHECK".equals(action)) {
					PlayerManager.this.notifyEvent(APP_EVENT_NOTIFY_NETWORK_CHECK);
				} else if("kr.co.branetor.kbsworldradio.PLAYER_ERROR".equals(action)) {
					PlayerManager.this.notifyEvent(APP_EVENT_PLAYER_ERROR);
				}

			}
		};
		this.context = context;
		this.mobileDataAllowed = false;

		 this.repository = new Repository(RepositoryProvider.provide());

		IntentFilter filter = new IntentFilter();
		filter.addAction("kr.co.branetor.kbsworldradio.PLAYER_ACTION_PLAY");
		filter.addAction("kr.co.branetor.kbsworldradio.PLAYER_ACTION_PAUSE");
		filter.addAction("kr.co.branetor.kbsworldradio.PLAYER_TRY_LIVE");
		filter.addAction("kr.co.branetor.kbsworldradio.PLAYER_LOADING_SHOW");
		filter.addAction("kr.co.branetor.kbsworldradio.PLAYER_LOADING_STOP");
		filter.addAction("kr.co.branetor.kbsworldradio.PLAYER_NETEORK_CHANGE");
		filter.addAction("kr.co.branetor.kbsworldradio.PLAYER_NETEORK_CHECK");
		filter.addAction("kr.co.branetor.kbsworldradio.PLAYER_ERROR");

		// From API 33, a receiver registered at runtime must state whether it is exported.
		// RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.context.registerReceiver(playerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.context.registerReceiver(playerReceiver, filter);
		}

		loadFavorites(this.context);
		fontBold = Typeface.createFromAsset(this.context.getAssets(), "Quicksand_Bold.otf");
		fontBook = Typeface.createFromAsset(this.context.getAssets(), "Quicksand_Book.otf");
		fontLight = Typeface.createFromAsset(this.context.getAssets(), "Quicksand_Light.otf");
	}

	public void resetLoadingSuppression() {
		if (service != null) {
			service.resetLoadingSuppression();
		}
	}

	public void setListener(PlayerListener listener) {
		PlayerManager.listener = listener;
	}

	/**
	 * Clears and rebuilds the cached list from every provider row, reading the channel and
	 * language columns. A null cursor leaves the list empty. The cursor is closed exactly once: in
	 * the catch before rethrowing, or after the loop.
	 */
	public ArrayList loadFavorites(Context context) {
		this.favorites.clear();

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = ProviderHelper.query(context, resolver, KBSWorldRadioDatabaseSchema.Favorite.CONTENT_URI, null, null, null, "_id DESC");
		if(cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						FavoriteInfo entry = new FavoriteInfo();
						entry.mChannel = cursor.getString(cursor.getColumnIndex("channel"));
						entry.mLanguage = cursor.getString(cursor.getColumnIndex("language"));
						this.favorites.add(entry);
					}
				}
			} catch (Throwable e) {
				cursor.close();
				throw e;
			}
		}

		if(cursor != null) {
			cursor.close();
		}

		return this.favorites;
	}

	public void markFinished() {
		this.finished = true;
	}

	public void notifySpecialsChanged(boolean hasSpecials) {
		if (listener != null) {
			listener.onSpecialsChanged(hasSpecials);
		}
	}

	public void setCellularAllowed(boolean flag) {
		if (service != null) {
			service.setCellularAllowed(flag);
		}
	}

	public void updateService() {
		if (service != null) {
			service.setForegroundEnabled(KBSWorldRadioApp.isBackgroundPlay());
		}
	}

	/**
	 * Sets serviceRequested. If the service is already connected and running, it only reapplies
	 * the settings. Otherwise only the first call creates the connection, starts the service and
	 * binds; while that connection exists, later calls do nothing. Each path passes false to
	 * setMobileDataAllowed, whatever this instance's mobileDataAllowed holds.
	 */
	public void bindPlayerService() {
		serviceRequested = true;
		if (service != null && isServiceRunning()) {
			service.setForegroundEnabled(KBSWorldRadioApp.isBackgroundPlay());
			service.setCellularAllowed(KBSWorldRadioApp.isUse3gLte());
			service.setMobileDataAllowed(false);
			service.resetLoadingSuppression();
			return;
		} else if(serviceConnection == null) {
			serviceConnection = new ServiceConnection() {
				public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
					service = ((RadioService.LocalBinder) iBinder).getService();
					service.setForegroundEnabled(KBSWorldRadioApp.isBackgroundPlay());
					service.setCellularAllowed(KBSWorldRadioApp.isUse3gLte());
					service.setMobileDataAllowed(false);
					service.resetLoadingSuppression();

					Logger.debug("APPManager", "onServiceConnected mService = " + String.valueOf(service));
				}

				public void onServiceDisconnected(ComponentName componentName) {
				}
			};
			Intent intent = new Intent(this.context, RadioService.class);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// From API 26, startForegroundService requires the service to call startForeground
				// within the system's time limit.
				context.startForegroundService(intent);
			} else {
				context.startService(intent);
			}
			// onServiceConnected arrives asynchronously, so service stays null, and the guarded
			// methods do nothing, until it fires.
			this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	public void allowMobileData() {
		this.mobileDataAllowed = true;
		if (service != null) {
			service.setMobileDataAllowed(true);
		}
	}

	public void clearNotification() {
		if (service != null) {
			service.setForegroundEnabled(KBSWorldRadioApp.isBackgroundPlay());
			service.removeNotification();
		}
	}

	public void releasePlayer() {
		if (service != null) {
			service.stopIfIdle();
		}
	}

	public void close() {
		clearNotification();
	}

	/**
	 * Nulling all four static streams lets the next openLogFiles clear the directory and reopen
	 * fresh files.
	 */
	public void closeLogs() {
		closeStream(streamingLog);
		closeStream(listenAgainLog);
		closeStream(audioPlayListLog);
		closeStream(scheduleLog);
		streamingLog = listenAgainLog = audioPlayListLog = scheduleLog = null;
	}

	/**
	 * A failed flush is ignored, and close is still attempted in the finally block.
	 */
	public void closeStream(FileOutputStream stream) {
		if (stream != null) {
			try {
				stream.flush();
			} catch (IOException ignored) {}
			finally {
				try {
					stream.close();
				} catch (IOException ex) {}
			}
		}
	}

	/**
	 * For a main channel, the match uses the channel alone, because addFavorite stores main
	 * channels under one fixed language. Other channels must match both channel and language. The
	 * provider delete runs only when the query finds at least one row, and it deletes every
	 * matching row. Then the first matching entry in the cache is removed.
	 */
	public void removeFavorite(Context context, FavoriteInfo entry) {
		String sql;
		String[] args;
		boolean match = false;

		if (KBSWorldRadioApp.isMainChannel(entry.mChannel)) {
			sql = "channel = ?";
			args = new String[] { String.valueOf(entry.mChannel) };
			match = true;
		} else {
			sql = "channel = ? AND " + "language" + " = ?";
			args = new String[] { String.valueOf(entry.mChannel), String.valueOf(entry.mLanguage) };
		}

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = ProviderHelper.query(context, resolver, KBSWorldRadioDatabaseSchema.Favorite.CONTENT_URI, null, sql, args, null);
		if(cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToNext();
					ProviderHelper.delete(context, context.getContentResolver(), KBSWorldRadioDatabaseSchema.Favorite.CONTENT_URI, sql, args);
				}
			} catch (Throwable e) {
				cursor.close();
				throw e;
			}
		}

		if(cursor != null) {
			cursor.close();
		}

		for (Iterator it = this.favorites.iterator(); it.hasNext(); ) {
			FavoriteInfo channel = (FavoriteInfo) it.next();
			// Breaking right after remove keeps the iterator from advancing over a modified list,
			// so only the first cached match is removed.
			if (entry.mChannel.equals(channel.mChannel) && (match || entry.mLanguage.equals(channel.mLanguage))) {
				this.favorites.remove(channel);
				break;
			}
		}
	}

	public ArrayList getFavorites() {
		return this.favorites;
	}

	public boolean isFinished() {
		return finished;
	}

	// 0 = Wi-Fi, 4 = no connection; the other values depend on the mobile data settings
	public int getNetworkType() {
		ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		boolean isOnlyMobile = mobile != null && mobile.isConnected();
		boolean isOnlyWifi = wifi != null && wifi.isConnected();

		// Returns disabled when neither network is connected. When both are connected, Wi-Fi takes
		// priority.
		if(!(isOnlyMobile || isOnlyWifi)) {
			return NETWORK_DISABLE;
		}

		if(isOnlyWifi) {
			return NETWORK_WIFI_CONNECT;
		}

		// Mobile only: cellular turned off in the app settings, cellular on and allowed through
		// allowMobileData, or cellular on but not yet allowed.
		if(!KBSWorldRadioApp.isUse3gLte()) {
			return NETWORK_3G_DISABLE;
		}

		if(this.mobileDataAllowed) {
			return NETWORK_3G_ABLE_AGREE;
		}

		return NETWORK_3G_ABLE_NOT_AGREE;
	}

	public Typeface getFontBold() {
    	return this.fontBold;
	}

	public Typeface getFontBook() {
    	return this.fontBook;
	}

	public Repository getRepository() {
    	if (this.repository == null) {
        	throw new IllegalStateException("Repository not initialized");
		}
    	return this.repository;
	}

	public RadioService getService() {
		return service;
	}

	/**
	 * Removes any matching favorite first so the provider holds no duplicate rows. A main channel
	 * is stored with language "e", but the cached entry keeps its own mLanguage.
	 */
	public void addFavorite(Context context, FavoriteInfo entry) {
		removeFavorite(context, entry);

		ContentValues values = new ContentValues();
		values.put("channel", entry.mChannel);

		boolean result = KBSWorldRadioApp.isMainChannel(entry.mChannel);
		if (result) {
			values.put("language", "e");
		} else {
			values.put("language", entry.mLanguage);
		}

		ProviderHelper.insert(context, context.getContentResolver(), KBSWorldRadioDatabaseSchema.Favorite.CONTENT_URI, values);

		this.favorites.add(entry);
	}

	/**
	 * Matches running services by the RadioService class name. Recent Android versions report only
	 * the caller's own services here.
	 */
	public boolean isServiceRunning() {
		ActivityManager activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);

		for (Iterator it = activityManager.getRunningServices(Integer.MAX_VALUE).iterator(); it.hasNext(); ) {
			ActivityManager.RunningServiceInfo serviceInfo = (ActivityManager.RunningServiceInfo) it.next();
			if (RadioService.class.getName().equals(serviceInfo.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public void notifyTrackInfo(ListenAgainItem info) {
		if(listener != null) {
			listener.onTrackInfo(info);
		}
	}

	/**
	 * A Wi-Fi change does nothing. Any other type notifies the listener unless cellular use is
	 * both turned on in settings and allowed through allowMobileData.
	 */
	public void onNetworkChanged(int type) {
		if(type != TYPE_WIFI) {
			if(KBSWorldRadioApp.isUse3gLte() && this.mobileDataAllowed)
				return;

			notifyEvent(APP_EVENT_NOTIFY_NETWORK_CHAGNE);

			return;
		}

	}

	/**
	 * Creates the log directory if needed. When streamingLog is null, it first deletes every file
	 * in the directory, and any error there is swallowed. It then opens each missing stream in
	 * append mode under a name ending in month_day. Any failure returns false and leaves streams
	 * opened earlier in this call still open.
	 */
	public boolean openLogFiles() {
		File logsDir = new File(Environment.getExternalStorageDirectory(), "kr.co.branetor.kbsworldradio");

		if (!logsDir.exists()) {
			logsDir.mkdirs();
		}

		try{
			if(logsDir.isDirectory() && this.streamingLog == null) {
				String[] children = logsDir.list();
				for (String s : children) {
					new File(logsDir, s).delete();
				}
			}
		} catch (Exception ex){
		}

		long now = System.currentTimeMillis();
		Date date = new Date(now);
		SimpleDateFormat sdf = new SimpleDateFormat("MM_dd", Locale.KOREA);
		String result = sdf.format(date);
		try {
			if (this.streamingLog == null) {
				this.streamingLog = new FileOutputStream(new File(logsDir, "log_getStreaming_" + result + ".txt"), true);
			}
			if (this.listenAgainLog == null) {
				this.listenAgainLog = new FileOutputStream(new File(logsDir, "log_getListenAgain_" + result + ".txt"), true);
			}
			if (this.audioPlayListLog == null) {
				this.audioPlayListLog = new FileOutputStream(new File(logsDir, "log_getAudioPlayList_" + result + ".txt"), true);
			}
			if (this.scheduleLog == null) {
				this.scheduleLog = new FileOutputStream(new File(logsDir, "log_getSchedule_" + result + ".txt"), true);
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public void notifyChannel(FavoriteInfo entry) {
		if (listener != null) {
			listener.onChannelChanged(entry);
		}
	}

	public void notifyEvent(int event) {
		if (listener != null) {
			listener.onEvent(event);
		}
	}

	/**
	 * Callbacks from the receiver arrive on the thread that receives broadcasts, the main thread
	 * by default. The notify methods call back on whichever thread calls them.
	 */
	public interface PlayerListener {
		void onSpecialsChanged(boolean hasSpecials);

		void onPlay(String title, String date, int mode);

		void onPaused();

		void onTryLive(String title, String date);

		void onEvent(int event);

		void onChannelChanged(FavoriteInfo entry);

		void onTrackInfo(ListenAgainItem info);
	}
}
