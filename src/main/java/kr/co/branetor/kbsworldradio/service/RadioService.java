/*
 * Runs one audio player inside an Android service that plays either a live station from a rotating
 * list or a chosen on-demand program, and reports its state to the app through broadcasts and an
 * ongoing notification. Bound clients reach it through LocalBinder and drive it with setStations,
 * selectStation, playProgram, togglePlayback, pause and seekTo, while notification buttons reach
 * the same methods through controlReceiver. Each play request goes through loadStation or
 * loadProgram, whose success callbacks fill in the title, air date, schedule times and stream URL
 * and then call startPlayback, which checks the network before handing the URL to the player.
 * Fields such as stationIndex, onDemand, paused, savedPosition and duration carry state between
 * these paths, and setStations must run before any method that indexes the stations array.
 */
package kr.co.branetor.kbsworldradio.service;

import network.NetworkCall;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import network.RequestCallback;
import app.notification.NotificationChannelFactory;
import app.player.MediaManager;
import kr.co.branetor.kbsworldradio.data.model.DataConst;

import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;

import kr.co.branetor.kbsworldradio.data.json.GetAudioPlaylistJson;
import kr.co.branetor.kbsworldradio.data.json.ListenAgainItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;
import kr.co.branetor.kbsworldradio.R;
import kr.co.branetor.kbsworldradio.ui.MainActivity;

import repository.Repository;

/**
 * Implements MediaManager.PlaybackCallback so the player can report completion back here;
 * DataConst supplies the network and mode constants and the NOTIFICATION_ID used for every
 * notification this service posts.
 */
public class RadioService extends Service implements DataConst, MediaManager.PlaybackCallback {
    /**
     * Created and registered in onCreate and unregistered in onDestroy; it turns connectivity
     * broadcasts into one PLAYER_NETEORK_CHANGE broadcast per change of network type.
     */
    private RadioService.NetworkChangeReceiver networkReceiver;
    private Repository repository;
    private MediaManager player;
    /**
     * Station names in play order, copied in by setStations; it is null until then, and playNext,
     * playPrevious, selectStation and getCurrentStation all index into it.
     */
    private String[] stations;
    /**
     * Index into stations of the live station; playNext and playPrevious wrap it around both ends
     * of the array.
     */
    private int stationIndex = 0;
    /**
     * Name of the chosen live station; loadCurrentStation uses it to move stationIndex back onto
     * that name after a reload.
     */
    private String selectedStation = "24hr";
    private String title;
    private String airDate;
    private String streamUrl;
    /**
     * Epoch milliseconds of the live program's scheduled start and end, parsed from the schedule;
     * 0 means unknown, and getPlaybackPosition then reports 0.
     */
    private long startTime;
    private long endTime;
    /**
     * Milliseconds; for a live station the scheduled program length, for an on-demand program the
     * length saved at pause.
     */
    private int duration = 0;
    /**
     * On-demand position in milliseconds kept while nothing plays; startPlayback passes it to
     * prepareSource so playback resumes there, and seekTo stores into it when stopped.
     */
    private int savedPosition = 0;
    /**
     * True for a listen-again program, false for a live station; it picks which loader
     * togglePlayback calls, which position rules apply and which notification buttons show.
     */
    private boolean onDemand = false;
    private boolean paused = false;
    /**
     * When true, every state change redraws the custom foreground notification through
     * notifyPlayerState.
     */
    private boolean foregroundEnabled = false;
    /**
     * Set when a call interrupts playback so that the return to the idle call state restarts it,
     * then cleared.
     */
    private boolean resumeAfterCall = false;
    /**
     * Together with cellularAllowed, these only feed getNetworkType: cellularAllowed gates mobile
     * networks as a whole, mobileDataAllowed records consent to use them.
     */
    private boolean mobileDataAllowed = false;
    private boolean cellularAllowed = false;
    /**
     * Set by stopIfIdle when the last client unbinds during playback, it silences
     * loading-indicator broadcasts until resetLoadingSuppression clears it.
     */
    private boolean loadingSuppressed = false;
    /**
     * The program that togglePlayback reloads when resuming in on-demand mode.
     */
    private ListenAgainItem currentProgram = null;
    private final IBinder binder = new RadioService.LocalBinder();
    private boolean isStopped = false;
    private TelephonyCallback.CallStateListener callStateListener;
    private PhoneStateListener legacyCallListener;
    private final PhoneStateListener phoneStateListener;
    BroadcastReceiver controlReceiver;
    BroadcastReceiver phoneStateReceiver;

