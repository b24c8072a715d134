// Stand-in for the device, the system and the user around the app in Robolectric (the host here): it grants the
// permissions a user grants, turns the network on, creates and binds RadioService as the system would, lets the
// clock run, and taps dialog buttons. It supplies no class or layout of the app.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.dialog.DialogHelper;
import kr.co.branetor.commonlibproject.R;
import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;
import kr.co.branetor.kbsworldradio.service.RadioService;
import kr.co.branetor.kbsworldradio.ui.IntroActivity;
import kr.co.branetor.kbsworldradio.ui.MainActivity;
import player.PlayerManager;

public final class Host {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
    }

    /** the network the device is on: ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, or -1 for none */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = networkInfo(ConnectivityManager.TYPE_WIFI, type);
        NetworkInfo mobile = networkInfo(ConnectivityManager.TYPE_MOBILE, type);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(type == ConnectivityManager.TYPE_WIFI ? wifi : type == ConnectivityManager.TYPE_MOBILE ? mobile : null);
    }

    private static NetworkInfo networkInfo(int type, int connected) {
        return ShadowNetworkInfo.newInstance(type == connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, type == connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** the system's part of starting and binding the player service */
    public static RadioService bindService() {
        RadioService service = Robolectric.setupService(RadioService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), RadioService.class), service.onBind(null));
        return service;
    }

    /** lets the clock and the main thread run until the condition holds (15 s of real time at most) */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1500; i++) {
            if (condition.getAsBoolean()) return;
            run(1);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** lets the clock and the main thread run for steps of 50 ms (10 ms of real time each) */
    public static void run(int steps) {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** the button with this text in the dialog showing now, or null */
    public static Button button(String text) {
        Dialog dialog = dialog();
        for (int id : new int[] { R.id.negButton, R.id.neuButton, R.id.posButton, android.R.id.button1, android.R.id.button2, android.R.id.button3 }) {
            View button = dialog == null ? null : dialog.findViewById(id);
            if (button instanceof Button && button.getVisibility() == View.VISIBLE && text.contentEquals(((Button) button).getText())) {
                return (Button) button;
            }
        }
        return null;
    }

    /** waits for a dialog with a button of this text, and taps it */
    public static void tap(String text) {
        waitFor("the button " + text, () -> button(text) != null);
        button(text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the end of the app's process: its classes' static fields lose their values, as in a new process */
    public static void endProcess() throws Exception {
        // the process's background tasks end with it
        CountDownLatch tasks = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(tasks::countDown);
        tasks.await(30, TimeUnit.SECONDS);
        for (Class<?> c : new Class<?>[] { KBSWorldRadioApp.class, PlayerManager.class, DialogHelper.class, MainActivity.class }) {
            for (Field f : c.getDeclaredFields()) {
                // radioManager stays for Application.onTerminate, which the host calls after the test
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getName().equals("radioManager")) {
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    f.set(null, t == boolean.class ? false : t == int.class ? 0 : t == float.class ? 0f : t == Boolean.class ? Boolean.FALSE : null);
                }
            }
        }
    }

    /** the first start as a user makes it: permissions granted, Wi-Fi on, the notices answered, on to the main screen */
    public static ActivityController<MainActivity> startToMain(PrintStream out) throws Exception {
        StandInServer.start();
        grantPermissions();
        network(ConnectivityManager.TYPE_WIFI);
        bindService();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        for (String answer : new String[] { "OK", "Later" }) {
            waitFor("a notice", () -> button(answer) != null);
            if (out != null) {
                out.println("Notice: " + ((TextView) dialog().findViewById(R.id.title)).getText() + " - "
                        + ((TextView) dialog().findViewById(R.id.message)).getText() + " -> " + answer);
            }
            tap(answer);
        }
        return openMain(intro);
    }

    /** waits for the intro to start the main screen, and creates it */
    public static ActivityController<MainActivity> openMain(Activity intro) {
        waitFor("the main screen", () -> intro.isFinishing());
        Intent next = shadowOf(intro).getNextStartedActivity();
        while (next != null && !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(intro).getNextStartedActivity();
        }
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }
}
