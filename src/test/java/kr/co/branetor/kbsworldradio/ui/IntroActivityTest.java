package kr.co.branetor.kbsworldradio.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import dialog.MessageDialog;
import kr.co.branetor.kbsworldradio.R;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void grantedPermissionsGoStraightToTheConfigLoad() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).create().get();

        assertNotNull(intro.findViewById(R.id.iv_intro));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MessageDialog && dialog.isShowing());
    }
}