    /**
     * The listeners and receivers are anonymous inner classes built here so they can reach this
     * instance; onCreate registers controlReceiver and phoneStateReceiver. Every call-state
     * handler follows one rule: a non-idle call state while playing pauses and remembers that
     * playback was interrupted, and the next idle state resumes through togglePlayback.
     */
    public RadioService() {
        // TelephonyCallback exists only from API S, so on older versions this field stays null and
        // legacyCallListener is built instead.
        this.callStateListener = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new TelephonyCallback.CallStateListener() {
            @Override
            public void onCallStateChanged(int state) {
                // Resuming goes through togglePlayback, which reloads the stream rather than
                // unpausing, so a live station restarts from the current broadcast.
                if (state == TelephonyManager.CALL_STATE_IDLE) {
                    if (RadioService.this.resumeAfterCall) {
                        RadioService.this.togglePlayback();
                        RadioService.this.resumeAfterCall = false;
                    }
                } else if (RadioService.this.player.isPlaying()) {
                    RadioService.this.resumeAfterCall = true;
                    RadioService.this.pause();
                }
            }
        } : null;
        this.legacyCallListener = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                if (state == TelephonyManager.CALL_STATE_IDLE) {
                    if (RadioService.this.resumeAfterCall) {
                        RadioService.this.togglePlayback();
                        RadioService.this.resumeAfterCall = false;
                    }
                } else if (RadioService.this.player.isPlaying()) {
                    RadioService.this.resumeAfterCall = true;
                    RadioService.this.pause();
                }
            }
        } : null;
        // Built on every API level, unlike the two version-dependent listeners above.
        this.phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_IDLE) {
                    if (RadioService.this.resumeAfterCall) {
                        RadioService.this.togglePlayback();
                        RadioService.this.resumeAfterCall = false;
                    }
                } else if (RadioService.this.player.isPlaying()) {
                    RadioService.this.resumeAfterCall = true;
                    RadioService.this.pause();
                }
            }
        };
        // Receives the five control actions that the notification buttons send and maps each to a
        // playback method; FORWARD steps to the previous station through playPrevious.
        this.controlReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent inIntent) {
                String actionName = inIntent.getAction();
                if (actionName != null) {
                    switch(actionName) {
                        case "kr.co.branetor.kbsworldradio.NEXT":
                            RadioService.this.playNext();
                            break;
                        case "kr.co.branetor.kbsworldradio.PLAY":
                            RadioService.this.togglePlayback();
                            break;
                        // Stopping comes first because stopAndNotify may redraw the notification
                        // when foregroundEnabled is set; removing it afterwards leaves it gone.
                        case "kr.co.branetor.kbsworldradio.CLOSE":
                            RadioService.this.stopAndNotify();
                            RadioService.this.removeNotification();
                            break;
                        case "kr.co.branetor.kbsworldradio.PAUSE":
                            RadioService.this.pause();
                            break;
                        case "kr.co.branetor.kbsworldradio.FORWARD":
                            RadioService.this.playPrevious();
                    }

                }
            }
        };
        // Handles the system PHONE_STATE broadcast by reading its "state" extra and applying the
        // same pause-and-resume rule; onCreate registers it only when READ_PHONE_STATE is granted.
        this.phoneStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
                    String phoneState = intent.getStringExtra("state");
                    if (phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        if (RadioService.this.resumeAfterCall) {
                            RadioService.this.togglePlayback();
                            RadioService.this.resumeAfterCall = false;
                        }
                    } else if (RadioService.this.player.isPlaying()) {
                        RadioService.this.resumeAfterCall = true;
                        RadioService.this.pause();
                    }
                }

            }
        };
    }

    /**
     * setPackage limits delivery of the network type to receivers in this app's own package.
     */
    private void broadcastNetworkChange(int networkType) {
        Intent intent = new Intent("kr.co.branetor.kbsworldradio.PLAYER_NETEORK_CHANGE");
        intent.putExtra("kr.co.branetor.kbsworldradio.EXTRA_PLAYER_NETWORK", networkType);
        intent.setPackage(this.getBaseContext().getPackageName());
        this.sendBroadcast(intent);
    }

    /**
     * Sent by startPlayback when the network type forbids streaming, so the UI can ask the user
     * about the connection instead of playback starting.
     */
    private void broadcastNetworkCheck() {
        Intent intent = new Intent("kr.co.branetor.kbsworldradio.PLAYER_NETEORK_CHECK");
        intent.setPackage(this.getBaseContext().getPackageName());
        this.sendBroadcast(intent);
    }

    @Override
    public void onNativeCompletion(MediaPlayer mp) {
    }

    /**
     * When a stream ends it is treated as paused and reported as stopped with an empty air date.
     */
    @Override
    public void onOvenCompletion(OvenMediaPlayer mp) {
        this.paused = true;
        this.notifyPlayerState(false, this.title, "");
    }

    /**
     * Stops the current stream, records the new program and zeroes the saved position and duration
     * so it plays from the start; loadProgram then fetches its stream URL and starts it in
     * on-demand mode.
     */
    public void playProgram(ListenAgainItem newInfo) {
        this.player.stop();
        this.title = newInfo.program_title;
        this.airDate = newInfo.broad_date;
        this.currentProgram = newInfo;
        this.savedPosition = 0;
        this.duration = 0;
        this.loadProgram(this.currentProgram);
    }

    /**
     * An unknown name leaves stationIndex unchanged, so the current station is reloaded; either
     * way the service leaves on-demand mode and starts the live stream from scratch.
     */
    public void selectStation(String stationName) {
        for(int i = 0; i < this.stations.length; ++i) {
            if (this.stations[i].equals(stationName)) {
                this.selectedStation = stationName;
                this.stationIndex = i;
                break;
            }
        }

        this.player.stop();
        this.onDemand = false;
        this.paused = false;
        this.savedPosition = 0;
        this.duration = 0;
        this.loadStation(this.stations[this.stationIndex]);
    }

    /**
     * Playback starts only when getNetworkType returns a value outside the three blocked ones,
     * that is Wi-Fi or mobile data with consent; otherwise no stream is prepared and the UI is
     * asked to check the network.
     */
    public void startPlayback(boolean onDemand) {
        this.showLoading();
        this.paused = false;
        this.onDemand = onDemand;
        int networkType = this.getNetworkType();
        if (networkType != NETWORK_3G_ABLE_NOT_AGREE && networkType != NETWORK_3G_DISABLE && networkType != NETWORK_DISABLE) {
            this.hideLoading();
            // savedPosition is 0 for live stations, which loaders and selectStation zero, and the
            // stored on-demand position when resuming a program.
            this.player.prepareSource(this.streamUrl, this.savedPosition);
            this.notifyPlayerState(true, this.title, this.airDate);
        } else {
            this.broadcastNetworkCheck();
        }

    }
    /**
     * While playing the player seeks at once; otherwise the position is kept so the next
     * startPlayback starts there.
     */
    public void seekTo(int millis) {
        if (this.isPlaying()) {
            this.player.seekTo(millis);
        } else {
            this.savedPosition = millis;
        }

    }
    public void setMobileDataAllowed(boolean allowedMobileData) { this.mobileDataAllowed = allowedMobileData; }

    public void setCellularAllowed(boolean allowedCellular) {
        this.cellularAllowed = allowedCellular;
    }

    /**
     * Re-enables loading broadcasts that stopIfIdle turned off when a client binds again.
     */
    public void resetLoadingSuppression() {
        this.loadingSuppressed = false;
    }

    /**
     * Turning it on draws the notification right away from the current player state; turning it
     * off takes the service out of the foreground and cancels the notification.
     */
    public void setForegroundEnabled(boolean enabled) {
        this.foregroundEnabled = enabled;
        if (this.foregroundEnabled) {
            this.showForegroundNotification(this.player.isPlaying(), this.title, this.airDate);
        } else {
            this.removeNotification();
        }

    }

    /**
     * Copies the names and resets stationIndex to 0. Without preserveOnDemandState the service
     * leaves on-demand mode, selects "24hr" and fetches its schedule, which only broadcasts live
     * info, then pauses the player. With it, onDemand and selectedStation are kept although the
     * index is still reset.
     */
    public void setStations(String[] items, boolean preserveOnDemandState) {
        this.stations = new String[items.length];
        this.stationIndex = 0;
        if (!preserveOnDemandState) this.onDemand = false;

        for(int i = 0; i < items.length; ++i) {
            this.stations[i] = items[i];
        }

        // onDemand was just cleared when preserveOnDemandState is false, so this branch runs
        // exactly when that flag is false.
        if (!this.onDemand && !preserveOnDemandState) {
            this.selectedStation = "24hr";
            this.loadCurrentStation();
            this.player.pause();
        }

    }

    /**
     * Central reporting path: stores title and air date, broadcasts the play or pause action and
     * refreshes the notification when enabled.
     */
    public void notifyPlayerState(boolean isPlaying, String title, String airDate) {
        this.title = title;
        this.airDate = airDate;
        this.broadcastPlayerAction(isPlaying, title, airDate);
        if (this.foregroundEnabled) {
            this.showForegroundNotification(isPlaying, title, airDate);
        }

    }

    /**
     * Builds a custom RemoteViews notification with play, pause, station-step and close buttons
     * and promotes the service to the foreground with it. On API O and up the silent channel is
     * ensured first; if that throws, or on older versions, a builder with the same channel id is
     * still created below.
     */
    public void showForegroundNotification(boolean isPlaying, String title, String airDate) {
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                ensureNotificationChannel(this.getApplicationContext(), "kr.co.branetor.worldonair.notification.PLAYER_FOREGROUND", NotificationManager.IMPORTANCE_LOW, "Example Station On-Air Player", "");
                builder = new NotificationCompat.Builder(this.getApplicationContext(), "kr.co.branetor.worldonair.notification.PLAYER_FOREGROUND");
            } catch (Exception e) {
                e.printStackTrace();
                builder = null;
            }
        }

        if (builder == null) {
            builder = new NotificationCompat.Builder(this.getApplicationContext(), "kr.co.branetor.worldonair.notification.PLAYER_FOREGROUND");
        }
        builder.setSmallIcon(R.drawable.icon_notification);
        Notification note = builder.build();
        // Tapping the icons opens MainActivity; if the class lookup fails the intent stays null
        // and the icons get no tap action.
        PendingIntent intent = null;
        try {
            Class<?> activityClass = Class.forName(MainActivity.class.getName());
            intent = PendingIntent.getActivity(this, 0, new Intent(this, activityClass), PendingIntent.FLAG_MUTABLE);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Each button sends a broadcast limited to this app's package, handled by controlReceiver;
        // all use request code 0, but their actions differ, so they remain separate
        // PendingIntents.
        Intent playIntent = new Intent("kr.co.branetor.kbsworldradio.PLAY");
        playIntent.setPackage("kr.co.branetor.kbsworldradio");
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(this, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        Intent pauseIntent = new Intent("kr.co.branetor.kbsworldradio.PAUSE");
        pauseIntent.setPackage("kr.co.branetor.kbsworldradio");
        PendingIntent pausePendingIntent = PendingIntent.getBroadcast(this, 0, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        Intent nextIntent = new Intent("kr.co.branetor.kbsworldradio.NEXT");
        nextIntent.setPackage("kr.co.branetor.kbsworldradio");
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(this, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        Intent forwardIntent = new Intent("kr.co.branetor.kbsworldradio.FORWARD");
        forwardIntent.setPackage("kr.co.branetor.kbsworldradio");
        PendingIntent forwardPendingIntent = PendingIntent.getBroadcast(this, 0, forwardIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        Intent closeIntent = new Intent("kr.co.branetor.kbsworldradio.CLOSE");
        closeIntent.setPackage("kr.co.branetor.kbsworldradio");
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(this, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        String packageName = this.getPackageName();
        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.notification_player);
        remoteViews.setOnClickPendingIntent(R.id.imageIcon, intent);
        remoteViews.setOnClickPendingIntent(R.id.imgIcon, intent);
        remoteViews.setOnClickPendingIntent(R.id.btnNotifyPlay, playPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.btnNotifyPause, pausePendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.next, nextPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.forward, forwardPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.btnClose, closePendingIntent);
        // Exactly one of play and pause is visible, chosen by isPlaying.
        remoteViews.setViewVisibility(R.id.btnNotifyPlay, isPlaying ? View.INVISIBLE : View.VISIBLE);
        remoteViews.setViewVisibility(R.id.btnNotifyPause, isPlaying ? View.VISIBLE : View.INVISIBLE);
        // Live mode shows the station-stepping buttons and on-demand mode shows prev and rewind in
        // their place.
        remoteViews.setViewVisibility(R.id.next, this.onDemand ? View.INVISIBLE : View.VISIBLE);
        remoteViews.setViewVisibility(R.id.forward, this.onDemand ? View.INVISIBLE : View.VISIBLE);
        remoteViews.setViewVisibility(R.id.prev, this.onDemand ? View.VISIBLE : View.INVISIBLE);
        remoteViews.setViewVisibility(R.id.rewind, this.onDemand ? View.VISIBLE : View.INVISIBLE);
        String stationName = title;
        int i;
        // Looks up the app language among the codes in cityNameN and prefixes the title with the
        // entry at the same index in cityNameEng, so both arrays must be ordered alike; with no
        // match the bare title is shown.
        if (this.onDemand) {
            String[] languageNames = this.getResources().getStringArray(R.array.cityNameEng);
            String[] languageCodes = this.getResources().getStringArray(R.array.cityNameN);
            i = 0;

            while(true) {
                if (i >= languageCodes.length) {
                    break;
                }

                if (languageCodes[i].equals(KBSWorldRadioApp.getLanguage())) {
                    stationName = languageNames[i] + ":" + stationName;
                    break;
                }

                ++i;
            }
        } else {
            // In live mode before setStations has run, the method returns here without posting
            // anything.
            if (this.stations == null) {
                return;
            }

            // For example, with stations[2] equal to "NEWS" and title "Morning", the label is
            // "NEWS:Morning".
            stationName = this.stations[this.stationIndex] + ":" + stationName;
        }

        remoteViews.setTextViewText(R.id.txtName, stationName);
        note.contentView = remoteViews;
        // Marks the notification as ongoing so the user cannot swipe it away while the service
        // runs.
        note.flags |= Notification.FLAG_ONGOING_EVENT;
        // Posting under the same NOTIFICATION_ID replaces the placeholder from onStartCommand and
        // any earlier player notification.
        this.startForeground(NOTIFICATION_ID, note);
    }

    public void removeNotification() {
        // stopForeground(true) takes the service out of the foreground and removes its
        // notification, and the explicit cancel also clears it when the service was not in the
        // foreground.
        this.stopForeground(true);
        NotificationManager mNM = (NotificationManager)this.getSystemService("notification");
        mNM.cancel(NOTIFICATION_ID);
    }

    /**
     * The action name carries the playing state, and the mode extra tells receivers whether the
     * title belongs to an on-demand program (MODE_AOD) or a live station (MODE_CHENNEL).
     */
    private void broadcastPlayerAction(boolean isPlaying, String title, String airDate) {
        String action = isPlaying ? "kr.co.branetor.kbsworldradio.PLAYER_ACTION_PLAY" : "kr.co.branetor.kbsworldradio.PLAYER_ACTION_PAUSE";
        int mode = this.onDemand ? MODE_AOD : MODE_CHENNEL;
        Intent intent = new Intent(action);
        intent.putExtra("kr.co.branetor.kbsworldradio.EXTRA_TITLE", title);
        intent.putExtra("kr.co.branetor.kbsworldradio.EXTRA_DATE", airDate);
        intent.putExtra("kr.co.branetor.kbsworldradio.EXTRA_MODE", mode);
        this.sendBroadcast(intent);
    }

    /**
     * Failure path of every program request: hides the loading indicator, pauses if needed,
     * reports a stopped state with an empty date and broadcasts PLAYER_ERROR.
     */
    private void handlePlaybackError() {
        this.hideLoading();
        if (this.player.isPlaying()) {
            this.player.pause();
        }

        this.notifyPlayerState(false, this.title, "");
        this.sendBroadcast(new Intent("kr.co.branetor.kbsworldradio.PLAYER_ERROR"));
    }

    /**
     * Creates the channel only once, with lights, vibration, sound and badge off; later calls find
     * it and refresh just its name and description, so its other settings stay as first created.
     */
    private static void ensureNotificationChannel(Context context, String channelId, int importance, String name, String description) {
        NotificationManager manager = (NotificationManager)context.getSystemService("notification");
        if (manager != null) {
            NotificationChannel channel = manager.getNotificationChannel(channelId);
            if (channel == null) {
                channel = NotificationChannelFactory.create(channelId, name, importance);
                channel.setDescription(description);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setSound(null, null);
                channel.setShowBadge(false);
                manager.createNotificationChannel(channel);
            } else {
                channel.setName(name);
                channel.setDescription(description);
            }
        }

    }

    /**
     * Wraps at the start: with four stations, index 0 moves to 3, then loads and plays that
     * station.
     */
    public void playPrevious() {
        if (this.stationIndex > 0) {
            --this.stationIndex;
            this.loadStation(this.stations[this.stationIndex]);
        } else {
            this.stationIndex = this.stations.length - 1;
            this.loadStation(this.stations[this.stationIndex]);
        }

    }

    /**
     * Wraps at the end: with four stations, index 3 moves back to 0.
     */
    public void playNext() {
        if (this.stationIndex < this.stations.length - 1) {
            ++this.stationIndex;
            this.loadStation(this.stations[this.stationIndex]);
        } else {
            this.stationIndex = 0;
            this.loadStation(this.stations[this.stationIndex]);
        }

    }

    public void stopAndNotify() {
        this.player.stop();
        this.notifyPlayerState(false, this.title, this.airDate);
    }

    /**
     * Called from onUnbind: with nothing playing the service ends, otherwise it keeps playing
     * without a client and stops sending loading-indicator broadcasts.
     */
    public void stopIfIdle() {
        if (!this.player.isPlaying()) {
            this.removeNotification();
            this.stopSelf();
        } else {
            this.loadingSuppressed = true;
        }

    }

    /**
     * Both indicator methods are silent while loadingSuppressed is set and deliver only inside
     * this app's package.
     */
    private void showLoading() {
        if (!this.loadingSuppressed) {
            Intent intent = new Intent("kr.co.branetor.kbsworldradio.PLAYER_LOADING_SHOW");
            intent.setPackage(this.getBaseContext().getPackageName());
            this.sendBroadcast(intent);
        }

    }

    private void hideLoading() {
        if (!this.loadingSuppressed) {
            Intent intent = new Intent("kr.co.branetor.kbsworldradio.PLAYER_LOADING_STOP");
            intent.setPackage(this.getBaseContext().getPackageName());
            this.sendBroadcast(intent);
        }

    }

    /**
     * Reports the live program's title and time range without starting the stream, and draws the
     * notification as paused with no date.
     */
    private void broadcastLiveInfo(String title, String airDate) {
        Intent intent = new Intent("kr.co.branetor.kbsworldradio.PLAYER_TRY_LIVE");
        intent.putExtra("kr.co.branetor.kbsworldradio.EXTRA_TITLE", title);
        intent.putExtra("kr.co.branetor.kbsworldradio.EXTRA_DATE", airDate);
        this.sendBroadcast(intent);
        if (this.foregroundEnabled) {
            this.showForegroundNotification(false, title, "");
        }

    }

    /**
     * For a live station the position is the time elapsed since the scheduled start: with a start
     * at 10:00 and a current time of 10:15 it returns 900000. Once that reaches duration the times
     * are cleared and the schedule refetched for the next program, though this call still returns
     * the overrun value. On-demand mode reports the saved position while paused or stopped and the
     * player's position while playing.
     */
    public int getPlaybackPosition() {
        if (!this.onDemand) {
            if (this.startTime != 0L && this.duration != 0) {
                int pos = (int)(System.currentTimeMillis() - this.startTime);
                if (pos >= this.duration) {
                    this.startTime = 0L;
                    this.endTime = 0L;
                    this.loadCurrentStation();
                }

                return pos;
            } else {
                return 0;
            }
        } else if (this.paused && this.onDemand) {
            return this.savedPosition;
        } else {
            return this.isPlaying() ? this.player.getPosition() : this.savedPosition;
        }
    }

    /**
     * Live stations report the scheduled length; on-demand mode reports the player's duration
     * while playing and the saved one otherwise.
     */
    public int getDuration() {
        if (!this.onDemand) {
            return this.duration;
        } else if (this.paused && this.onDemand) {
            return this.duration;
        } else {
            return this.isPlaying() ? this.player.getDuration() : this.duration;
        }
    }

    // 0: Wi-Fi, 3: mobile data not allowed, 2 or 1: allowed mobile data, 4: offline
    public int getNetworkType() {
        ConnectivityManager connMan = (ConnectivityManager)this.getSystemService("connectivity");
        NetworkInfo mobile = connMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isMobileConnected = mobile != null && mobile.isConnected();
        boolean isWifiConnected = wifi != null && wifi.isConnected();
        // Wi-Fi wins when both are connected; on mobile alone, cellularAllowed is checked before
        // mobileDataAllowed.
        if (isMobileConnected || isWifiConnected) {
            if (isWifiConnected) {
                return NETWORK_WIFI_CONNECT;
            } else if (!this.cellularAllowed) {
                return NETWORK_3G_DISABLE;
            } else if (this.mobileDataAllowed) {
                return NETWORK_3G_ABLE_AGREE;
            } else {
                return NETWORK_3G_ABLE_NOT_AGREE;
            }
        } else {
            return NETWORK_DISABLE;
        }
    }

    public boolean isPlaying() {
        return this.player.isPlaying();
    }

    /**
     * Fetches the schedule of the current station and broadcasts its title and time range; unlike
     * loadStation it neither sets streamUrl nor starts playback. The request uses stationIndex as
     * it stands, and the callback then realigns the index to selectedStation.
     */
    private void loadCurrentStation() {
        this.repository.fetchProgram(this.stations[this.stationIndex]).enqueue(new RequestCallback<GetAudioPlaylistJson>() {
            @Override
            public void onSuccess(GetAudioPlaylistJson info) {
                this.applyStationInfo(info);
            }

            @Override
            public void onFailure(NetworkCall networkCall, Throwable t) {
                RadioService.this.handlePlaybackError();
            }

            private void applyStationInfo(GetAudioPlaylistJson info) {
                for(int i = 0; i < RadioService.this.stations.length; ++i) {
                    if (RadioService.this.stations[i].equals(RadioService.this.selectedStation)) {
                        RadioService.this.stationIndex = i;
                        break;
                    }
                }

                RadioService.this.startTime = 0L;
                RadioService.this.endTime = 0L;
                // NEWS uses the broadcast date and leaves both times at 0, so getPlaybackPosition
                // reports 0 for it.
                if (RadioService.this.stations[RadioService.this.stationIndex].equals("NEWS")) {
                    RadioService.this.airDate = info.broad_date;
                } else if (!info.starttime.equals("") && !info.endtime.equals("")) {
                    RadioService.this.airDate = info.starttime + " - " + info.endtime;
                    Calendar calendar = new GregorianCalendar();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int date = calendar.get(Calendar.DATE);
                    String strStartTime = date + "-" + month + "-" + year + " " + info.starttime;
                    String strEndTime = date + "-" + month + "-" + year + " " + info.endtime;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("d-M-yyyy HH:mm");

                    try {
                        Date startDate = dateFormat.parse(strStartTime);
                        RadioService.this.startTime = startDate.getTime();
                        Date endDate = dateFormat.parse(strEndTime);
                        RadioService.this.endTime = endDate.getTime();
                        RadioService.this.duration = (int)(RadioService.this.endTime - RadioService.this.startTime);
                        // For a 23:00 to 01:00 program both land on today, giving minus 79200000
                        // ms; adding a day gives 7200000, two hours. At 00:30 today's 23:00 lies
                        // in the future, so the start moves back to yesterday's 23:00, while at
                        // 23:30 it stays.
                        if (RadioService.this.duration < 0) {
                            // the program runs across midnight
                            RadioService.this.duration += 24 * 60 * 60 * 1000;
                            if (RadioService.this.startTime > System.currentTimeMillis()) RadioService.this.startTime -= 24 * 60 * 60 * 1000;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    RadioService.this.airDate = "";
                }

                RadioService.this.title = info.sch_name;
                RadioService.this.broadcastLiveInfo(RadioService.this.title, RadioService.this.airDate);
            }
        });
    }

    /**
     * Fetches the station's program info and stream URL, fills in title, air date and schedule
     * times and then starts live playback; the loading indicator is requested right after the
     * request is enqueued.
     */
    private void loadStation(String station) {
        this.repository.fetchProgram(station).enqueue(new RequestCallback<GetAudioPlaylistJson>() {
            @Override
            public void onSuccess(GetAudioPlaylistJson info) {
                this.applyProgramInfo(info);
            }

            @Override
            public void onFailure(NetworkCall networkCall, Throwable t) {
                RadioService.this.handlePlaybackError();
            }

            private void applyProgramInfo(GetAudioPlaylistJson info) {
                RadioService.this.title = info.sch_name;
                RadioService.this.streamUrl = info.playurl;
                RadioService.this.startTime = 0L;
                RadioService.this.endTime = 0L;
                if (RadioService.this.stations[RadioService.this.stationIndex].equals("NEWS")) {
                    RadioService.this.airDate = info.broad_date;
                } else if (!info.starttime.equals("") && !info.endtime.equals("")) {
                    RadioService.this.airDate = info.starttime + " - " + info.endtime;
                    Calendar calendar = new GregorianCalendar();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int date = calendar.get(Calendar.DATE);
                    String strStartTime = date + "-" + month + "-" + year + " " + info.starttime;
                    String strEndTime = date + "-" + month + "-" + year + " " + info.endtime;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("d-M-yyyy HH:mm");

                    try {
                        Date startDate = dateFormat.parse(strStartTime);
                        RadioService.this.startTime = startDate.getTime();
                        Date endDate = dateFormat.parse(strEndTime);
                        RadioService.this.endTime = endDate.getTime();
                        RadioService.this.duration = (int)(RadioService.this.endTime - RadioService.this.startTime);
                        if (RadioService.this.duration < 0) {
                            // the program runs across midnight
                            RadioService.this.duration += 24 * 60 * 60 * 1000;
                            if (RadioService.this.startTime > System.currentTimeMillis()) RadioService.this.startTime -= 24 * 60 * 60 * 1000;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    RadioService.this.airDate = "";
                }

                // Always starts in live mode, which also clears onDemand and paused.
                RadioService.this.startPlayback(false);
            }
        });
        this.showLoading();
    }

    /**
     * Only the stream URL is taken from the response; title and air date stay as set by
     * playProgram, and startPlayback(true) resumes from savedPosition.
     */
    private void loadProgram(ListenAgainItem item) {
        this.repository.loadProgramInfo(item).enqueue(new RequestCallback<GetAudioPlaylistJson>() {
            @Override
            public void onSuccess(GetAudioPlaylistJson info) {
                this.applyLoadedInfo(info);
            }

            @Override
            public void onFailure(NetworkCall networkCall, Throwable t) {
                RadioService.this.handlePlaybackError();
            }

            private void applyLoadedInfo(GetAudioPlaylistJson info) {
                RadioService.this.streamUrl = info.playurl;
                RadioService.this.startPlayback(true);
            }
        });
        this.showLoading();
    }

    /**
     * Resuming always reloads: on-demand mode refetches the URL and keeps savedPosition, while
     * live mode zeroes position and duration and reloads the current station.
     */
    public void togglePlayback() {
        if (this.player.isPlaying()) {
            this.pause();
        } else if (this.onDemand) {
            this.loadProgram(this.currentProgram);
        } else {
            this.savedPosition = 0;
            this.duration = 0;
            this.loadStation(this.stations[this.stationIndex]);
        }

    }

    /**
     * Stops the stream, leaves the foreground and ends the service; onDestroy then releases the
     * player.
     */
    public void shutdown() {
        this.player.stop();
        this.removeNotification();
        this.stopSelf();
    }

    /**
     * Does nothing when already stopped. In on-demand mode it saves the position and duration so
     * getPlaybackPosition, getDuration and the next resume can use them; live mode keeps no
     * position.
     */
    public void pause() {
        if (this.player.isPlaying()) {
            this.player.pause();
            this.notifyPlayerState(false, this.title, this.airDate);
            if (this.onDemand) {
                this.paused = true;
                this.savedPosition = this.player.getPosition();
                this.duration = this.player.getDuration();
            }
        }

    }

    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    /**
     * Builds the player with this service as its callback, takes the repository from the
     * application and registers the receivers; from API 33 the receiver must state whether it is
     * exported, so the newer overload is used there.
     */
    public void onCreate() {
        this.player = new MediaManager(this);
        this.player.setCallback(this);
        this.repository = KBSWorldRadioApp.getRadioManager().getRepository();
        this.networkReceiver = new RadioService.NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(this.networkReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            this.registerReceiver(this.networkReceiver, filter);
        }

        IntentFilter controlFilter = new IntentFilter();
        controlFilter.addAction("kr.co.branetor.kbsworldradio.PLAY");
        controlFilter.addAction("kr.co.branetor.kbsworldradio.PAUSE");
        controlFilter.addAction("kr.co.branetor.kbsworldradio.NEXT");
        controlFilter.addAction("kr.co.branetor.kbsworldradio.FORWARD");
        controlFilter.addAction("kr.co.branetor.kbsworldradio.CLOSE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(this.controlReceiver, controlFilter, Context.RECEIVER_EXPORTED);
        } else {
            this.registerReceiver(this.controlReceiver, controlFilter);
        }

        // Phone-state handling is registered only when READ_PHONE_STATE is already granted.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            IntentFilter phoneFilter = new IntentFilter();
            phoneFilter.addAction("android.intent.action.PHONE_STATE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.registerReceiver(this.phoneStateReceiver, phoneFilter, Context.RECEIVER_EXPORTED);
            } else {
                this.registerReceiver(this.phoneStateReceiver, phoneFilter);
            }
        }

    }

    /**
     * Removes the notification and releases the player before the receivers are unregistered.
     */
    public void onDestroy() {
        this.removeNotification();
        this.player.release();
        this.unregisterReceiver(this.networkReceiver);
        this.unregisterReceiver(this.controlReceiver);
        try {
            this.unregisterReceiver(this.phoneStateReceiver);
        } catch (IllegalArgumentException e) {
            // not registered when the phone state permission was missing
        }
        super.onDestroy();
    }

    /**
     * Enters the foreground at once with a plain notification under NOTIFICATION_ID;
     * showForegroundNotification later replaces it because it posts under the same id.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                ensureNotificationChannel(this.getApplicationContext(), "kr.co.branetor.worldonair.notification.PLAYER_FOREGROUND", NotificationManager.IMPORTANCE_LOW, "Example Station On-Air Player", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            Notification.Builder builder = new Notification.Builder(this, "kr.co.branetor.worldonair.notification.PLAYER_FOREGROUND").setSmallIcon(R.drawable.icon_notification).setContentTitle(this.getString(R.string.radio_service_title)).setContentText("SmartTracker Running").setAutoCancel(true);
            this.startForeground(NOTIFICATION_ID, builder.build());
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_notification).setContentTitle(this.getString(R.string.radio_service_title)).setContentText("SmartTracker is Running...").setPriority(NotificationCompat.PRIORITY_DEFAULT).setAutoCancel(true);
            this.startForeground(NOTIFICATION_ID, builder.build());
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public boolean onUnbind(Intent intent) {
        // the player is released at onDestroy, once nothing plays
        this.stopIfIdle();
        return super.onUnbind(intent);
    }

    /**
     * Requires setStations to have run; stationIndex is always within the array it set.
     */
    public String getCurrentStation() {
        return this.stations[this.stationIndex];
    }

    /**
     * Turns connectivity broadcasts into one report per change of network type: Wi-Fi, mobile or
     * none. Repeated broadcasts for the same type, such as both registered actions firing for one
     * switch, return early, and network types other than Wi-Fi and mobile are ignored.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver implements DataConst {
        /**
         * Starts at -1 so the first broadcast received is always reported.
         */
        private int lastNetworkType = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    if (this.lastNetworkType == TYPE_WIFI) {
                        return;
                    }

                    this.lastNetworkType = TYPE_WIFI;
                    RadioService.this.broadcastNetworkChange(TYPE_WIFI);
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    if (this.lastNetworkType == TYPE_MOBILE) {
                        return;
                    }

                    this.lastNetworkType = TYPE_MOBILE;
                    RadioService.this.broadcastNetworkChange(TYPE_MOBILE);
                }
            } else {
                if (this.lastNetworkType == TYPE_NOT_CONNECTED) {
                    return;
                }

                this.lastNetworkType = TYPE_NOT_CONNECTED;
                RadioService.this.broadcastNetworkChange(TYPE_NOT_CONNECTED);
            }

        }
    }

    /**
     * Returned from onBind so that clients in the same process can call the service's public
     * methods directly.
     */
    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }
}
