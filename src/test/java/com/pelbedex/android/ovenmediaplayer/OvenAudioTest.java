/*
 * Checks that an OvenAudio built with null returns 0 from deinitAudio, pauseAudioPlayback and
 * resumeAudioPlayback, and lets flush run without throwing.
 */
package com.pelbedex.android.ovenmediaplayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OvenAudioTest {
    @Test
    public void theCoresAudioCallsWithoutATrackDoNothing() {
        OvenAudio audio = new OvenAudio(null);
        assertEquals(0, audio.deinitAudio());
        audio.flush();
        assertEquals(0, audio.pauseAudioPlayback());
        assertEquals(0, audio.resumeAudioPlayback());
    }
}
