/*
 * Exercises MainActivity and RadioService together under Robolectric. The tests cover channel
 * buttons and playback, mobile-data consent, error messages, languages, favorites, the
 * notification, phone calls, network changes, dialogs, volume, air-time position across midnight,
 * station wrap-round and network type. start() brings the app to main through Host and waits until
 * there is one channel button per PlayerManager name; play() taps a button and waits until the
 * service plays that station. After each test, the default time zone is reset and Host.endProcess
 * runs.
 */
package kr.co.branetor.kbsworldradio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.dialog.DialogHelper;
import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;
import kr.co.branetor.kbsworldradio.R;
import kr.co.branetor.kbsworldradio.data.model.FavoriteInfo;
import kr.co.branetor.kbsworldradio.db.KBSWorldRadioDatabaseSchema;
import kr.co.branetor.kbsworldradio.service.RadioService;
import player.PlayerManager;
import stubs.Host;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The lifecycle controller, its activity, and the service taken from the radio manager once
     * main is up.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private RadioService service;

    @After
    public void endProcess() throws Exception {
        // Undoes localTime, which replaces the JVM's default zone for the whole run.
        TimeZone.setDefault(null);
        Host.endProcess();
    }

    private void start() throws Exception {
        controller = Host.startToMain(null);
        main = controller.get();
        service = KBSWorldRadioApp.getRadioManager().getService();
        LinearLayout buttons = main.findViewById(R.id.menu_LinearLayout);
        // Buttons are built after the channel list arrives, so both a non-zero count and a match
        // with getNames must hold.
        Host.waitFor("the channel buttons", () -> buttons.getChildCount() > 0 && PlayerManager.getNames().length == buttons.getChildCount());
    }

    private void tapChannel(String name) {
        LinearLayout buttons = main.findViewById(R.id.menu_LinearLayout);
        // Button order follows getNames; a name not in the list gives index -1 and no button to
        // click.
        buttons.getChildAt(Arrays.asList(PlayerManager.getNames()).indexOf(name)).performClick();
    }

    private void play(String name) {
        tapChannel(name);
        // Waits for the service, not the UI, to report both playing and the station.
        Host.waitFor(name + " playing", () -> service.isPlaying() && service.getCurrentStation().equals(name));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when there is no alert or only a dismissed one; callers call equals on the expected
        // text, so null just means not yet.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    @Test
    public void liveRadioPlaysTheTappedChannelAndThePlayButtonPausesAndResumes() throws Exception {
        start();
        assertEquals(Arrays.asList("24hr", "CH1", "CH2", "NEWS"), Arrays.asList(PlayerManager.getNames()));
        // The 24hr program's title loads after start, so it is awaited before its time range is
        // checked.
        Host.waitFor("the program on air", () -> text(R.id.title).equals("KBS World 24"));
        assertEquals("00:00 - 23:59", text(R.id.subTitle));

        play("NEWS");
        // NEWS shows today's date as its subtitle instead of an air-time range.
        Host.waitFor("the news date", () -> text(R.id.subTitle).equals(LocalDate.now().toString()));
        assertEquals("News Headlines", text(R.id.title));

        play("CH1");
        assertEquals(View.VISIBLE, main.findViewById(R.id.visualizer).getVisibility());
        // The progress arc moving past 0 shows that the position updates while CH1 plays.
        Host.waitFor("the progress arc", () -> ((kr.co.branetor.kbsworldradio.ui.widget.SeekArc) main.findViewById(R.id.seekArcProgress)).getProgress() > 0);

        // The same button pauses, which hides the visualizer, and a second tap resumes.
        main.findViewById(R.id.btnPlay).performClick();
        Host.waitFor("paused", () -> !service.isPlaying() && main.findViewById(R.id.visualizer).getVisibility() == View.INVISIBLE);
        main.findViewById(R.id.btnPlay).performClick();
        Host.waitFor("playing again", () -> service.isPlaying());
    }

    @Test
    public void mobileDataOpensTheSettingsWhileOffAndAsksOnceWhileOn() throws Exception {
        start();
        Host.network(ConnectivityManager.TYPE_MOBILE);
        // On mobile data with the 3G/LTE setting off, a tap asks to change the setting instead of
        // playing; confirming opens pager page 3.
        tapChannel("CH1");
        Host.waitFor("the mobile data dialog", () -> main.getString(R.string.network_error_usim).equals(alertMessage()));
        Host.tap(main.getString(R.string.confirm));
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(3, pager.getCurrentItem());
        assertFalse(service.isPlaying());

        Host.waitFor("the settings page", () -> pager.findViewById(R.id.networkUseBtn) != null);
        pager.findViewById(R.id.networkUseBtn).performClick();
        assertTrue(KBSWorldRadioApp.isUse3gLte());
        tapChannel("CH1");
        // With the setting on, the first mobile play asks for consent; after confirming, CH1
        // plays, and CH2 then starts with no second consent dialog.
        Host.waitFor("the consent dialog", () -> main.getString(R.string.network_error_wifi).equals(alertMessage()));
        Host.tap(main.getString(R.string.confirm));
        Host.waitFor("CH1 playing", () -> service.isPlaying());
        play("CH2");
        assertFalse(main.getString(R.string.network_error_wifi).equals(alertMessage()));
    }

    @Test
    public void noNetworkApiErrorsAndPlayerErrorsShowTheirMessages() throws Exception {
        start();
        // With no connection, a tap shows the network message.
        Host.network(-1);
        tapChannel("CH1");
        Host.waitFor("the network message", () -> main.getString(R.string.network_error_dialog_message).equals(alertMessage()));
        Host.tap(main.getString(R.string.confirm));

        Host.network(ConnectivityManager.TYPE_WIFI);
        // On Wi-Fi with the server stopped, the failing API call shows the buffer-overrun message.
        StandInServer.stop();
        tapChannel("CH2");
        Host.waitFor("the API error message", () -> main.getString(R.string.network_error_buffer_overrun).equals(alertMessage()));
        Host.tap(main.getString(R.string.confirm));

        StandInServer.start();
        // Choosing Korean, item 0, adds a Music channel whose playback fails with the error_source
        // toast and leaves the service stopped.
        main.findViewById(R.id.lanuageBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Host.waitFor("the Korean channels", () -> Arrays.asList(PlayerManager.getNames()).contains("Music"));
        tapChannel("Music");
        Host.waitFor("the player error", () -> main.getString(R.string.error_source).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(service.isPlaying());
    }

    @Test
    public void choosingALanguageStoresItAndReloadsTheChannels() throws Exception {
        start();
        main.findViewById(R.id.lanuageBtn).performClick();
        AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Korean", languages.getListView().getAdapter().getItem(0).toString());
        // Choosing Korean stores k under language in the pref file, shows Korean, and reloads
        // three channels.
        languages.getListView().performItemClick(null, 0, 0);

        assertEquals("k", main.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("language", ""));
        assertEquals("Korean", text(R.id.languageText));
        Host.waitFor("the Korean channels", () -> Arrays.asList(PlayerManager.getNames()).equals(Arrays.asList("CH1", "CH2", "Music")));
        assertEquals(3, ((LinearLayout) main.findViewById(R.id.menu_LinearLayout)).getChildCount());
    }

    @Test
    public void favoritesAreAddedAndRemovedAfterConfirmationAndOneOfAnotherLanguageSwitchesIt() throws Exception {
        start();
        play("CH2");
        // Opened while no favorite is stored; after the insert, a requery must count one row.
        Cursor earlier = Host.app().getContentResolver().query(KBSWorldRadioDatabaseSchema.Favorite.CONTENT_URI, null, null, null, null);
        main.findViewById(R.id.favorite).performClick();
        Host.tap(main.getString(R.string.confirm));
        assertTrue(main.findViewById(R.id.favorite).isSelected());
        // a cursor still open while the favorite was stored reads on
        assertTrue(earlier.requery());
        assertEquals(1, earlier.getCount());
        earlier.close();
        // A fresh PlayerManager reads the stored favorite back with channel CH2.
        assertEquals("CH2", ((FavoriteInfo) new PlayerManager(Host.app()).getFavorites().get(0)).mChannel);

        main.findViewById(R.id.lanuageBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Host.waitFor("the Korean channels", () -> Arrays.asList(PlayerManager.getNames()).contains("Music"));
        // After the switch to Korean, selecting the English CH2 favorite must switch the language
        // back to e and play it, with the favorite button shown as selected.
        KBSWorldRadioApp.getRadioManager().notifyChannel((FavoriteInfo) KBSWorldRadioApp.getRadioManager().getFavorites().get(0));
        Host.waitFor("English CH2 playing", () -> service.isPlaying() && "CH2".equals(service.getCurrentStation()) && "e".equals(KBSWorldRadioApp.getLanguage()));
        assertTrue(main.findViewById(R.id.favorite).isSelected());

        // Removing needs the same confirm and leaves the table empty.
        main.findViewById(R.id.favorite).performClick();
        Host.tap(main.getString(R.string.confirm));
        assertFalse(main.findViewById(R.id.favorite).isSelected());
        try (Cursor rows = Host.app().getContentResolver().query(KBSWorldRadioDatabaseSchema.Favorite.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
    }

    @Test
    public void theNotificationShowsTheStationAndItsButtonsActOnThePlayer() throws Exception {
        start();
        play("CH1");
        Notification note = shadowOf(service).getLastForegroundNotification();
        // Applying the notification's RemoteViews builds views whose clicks reach the service; the
        // name line is the station and the title joined by a colon.
        View remote = note.contentView.apply(Host.app(), null);
        assertEquals("CH1:" + text(R.id.title), ((TextView) remote.findViewById(R.id.txtName)).getText().toString());

        remote.findViewById(R.id.btnNotifyPause).performClick();
        Host.waitFor("paused", () -> !service.isPlaying());
        remote.findViewById(R.id.btnNotifyPlay).performClick();
        Host.waitFor("playing", () -> service.isPlaying());
        // next goes from CH1 to CH2, and forward goes from CH2 back to CH1.
        remote.findViewById(R.id.next).performClick();
        Host.waitFor("CH2", () -> "CH2".equals(service.getCurrentStation()) && service.isPlaying());
        remote.findViewById(R.id.forward).performClick();
        Host.waitFor("back to CH1", () -> "CH1".equals(service.getCurrentStation()) && service.isPlaying());
        // Close stops playback and takes the service out of the foreground, leaving no
        // notification.
        remote.findViewById(R.id.btnClose).performClick();
        Host.waitFor("closed", () -> !service.isPlaying());
        assertNull(shadowOf(service).getLastForegroundNotification());

        // started by the app as a foreground service, its first notification has the player's icon
        service.onStartCommand(new Intent(Host.app(), RadioService.class), 0, 1);
        assertNotNull(shadowOf(service).getLastForegroundNotification().getSmallIcon());

        // the last client unbinds while playback goes on in the background
        play("CH1");
        service.onUnbind(new Intent(Host.app(), RadioService.class));
        // After Host.run(5) following the unbind, playback must still be on.
        Host.run(5);
        assertTrue(service.isPlaying());
    }

    @Test
    public void aPhoneCallPausesAndItsEndResumes() throws Exception {
        start();
        play("CH1");
        // The ringing broadcast pauses playback, and the idle one resumes it.
        Host.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("state", TelephonyManager.EXTRA_STATE_RINGING));
        Host.waitFor("paused for the call", () -> !service.isPlaying());
        Host.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("state", TelephonyManager.EXTRA_STATE_IDLE));
        Host.waitFor("playing after the call", () -> service.isPlaying());
    }

    @Test
    public void aNetworkChangeWhilePlayingReachesTheMainScreen() throws Exception {
        start();
        play("CH1");
        Host.network(ConnectivityManager.TYPE_MOBILE);
        // Switching to mobile data and broadcasting the change while playing must stop playback
        // and raise the mobile data dialog on main.
        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.waitFor("the mobile data dialog", () -> main.getString(R.string.network_error_usim).equals(alertMessage()));
        assertFalse(service.isPlaying());
    }

    @Test
    public void leavingTheScreenStopsPlaybackWithBackgroundPlayOffAndBackAsksBeforeQuitting() throws Exception {
        start();
        play("CH1");
        // With background play off, a pause of main stops the service even though main resumes at
        // once.
        KBSWorldRadioApp.setBackgroundPlay(false);
        controller.pause().resume();
        Host.waitFor("stopped", () -> !service.isPlaying());

        // Back on main asks before quitting instead of closing.
        main.onBackPressed();
        assertEquals(main.getString(R.string.network_quit_application), alertMessage());
    }

    @Test
    public void aDestroyedMainScreenIsNoLongerUpdatedWhilePlaybackGoesOn() throws Exception {
        start();
        play("CH1");
        // After destroy, the service keeps playing but must not write to the old views: the
        // cleared subtitle stays empty, and pausing leaves the visualizer visible.
        controller.pause().stop().destroy();
        TextView subtitle = main.findViewById(R.id.subTitle);
        subtitle.setText("");
        Host.run(5);
        assertEquals("", subtitle.getText().toString());
        assertTrue(service.isPlaying());
        service.pause();
        Host.run(5);
        assertEquals(View.VISIBLE, main.findViewById(R.id.visualizer).getVisibility());
    }

    @Test
    public void oneAlertShowsAtATimeAndDismissAllClosesTheVisibleAlertOrConfirm() throws Exception {
        start();
        DialogHelper dialogs = DialogHelper.getInstance();
        dialogs.showAlert(main, R.string.network_error_dialog_message);
        // A second identical alert does not open another; dismissAll closes the one showing.
        dialogs.showAlert(main, R.string.network_error_dialog_message);
        assertEquals(1, showingDialogs());
        dialogs.dismissAll();
        assertEquals(0, showingDialogs());

        dialogs.showConfirm(main, R.string.network_error_dialog_message, (dialog, which) -> { });
        // A progress request while a confirm is showing still leaves exactly one dialog on screen.
        dialogs.showProgress(main);
        assertEquals(1, showingDialogs());
        dialogs.dismissAll();
        assertEquals(0, showingDialogs());
    }

    private static long showingDialogs() {
        // Counts only dialogs still on screen, since dismissed ones stay in the shadow's list of
        // shown dialogs.
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
    }

    @Test
    public void theVolumeBarAndKeysSetTheMusicVolume() throws Exception {
        start();
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        ((SeekBar) main.findViewById(R.id.volumeBar)).setProgress(50);
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(max / 2 + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** a time zone in which the local time is now hh:mm */
    private static void localTime(int hour, int minute) {
        // Minutes since UTC midnight at this moment.
        int utc = LocalTime.now(ZoneOffset.UTC).toSecondOfDay() / 60;
        // floorMod keeps the offset within 0 to 1439: for UTC 10:00 (600) and a wanted 23:30
        // (1410), it gives 810.
        int offset = Math.floorMod(hour * 60 + minute - utc, 24 * 60);
        // Offsets over 12 hours become negative so the zone stays within -12 to +12 hours: 810
        // becomes -630, UTC-10:30, which puts local time at 23:30 of the previous day.
        TimeZone.setDefault(new SimpleTimeZone((offset > 12 * 60 ? offset - 24 * 60 : offset) * 60000, "Local"));
    }

    @Test
    public void theAirTimeOfAProgramAcrossMidnightRunsFromItsStartToItsEnd() throws Exception {
        start();
        // At 23:30, CH1's program lasts two hours with about 30 minutes gone, so it runs from
        // 23:00 to 01:00 across midnight.
        localTime(23, 30);
        play("CH1");
        assertEquals(2 * 60 * 60 * 1000, service.getDuration());
        assertEquals(30, service.getPlaybackPosition() / 60000, 1);

        localTime(0, 30);
        // CH2 is played first so that CH1 is loaded again under the new zone; at 00:30 the same
        // program is 90 minutes in, counted from its start before midnight.
        play("CH2");
        play("CH1");
        assertEquals(2 * 60 * 60 * 1000, service.getDuration());
        // The delta of 1 allows the minute to roll over while the test runs.
        assertEquals(90, service.getPlaybackPosition() / 60000, 1);
    }

    @Test
    public void nextAndPreviousWrapRoundTheStations() throws Exception {
        start();
        play("NEWS");
        // Next from the last station wraps to the first, 24hr, and previous from there wraps back
        // to NEWS.
        service.playNext();
        Host.waitFor("the first station", () -> "24hr".equals(service.getCurrentStation()) && service.isPlaying());
        service.playPrevious();
        Host.waitFor("the last station", () -> "NEWS".equals(service.getCurrentStation()) && service.isPlaying());
    }

    @Test
    public void theNetworkTypeFollowsTheConnectionTheSettingAndTheConsent() throws Exception {
        start();
        PlayerManager player = KBSWorldRadioApp.getRadioManager();
        Host.network(-1);
        // Expected codes in order: 4 with no connection, 0 on Wi-Fi, 3 on mobile with the setting
        // off, 1 with it on, and 2 once mobile data is allowed.
        assertEquals(4, player.getNetworkType());
        Host.network(ConnectivityManager.TYPE_WIFI);
        assertEquals(0, player.getNetworkType());
        Host.network(ConnectivityManager.TYPE_MOBILE);
        assertEquals(3, player.getNetworkType());
        KBSWorldRadioApp.setUse3gLte(true);
        assertEquals(1, player.getNetworkType());
        player.allowMobileData();
        assertEquals(2, player.getNetworkType());
    }

    @Test
    public void favoritesOfMainChannelsAreStoredWithoutTheirLanguage() throws Exception {
        start();
        PlayerManager player = KBSWorldRadioApp.getRadioManager();
        FavoriteInfo korean = new FavoriteInfo();
        korean.mChannel = "CH1";
        korean.mLanguage = "k";
        // A CH1 favorite added in k is stored under e.
        player.addFavorite(Host.app(), korean);
        try (Cursor rows = Host.app().getContentResolver().query(KBSWorldRadioDatabaseSchema.Favorite.CONTENT_URI, null, null, null, null)) {
            rows.moveToFirst();
            assertEquals("e", rows.getString(rows.getColumnIndex("language")));
        }
        FavoriteInfo arabic = new FavoriteInfo();
        arabic.mChannel = "CH1";
        arabic.mLanguage = "a";
        // Removing CH1 given in a still deletes the stored e row, so the language plays no part in
        // matching this channel.
        player.removeFavorite(Host.app(), arabic);
        assertEquals(0, player.getFavorites().size());
    }
}
