/*
 * Tests how AudioPlatform drives AudioDevice by reading back the calls AudioDevice writes to the
 * log. The cases are init creating and powering the device, switchAudioTo choosing a DSP input and
 * moving from the old level to the new one, repeated switches on one input, an external channel
 * losing focus, and direct controls. AudioInfo's stream and compensation volumes supply the
 * levels.
 */
package com.eltenix.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eltenix.utils.Logcat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AudioPlatformTest {

    private final AudioInfo info = new AudioInfo(RuntimeEnvironment.getApplication());
    private final AudioPlatform platform = new AudioPlatform(info);

    /** The calls that reached the DSP since the last look. */
    private static List<String> dsp() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Logcat.TAG)) {
            if (item.msg.startsWith("DSP <- ")) {
                // Seven characters drop the "DSP <- " prefix, leaving the call as AudioDevice
                // logged it.
                calls.add(item.msg.substring(7));
            }
        }
        // Clearing the log makes each dsp() call return only what happened since the last one.
        ShadowLog.clear();
        return calls;
    }

    @Test
    public void switchAudioToPicksTheInputAndSwitchesWithTheOldAndNewLevels() {
        assertFalse(platform.switchAudioTo(13, 3, 1));
        platform.init();
        info.setStreamVolume(3, 20);
        info.setCompensationVolume(13, -2);
        // Volume changes in AudioInfo send nothing to the DSP themselves.
        assertEquals(Arrays.asList("AudioDevice(1, 0, 0, 0, 40, null)", "powerOn()"), dsp());

        assertTrue(platform.switchAudioTo(13, 3, 1));
        assertTrue(platform.switchAudioTo(3, 3, 1));
        assertTrue(platform.switchAudioTo(12, 0, 1));
        assertEquals(Arrays.asList("switchChannelTo(2, 0, 18)", "switchChannelTo(1, 18, 20)",
                "switchChannelTo(3, 20, 10)"), dsp());
        assertEquals(12, platform.getCurChannel());
    }

    @Test
    public void onTheSameInputOnlyTheVolumeIsSet() {
        platform.init();
        platform.switchAudioTo(3, 3, 1);
        info.setStreamVolume(10, 15);
        dsp();

        // Channels 3 and 10 share input 1, so no switch happens and false is returned. Only the
        // first call sets a volume; the repeat sends nothing.
        assertFalse(platform.switchAudioTo(10, 10, 1));
        assertFalse(platform.switchAudioTo(10, 10, 1));

        assertEquals(Arrays.asList("setChannelVolume(10, 15)"), dsp());
        // The current channel stays 3, because staying on the same input doesn't record the new
        // channel.
        assertEquals(3, platform.getCurChannel());
    }

    @Test
    public void anExternalChannelThatLosesFocusGoesToTheFreeInput() {
        platform.init();
        info.setCompensationVolume(13, 4);
        platform.switchAudioTo(13, 3, 1);
        dsp();

        assertTrue(platform.switchAudioTo(3, 3, 0));
        // A stream channel losing focus while radio plays causes no DSP call.
        assertEquals(Arrays.asList(), dsp());
        assertTrue(platform.switchAudioTo(13, 3, 0));
        // Radio losing focus moves to input 4 and fades from 14 (music level 10 plus compensation
        // 4) down to 0. The current channel then reads 66.
        assertEquals(Arrays.asList("switchChannelTo(4, 14, 0)"), dsp());
        assertEquals(66, platform.getCurChannel());
    }

    @Test
    public void controlsReachTheDevice() {
        platform.init();
        info.setCompensationVolume(13, -3);
        dsp();

        platform.setVolume(13, 20);
        platform.setParam(21, 4);
        platform.setAnalogMediaVolumePercent(50);
        platform.setAudioMixer(true);
        platform.setMute(true);

        // setVolume on radio sends 17, which is 20 plus the compensation -3. The other controls
        // pass their values through unchanged.
        assertEquals(Arrays.asList("setVolume(17)", "setParam(21, 4)", "setMediaVolumePercent(50)",
                "setMixer(true)", "setSoftMute(true)"), dsp());
    }
}
