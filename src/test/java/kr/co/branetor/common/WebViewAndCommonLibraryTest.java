/*
 * Drives the common library with Robolectric in two parts: the web view activity opened as the
 * intro popup, and KBSCommonManager loading the app config over HTTP and reporting through its
 * init listener. Each test records listener outcomes in endings and checks the exact sequence, and
 * Host.endProcess runs after every test. The success, bad-request, failure and cancel paths use
 * StandInServer. The last test instead answers one request from its own socket to cover a body
 * sent without a length.
 */
package kr.co.branetor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import kr.co.branetor.common.http.KBSCommonManager;
import kr.co.branetor.commonlibproject.KBSCommonWebViewActivity;
import kr.co.branetor.commonlibproject.R;
import kr.co.branetor.commonlibproject.dialog.KBSCommonAlertDialog;
import kr.co.branetor.kbsworldradio.ui.MainActivity;
import stubs.Host;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewAndCommonLibraryTest {
    /**
     * Config endpoint on StandInServer's base, used by every manager call except in the raw-socket
     * test.
     */
    private static final String CONFIG = StandInServer.BASE + "/service/xml/onair/m_config_app.php";
    /**
     * Listener outcomes in arrival order; asserting the whole list catches both a missing and a
     * repeated callback.
     */
    private final List<String> endings = new ArrayList<>();

    @After
    public void endProcess() throws Exception {
        Host.endProcess();
    }

    /**
     * Each callback appends a distinct tag, so the assertions can tell success, failure with its
     * message, and bad request apart.
     */
    private final KBSCommonManager.KbsCommon_OnInitListener listener = new KBSCommonManager.KbsCommon_OnInitListener() {
        @Override
        public void onInitSuccess() {
            endings.add("success");
        }

        @Override
        public void onInitFailed(String error) {
            endings.add("failed: " + error);
        }

        @Override
        public void onBadRequest() {
            endings.add("bad request");
        }
    };

    @Test
    public void theWebViewOpensTheIntroPopupFollowsItsHistoryAndAnswersPageDialogs() throws Exception {
        MainActivity main = Host.startToMain(null).get();
        Intent popup = shadowOf(main).getNextStartedActivity();
        // Reaching main starts the web view activity with the config's intro popup URL for
        // language e as its url extra.
        assertEquals("https://config.example/popup/e", popup.getStringExtra("url"));

        KBSCommonWebViewActivity web = Robolectric.buildActivity(KBSCommonWebViewActivity.class, popup).setup().get();
        WebView page = web.findViewById(R.id.webView);
        assertEquals("https://config.example/popup/e", shadowOf(page).getLastLoadedUrl());
        // Both file-URL access settings must be off on the page's WebView.
        assertFalse(page.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(page.getSettings().getAllowUniversalAccessFromFileURLs());
        // the page loads, then a link on it is followed (the web engine's part)
        shadowOf(page).pushEntryToHistory("https://config.example/popup/e");
        shadowOf(page).pushEntryToHistory("https://config.example/popup/e/more");
        // The shadow WebView does not call its client, so each history change is followed by a
        // manual onPageFinished before the buttons are checked; at the second of two entries, back
        // is on and next is off.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(web.findViewById(R.id.back).isEnabled());
        assertFalse(web.findViewById(R.id.next).isEnabled());
        // Back moves to the first entry, so back turns off and next turns on; next then returns to
        // the second entry, turning back on again.
        web.findViewById(R.id.back).performClick();
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertFalse(web.findViewById(R.id.back).isEnabled());
        assertTrue(web.findViewById(R.id.next).isEnabled());
        web.findViewById(R.id.next).performClick();
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(web.findViewById(R.id.back).isEnabled());

        // A one-element array lets the lambda store the answer; the same JsResult is reused below
        // for the alert.
        boolean[] answer = new boolean[1];
        JsResult confirm = new JsResult(result -> answer[0] = result.getResult());
        shadowOf(page).getWebChromeClient().onJsConfirm(page, "https://config.example/popup/e/more", "Leave?", confirm);
        assertTrue(Host.dialog() instanceof KBSCommonAlertDialog);
        // Cancel in the library's alert dialog must answer the confirm with false.
        Host.tap(web.getString(android.R.string.cancel));
        assertFalse(answer[0]);
        shadowOf(page).getWebChromeClient().onJsAlert(page, "https://config.example/popup/e/more", "Saved", confirm);
        // OK on the alert confirms the shared JsResult, which turns the recorded answer to true.
        Host.tap(web.getString(android.R.string.ok));
        assertTrue(answer[0]);

        web.findViewById(R.id.closeButton).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void theCommonLibraryLoadsTheConfigShowsItsNoticesAndEndsInSuccess() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KBSCommonManager manager = new KBSCommonManager(activity);
        manager.kbsCommonAsync(CONFIG, "android_phone", "1.1.8", "USERNAME", "PASSWORD", "APP_ID", listener);

        // The first notice offers Details, which must open the library's web view activity;
        // commonResume is then called as on return from it, before the update notice is dismissed
        // with Later.
        Host.tap("Details");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(KBSCommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        manager.commonResume();
        Host.tap("Later");
        // Success is reported exactly once, only after the last notice is answered; the getters
        // then return values parsed from the config.
        assertEquals(List.of("success"), endings);
        assertEquals("radio@config.example", manager.getAdmin_email());
        assertEquals("1.2.0", manager.getLast_version_code());
        assertEquals("https://config.example/popup/e", manager.getIntro_popup_url("e"));
        // This intro time of 2 matches the 2 * 1000 ms in IntroActivityTest's start-up timing
        // check.
        assertEquals(2, manager.getIntro_time());
        assertEquals("https://config.example/api/streaming", manager.getUrlStreaming());
    }

    @Test
    public void theCommonLibraryEndsInBadRequestOrFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new KBSCommonManager(activity).kbsCommonAsync(CONFIG, "phone", "1.1.8", "USERNAME", "PASSWORD", "APP_ID", listener);
        // Device type phone instead of android_phone ends in bad request, asserted right after the
        // call without waiting.
        assertEquals(List.of("bad request"), endings);

        StandInServer.stop();
        new KBSCommonManager(activity).kbsCommonAsync(CONFIG, "android_phone", "1.1.8", "USERNAME", "PASSWORD", "APP_ID", listener);
        // With the server stopped, the call fails asynchronously, so the test waits for a second
        // ending and then checks its message.
        Host.waitFor("the failure", () -> endings.size() == 2);
        assertEquals("failed: network error", endings.get(1));

        KBSCommonManager cancelled = new KBSCommonManager(activity);
        cancelled.kbsCommonAsync(CONFIG, "android_phone", "1.1.8", "USERNAME", "PASSWORD", "APP_ID", listener);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Cancelling while the progress dialog shows must close it and report nothing, leaving two
        // endings.
        cancelled.commonCancel();
        Host.waitFor("the progress dialog gone", () -> !progress.isShowing());
        assertEquals(2, endings.size());
    }

    @Test
    public void theCommonLibraryReadsAConfigWithoutNoticesSentWithoutALength() throws Exception {
        // Port 0 takes a free port on the loopback address, and a backlog of 1 is enough for the
        // single request.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                // Only this one connection is served; closing it at the end of the block is what
                // ends the response body.
                try (Socket client = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    // Reads and discards request lines up to the blank line that ends the headers.
                    while (!request.readLine().isEmpty()) { }
                    // an HTTP/1.0 answer: neither a length nor chunks, the body ends with the connection
                    client.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: application/json\r\n\r\n"
                            + "{\"url_streaming\": \"https://config.example/api/streaming\"}").getBytes());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }).start();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            KBSCommonManager manager = new KBSCommonManager(activity);
            // The request goes to this server's port; the config holds only url_streaming, and the
            // test answers no notice before success arrives.
            manager.kbsCommonAsync("http://config.example:" + server.getLocalPort() + "/service/xml/onair/m_config_app.php",
                    "android_phone", "1.1.8", "USERNAME", "PASSWORD", "APP_ID", listener);
            Host.waitFor("the ending", () -> !endings.isEmpty());
            assertEquals(List.of("success"), endings);
            assertEquals("https://config.example/api/streaming", manager.getUrlStreaming());
        }
    }
}
