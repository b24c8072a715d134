/*
 * Robolectric tests that drive the main screen's four tabs by clicks and check what each page
 * shows, stores and plays. Every test first calls start(), which goes through Host to the main
 * activity and waits until PlayerManager has its channel names. tab() clicks one of the four tab
 * buttons and searches the ViewPager with find() for the page of the wanted class. Host.waitFor
 * and Host.run advance the main looper in 50 ms steps so that asynchronous loads finish before the
 * assertions. The @After method clears the static fields of the app's classes, so each test starts
 * as in a fresh process.
 */
package kr.co.branetor.kbsworldradio.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tsongkha.spinnerdatepicker.DatePicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.ChannelGridView;
import app.ui.ChannelTabView;
import app.ui.DateSelectorView;
import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;
import kr.co.branetor.kbsworldradio.R;
import kr.co.branetor.kbsworldradio.data.json.ListenAgainItem;
import kr.co.branetor.kbsworldradio.data.json.ScheduleItem;
import kr.co.branetor.kbsworldradio.data.model.FavoriteInfo;
import kr.co.branetor.kbsworldradio.service.RadioService;
import kr.co.branetor.kbsworldradio.ui.layout.SettingLayout;
import kr.co.branetor.kbsworldradio.ui.widget.SeekArc;
import player.PlayerManager;
import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * Null until start() runs; JUnit makes a new instance for each test, so these never carry over
     * between tests.
     */
    private MainActivity main;
    private RadioService service;

    @After
    public void endProcess() throws Exception {
        // Without this reset, static state such as PlayerManager's channel names would leak into
        // the next test.
        Host.endProcess();
    }

    /**
     * Must come first in every test. The wait for the channel names matters because
     * visibleChannels() reads PlayerManager.getNames().length, which would throw on null.
     */
    private void start() throws Exception {
        // A null PrintStream makes startToMain print none of the notices it answers.
        main = Host.startToMain(null).get();
        service = KBSWorldRadioApp.getRadioManager().getService();
        Host.waitFor("the channels", () -> PlayerManager.getNames() != null);
    }

    /** opens a tab and returns its page */
    @SuppressWarnings("unchecked")
    private <T extends View> T tab(int index, Class<T> type) {
        // Index 0 to 3 picks a tab button; any other index throws ArrayIndexOutOfBoundsException.
        main.findViewById(new int[] { R.id.tab0, R.id.tab1, R.id.tab2, R.id.tab3 }[index]).performClick();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The page may not be in the pager's hierarchy at the moment of the click, so the looper
        // runs until one of the wanted type appears.
        Host.waitFor("the page", () -> find(pager, type).size() > 0);
        // The first match in depth-first order.
        return find(pager, type).get(0);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add((T) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /**
     * The fixed English locale keeps the result independent of the device locale. For example,
     * 2013-01-01 gives "2013.01.01.Tue".
     */
    private static String label(LocalDate date) {
        String day = date.getDayOfWeek().getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.ENGLISH);
        return date.toString().replace('-', '.') + "." + day;
    }

    @Test
    public void listenAgainShowsYesterdaysProgramsWithTheSpecialsFirstAndPlaysOneOnDemand() throws Exception {
        start();
        // The news button must be visible before it can be clicked; the Arabic test expects it
        // hidden.
        Host.waitFor("the new button", () -> main.findViewById(R.id.btnNews).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.btnNews).performClick();
        DateSelectorView listen = tab(1, DateSelectorView.class);
        ListView list = listen.findViewById(R.id.lv_epg);
        // Waits for the adapter and for exactly three entries.
        Host.waitFor("the programs", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // The page opens on yesterday's date.
        assertEquals(label(yesterday), ((TextView) listen.findViewById(R.id.txt_date)).getText().toString());
        ListenAgainItem first = (ListenAgainItem) list.getAdapter().getItem(0);
        // The special program comes before yesterday's regular programs.
        assertTrue(first.isSpecial);
        assertEquals("Special: Year in Review", first.program_title);
        assertEquals(yesterday.toString(), ((ListenAgainItem) list.getAdapter().getItem(1)).broad_date);

        // A null convertView makes the adapter build a fresh row outside the list's own layout, so
        // its views can be clicked directly.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Seoul Calling", ((TextView) row.findViewById(R.id.broadNameTxt)).getText().toString());
        row.findViewById(R.id.playBtn).performClick();
        // 60 * 60 * 1000 = 3,600,000 ms, a one-hour program.
        Host.waitFor("the program playing", () -> service.isPlaying() && service.getDuration() == 60 * 60 * 1000);
        assertEquals("Seoul Calling", ((TextView) main.findViewById(R.id.title)).getText().toString());

        SeekArc arc = main.findViewById(R.id.seekArc);
        // The arc has no size without a layout pass, so it is given a 200 by 200 box for the touch
        // coordinates to land in.
        arc.layout(0, 0, 200, 200);
        // Both events use the same down time and event time.
        long now = SystemClock.uptimeMillis();
        // The touch lands at the middle of the right edge, (200, 100); the test expects progress
        // 25 from it.
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 100, 0));
        assertEquals(25, arc.getProgress());
        // 15 minutes is 900,000 ms, a quarter of the 3,600,000 ms program, with 1000 ms of
        // tolerance.
        assertEquals(15 * 60 * 1000, service.getPlaybackPosition(), 1000);

        // the stations are set again, keeping the program on demand
        service.setStations(PlayerManager.getNames(), true);
        // Setting the stations again with true must leave the on-demand program's one-hour
        // duration in place.
        assertEquals(60 * 60 * 1000, service.getDuration());
    }

    @Test
    public void theDatePickerKeepsTheChoiceBetween2013AndYesterdayAndConfirmLoadsIt() throws Exception {
        start();
        DateSelectorView listen = tab(1, DateSelectorView.class);
        listen.findViewById(R.id.button_date).performClick();
        // The latest dialog is the one opened by button_date.
        Dialog picker = ShadowDialog.getLatestDialog();
        DatePicker spinners = find(picker.getWindow().getDecorView(), DatePicker.class).get(0);
        // find() returns the spinners in the order they were added to the picker: year, month,
        // day.
        NumberPicker year = find(spinners, NumberPicker.class).get(0);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        assertEquals(yesterday.getYear(), year.getValue());

        // 2012 lies before the allowed range; the test expects the whole date to stay at
        // yesterday.
        spin(year, 2012);
        assertEquals(yesterday.getYear(), spinners.getYear());
        // Month values are zero-based as in Calendar, so getMonthValue() - 1 is used.
        assertEquals(yesterday.getMonthValue() - 1, spinners.getMonth());
        assertEquals(yesterday.getDayOfMonth(), spinners.getDayOfMonth());

        spin(year, 2013);
        // Month 0 is January; day 1 comes next, making 2013-01-01.
        spin(find(spinners, NumberPicker.class).get(1), 0);
        spin(find(spinners, NumberPicker.class).get(2), 1);
        // Waits until a showing dialog has a visible "Confirm" button, clicks it, then idles the
        // main looper.
        Host.tap("Confirm");
        assertEquals(label(LocalDate.of(2013, 1, 1)), ((TextView) listen.findViewById(R.id.txt_date)).getText().toString());
        ListView list = listen.findViewById(R.id.lv_epg);
        // The chosen day is confirmed through the broad_date of the list's last item.
        Host.waitFor("that day's programs", () -> list.getAdapter() != null
                && "2013-01-01".equals(((ListenAgainItem) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).broad_date));
        // The test expects the previous-day button on the earliest date to wrap round to
        // yesterday.
        listen.findViewById(R.id.button_prev).performClick();
        assertEquals(label(yesterday), ((TextView) listen.findViewById(R.id.txt_date)).getText().toString());
    }

    /**
     * NumberPicker.setValue does not notify its listener, so the listener is fetched through the
     * Robolectric shadow and called as a user's spin would call it.
     */
    private static void spin(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    @Test
    public void arabicTitlesUseTheArabicRow() throws Exception {
        start();
        main.findViewById(R.id.lanuageBtn).performClick();
        // Picks position 10 of the latest alert dialog's list; the rest of the test expects the
        // Arabic programs afterwards.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 10, 10);
        DateSelectorView listen = tab(1, DateSelectorView.class);
        Host.waitFor("the Arabic programs", () -> ((ListView) listen.findViewById(R.id.lv_epg)).getAdapter() != null
                && ((ListView) listen.findViewById(R.id.lv_epg)).getAdapter().getCount() == 1);
        ListView list = listen.findViewById(R.id.lv_epg);
        assertEquals(1, list.getAdapter().getView(0, null, list).getId());
        // The news button is hidden for this language.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnNews).getVisibility());
    }

    @Test
    public void theScheduleShowsOnlyTheChannelsWithProgramsOnTheChosenDay() throws Exception {
        start();
        ChannelTabView schedule = tab(0, ChannelTabView.class);
        // DayOfWeek runs from 1 for Monday to 7 for Sunday, and % 7 maps Sunday to 0 to match the
        // Sunday-first array. For example, Saturday gives 6 and Sunday gives 0.
        int today = LocalDate.now().getDayOfWeek().getValue() % 7;
        int[] days = { R.id.sunday, R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday };
        assertTrue(schedule.findViewById(days[today]).isSelected());
        // Channel indexes: weekdays show 0 to 3, weekends leave out 2.
        List<Integer> weekday = Arrays.asList(0, 1, 2, 3), weekend = Arrays.asList(0, 1, 3);
        // today % 6 == 0 only for Sunday (0) and Saturday (6), which selects the weekend list.
        Host.waitFor("today's channels", () -> visibleChannels(schedule).equals(today % 6 == 0 ? weekend : weekday));
        // 20 steps of 50 ms let pending lookups finish before the next clicks.
        Host.run(20);

        // Monday, then Sunday while Monday's channels are still being looked up
        schedule.findViewById(R.id.monday).performClick();
        // Sunday is clicked before Monday's lookup has finished. The wait below checks that the
        // shown channels are Sunday's and not a late Monday result.
        schedule.findViewById(R.id.sunday).performClick();
        ListView list = schedule.findViewById(R.id.schedule);
        Host.waitFor("Sunday's channels", () -> visibleChannels(schedule).equals(weekend));
        Host.run(20);
        schedule.findViewById(R.id.monday).performClick();
        Host.waitFor("Monday's channels", () -> visibleChannels(schedule).equals(weekday));
        Host.run(20);

        // The channel buttons carry their index as view id, as visibleChannels also assumes.
        schedule.findViewById(2).performClick();
        Host.waitFor("CH2's schedule", () -> list.getAdapter() != null && "Seoul Calling".equals(((ScheduleItem) list.getAdapter().getItem(0)).sch_name));
        assertTrue(schedule.findViewById(2).isSelected());
    }

    /**
     * Assumes a view with id i exists for every channel index; a missing one gives null from
     * findViewById and a NullPointerException.
     */
    private static List<Integer> visibleChannels(ChannelTabView schedule) {
        List<Integer> visible = new ArrayList<>();
        for (int i = 0; i < PlayerManager.getNames().length; i++) {
            if (schedule.findViewById(i).getVisibility() == View.VISIBLE) visible.add(i);
        }
        return visible;
    }

    @Test
    public void theFavoritesTabHasAButtonPerFavoriteFourToARowAndPlaysTheTappedOne() throws Exception {
        start();
        PlayerManager player = KBSWorldRadioApp.getRadioManager();
        // Five favorites: Music with language "k", the others "e".
        for (String channel : new String[] { "24hr", "CH1", "CH2", "NEWS", "Music" }) {
            FavoriteInfo favorite = new FavoriteInfo();
            favorite.mChannel = channel;
            favorite.mLanguage = channel.equals("Music") ? "k" : "e";
            player.addFavorite(main, favorite);
        }
        ChannelGridView grid = tab(2, ChannelGridView.class);
        LinearLayout rows = grid.findViewById(R.id.buttonContainer);
        // Five favorites fill one row of four and a second row of one.
        assertEquals(2, rows.getChildCount());
        assertEquals(4, ((ViewGroup) rows.getChildAt(0)).getChildCount());
        assertEquals(1, ((ViewGroup) rows.getChildAt(1)).getChildCount());

        ((ViewGroup) rows.getChildAt(0)).getChildAt(2).performClick();
        Host.waitFor("CH2 playing", () -> service.isPlaying() && "CH2".equals(service.getCurrentStation()));
        // Tapping the favorite button while CH2 plays, then confirming, removes CH2, leaving four
        // buttons in a single row.
        main.findViewById(R.id.favorite).performClick();
        Host.tap(main.getString(R.string.confirm));
        LinearLayout refreshed = grid.findViewById(R.id.buttonContainer);
        assertEquals(1, refreshed.getChildCount());
        assertEquals(4, ((ViewGroup) refreshed.getChildAt(0)).getChildCount());
    }

    @Test
    public void settingsStoreTheSwitchesShowTheVersionsAndOpenTheTutorialAndTheMail() throws Exception {
        start();
        SettingLayout settings = tab(3, SettingLayout.class);
        assertEquals("Current version 1.1.8", ((TextView) settings.findViewById(R.id.currentVerTxt)).getText().toString());
        assertEquals("Latest version 1.2.0", ((TextView) settings.findViewById(R.id.latestVerTxt)).getText().toString());
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.testConfigUrl).getVisibility());

        // Each switch writes to the "pref" preferences: the network switch sets use3glte to true.
        settings.findViewById(R.id.networkUseBtn).performClick();
        assertTrue(Host.app().getSharedPreferences("pref", 0).getBoolean("use3glte", false));
        settings.findViewById(R.id.backgroundPlayBtn).performClick();
        // Turning background play off stores false, and the service has no foreground
        // notification.
        assertFalse(Host.app().getSharedPreferences("pref", 0).getBoolean("backgroundplay", true));
        assertEquals(null, shadowOf(service).getLastForegroundNotification());

        settings.findViewById(R.id.updateBtn).performClick();
        // The update button starts an activity whose data is the update address.
        assertEquals("https://config.example/app/update", shadowOf(main).getNextStartedActivity().getDataString());

        settings.findViewById(R.id.show).performClick();
        Dialog tutorial = Host.dialog();
        assertEquals(3, find(tutorial.getWindow().getDecorView(), ViewPager.class).get(0).getAdapter().getCount());
        tutorial.findViewById(R.id.btn_close).performClick();
        assertFalse(tutorial.isShowing());

        // Registers an activity that handles plain-text ACTION_SEND intents, so such an intent has
        // a handler in the package manager.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.email";
        mail.activityInfo.name = "com.example.email.Compose";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        settings.findViewById(R.id.send).performClick();
        // The started activity is a chooser; the mail intent travels in its EXTRA_INTENT extra.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] { "radio@config.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The mail body includes the device model.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(android.os.Build.MODEL));
    }

    @Test
    public void theUpdateButtonShowsOnlyWhenTheLatestVersionIsNewer() throws Exception {
        start();
        KBSWorldRadioApp.lastVersionCode = "1.1.8";
        // A new SettingLayout is built after each change so that it reads the new lastVersionCode.
        // 1.1.8 equals the current version shown above, so the button stays hidden; 1.1.9 is newer
        // and shows it.
        assertNotEquals(View.VISIBLE, new SettingLayout(main).findViewById(R.id.updateBtn).getVisibility());
        KBSWorldRadioApp.lastVersionCode = "1.1.9";
        assertEquals(View.VISIBLE, new SettingLayout(main).findViewById(R.id.updateBtn).getVisibility());
    }
}
