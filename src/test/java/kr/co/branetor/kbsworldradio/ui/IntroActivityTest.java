/*
 * Runs IntroActivity through its start-up paths with Robolectric: the permission screen and
 * runtime request, the config load with its notices, the timed hand-off to MainActivity,
 * downloaded images on a later start, and the dialogs for a denied permission.
 * introAtPermissionRequest brings a fresh intro to the point where READ_PHONE_STATE has been
 * requested. answer then delivers the same grant or denial for both permissions. Host supplies the
 * network, service binding, dialog taps and waits, and Host.endProcess runs after each test.
 */
package kr.co.branetor.kbsworldradio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import dialog.CustomAlertDialog;
import dialog.MessageDialog;
import kr.co.branetor.commonlibproject.KBSCommonWebViewActivity;
import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;
import kr.co.branetor.kbsworldradio.R;
import stubs.Host;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    /**
     * Both permissions are answered in one result array; only READ_PHONE_STATE is asserted as the
     * first one requested.
     */
    private static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS };

    @After
    public void endProcess() throws Exception {
        Host.endProcess();
    }

    /** the intro up to the runtime request: the permission screen, then the request it leads to */
    private IntroActivity introAtPermissionRequest() throws Exception {
        StandInServer.start();
        Host.network(ConnectivityManager.TYPE_WIFI);
        Host.bindService();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The permission screen is started for a result some time after setup, so the test waits
        // for it instead of reading it at once.
        Host.waitFor("the permission screen", () -> shadowOf(intro).peekNextStartedActivityForResult() != null);
        Intent screen = shadowOf(intro).getNextStartedActivityForResult().intent;
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, screen).setup().get();
        permission.findViewById(R.id.btn_permission_ok).performClick();
        assertTrue(permission.isFinishing());
        // Handing RESULT_OK back is what makes the intro issue the runtime request checked next.
        shadowOf(intro).receiveResult(screen, Activity.RESULT_OK, null);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(intro).getLastRequestedPermission().requestedPermissions[0]);
        return intro;
    }

    private void answer(IntroActivity intro, int result) {
        // Both entries get the same result; 0xF00D is the request code handed to the activity.
        intro.onRequestPermissionsResult(0xF00D, PERMISSIONS, new int[] { result, result });
    }

    @Test
    public void startUpAsksPermissionLoadsConfigShowsNoticesAndOpensMainAfterIntroTime() throws Exception {
        IntroActivity intro = introAtPermissionRequest();
        Host.grantPermissions();
        answer(intro, PackageManager.PERMISSION_GRANTED);
        // A MessageDialog shows while the config loads, and the notices come later, so the test
        // waits for an OK button.
        assertTrue(Host.dialog() instanceof MessageDialog);

        Host.waitFor("the first notice", () -> Host.button("OK") != null);
        assertEquals("Service notice", ((TextView) Host.dialog().findViewById(R.id.title)).getText().toString());
        Host.tap("OK");
        assertEquals("Update", ((TextView) Host.dialog().findViewById(R.id.title)).getText().toString());
        // Uptime is taken when Later is tapped; main must open at least 1000 + 2 * 1000 ms after
        // that, 3000 ms in all.
        long answered = SystemClock.uptimeMillis();
        Host.tap("Later");

        MainActivity main = Host.openMain(intro).get();
        assertTrue(SystemClock.uptimeMillis() - answered >= 1000 + 2 * 1000);
        assertNotNull(main.findViewById(R.id.sliding_layout));
        assertNotNull(KBSWorldRadioApp.getRadioManager().getService());
        assertEquals("radio@config.example", KBSWorldRadioApp.adminEmail);
    }

    @Test
    public void noticeButtonsOpenTheWebViewTheBrowserOrEndTheApp() throws Exception {
        Host.grantPermissions();
        Host.startToMain(null);

        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        IntroActivity intro = controller.get();
        // With permissions granted and a first start to main done, a new intro shows the notices
        // at once, so Details can be tapped right after setup.
        Host.tap("Details");
        Intent web = shadowOf(intro).getNextStartedActivity();
        assertEquals(KBSCommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://config.example/notice/schedule", web.getStringExtra("url"));
        // Pausing and resuming, as on return from the web view, comes before Exit on the next
        // notice, which must finish the intro.
        controller.pause().resume();
        Host.tap("Exit");
        assertTrue(intro.isFinishing());

        IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // A further intro offers Website, which must open the site through an ACTION_VIEW intent
        // rather than the web view.
        Host.tap("Website");
        Intent browser = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://config.example/", browser.getDataString());
    }

    @Test
    public void nextStartShowsTheDownloadedIntroImageAndIcons() throws Exception {
        Host.startToMain(null);
        // The intro image and the three icon sets download after the first start; all four must be
        // stored before the next intro can show them.
        Host.waitFor("the downloads", () -> !KBSWorldRadioApp.getIntroFile().isEmpty() && !KBSWorldRadioApp.getIconOnairFavoriteInfo().isEmpty()
                && !KBSWorldRadioApp.getIconOnairChannelInfo().isEmpty() && !KBSWorldRadioApp.getIconOnairListenAgainInfo().isEmpty());

        IntroActivity next = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Each image must come back as a decoded BitmapDrawable.
        assertTrue(next.findViewById(R.id.iv_intro).getBackground() instanceof BitmapDrawable);
        assertTrue(KBSWorldRadioApp.getIconOnairChannelDrawable("CH1", "UP") instanceof BitmapDrawable);
        assertTrue(KBSWorldRadioApp.getIconOnairListenAgainDrawable("SPECIAL") instanceof BitmapDrawable);
        assertTrue(KBSWorldRadioApp.getIconOnairFavoriteDrawable("k", "CH2", "DN") instanceof BitmapDrawable);
    }

    @Test
    public void deniedPermissionShowsTheErrorDialog() throws Exception {
        IntroActivity intro = introAtPermissionRequest();
        // With the rationale still allowed, PermissionCheck.onDenied stores the never-ask flag as
        // false, so this denial shows only the error alert.
        shadowOf(intro.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        answer(intro, PackageManager.PERMISSION_DENIED);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals(intro.getString(R.string.E_READ_PHONE_STATE_PERMISSION), shadowOf(error).getMessage().toString());

        Robolectric.buildActivity(IntroActivity.class).setup();
        // Because that flag is false, isDialogNeeded is false, and a new intro shows no
        // CustomAlertDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
    }

    @Test
    public void permissionDeniedForGoodShowsItsDialogOnTheNextStart() throws Exception {
        // With no rationale set, onDenied stores the never-ask flag as true.
        answer(introAtPermissionRequest(), PackageManager.PERMISSION_DENIED);

        Robolectric.buildActivity(IntroActivity.class).setup();
        // On the next start, the stored flag and the still-missing permission make isDialogNeeded
        // true, so the intro shows the never-ask dialog.
        assertTrue(Host.dialog() instanceof CustomAlertDialog);
        assertEquals(Host.app().getString(R.string.E_READ_PHONE_STATE_PERMISSION_NEVER_ASK),
                ((TextView) Host.dialog().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void unreachableConfigServerGoesOnToMain() throws Exception {
        // With the config server down, the intro still hands off to main once permissions are
        // granted.
        StandInServer.stop();
        Host.grantPermissions();
        Host.network(ConnectivityManager.TYPE_WIFI);
        Host.bindService();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        MainActivity main = Host.openMain(intro).get();
        assertNotNull(main.findViewById(R.id.sliding_layout));
    }
}
