/*
 * Tests AudioInfo under Robolectric against Settings.System and the GlobaldataManager table. The
 * areas covered are stream volume loading and range checks, compensation volumes, and effect
 * parameters that exist only after the core-service-ready broadcast and are pushed through the
 * callback. The one-second delayed save, the skipping of read-only parameters and per-mode EQ
 * gains are also checked. The main looper is paused, so the idle helper has to run before any
 * receiver or delayed save takes effect.
 */
package com.eltenix.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.eltenix.BaseManager;
import com.eltenix.globallib.contentprovider.ContentData;
import com.eltenix.globallib.globaldatamanager.GlobaldataManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioInfoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    private static void idle(int millis) {
        // This advances the looper clock and runs only tasks due by then. idle(0) runs what is
        // already queued, and a larger value also reaches delayed tasks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private AudioInfo readyAudioInfo(List<String> applied) {
        AudioInfo info = new AudioInfo(app);
        // Each applied parameter is recorded as "id=value", in the order AudioInfo pushes it.
        info.setAudioInfoCallback((id, value) -> applied.add(id + "=" + value));
        app.sendBroadcast(new Intent(BaseManager.ELTENIX_CORE_SERVICE_READY));
        // The broadcast's receiver runs here on the main looper, and that is when the parameters
        // load and reach the callback.
        idle(0);
        return info;
    }

    @Test
    public void streamVolumesLoadSetWithinRangeAndSaveOneSecondAfterAChange() throws Exception {
        Settings.System.putInt(resolver, AudioInfo.STR_STREAM_MUSIC, 12);
        // The phone's stored 20 and the ring's stored -1 are not kept: both read back as 10 in the
        // assertions below.
        Settings.System.putInt(resolver, AudioInfo.STR_STREAM_PHONE, 20);
        Settings.System.putInt(resolver, AudioInfo.STR_STREAM_RING, -1);
        AudioInfo info = new AudioInfo(app);
        assertEquals(12, info.getStreamVolumeValue(3));
        assertEquals(10, info.getStreamVolumeValue(0));
        assertEquals(10, info.getStreamVolumeValue(2));

        assertTrue(info.setStreamVolume(3, 40));
        assertFalse(info.setStreamVolume(3, 41));
        // An unknown stream type is refused rather than added.
        assertFalse(info.setStreamVolume(99, 5));
        assertEquals(40, info.getStreamVolumeValue(3));

        info.EventVolChanage();
        // At 900 ms the save hasn't run, so Settings still holds the loaded 12. At 1000 ms the
        // in-memory 40 is written.
        idle(900);
        assertEquals(12, Settings.System.getInt(resolver, AudioInfo.STR_STREAM_MUSIC));
        idle(100);
        assertEquals(40, Settings.System.getInt(resolver, AudioInfo.STR_STREAM_MUSIC));
        // Phone is written as its in-memory 10, not the stored 20, so the save covers all streams
        // and not only the changed one.
        assertEquals(10, Settings.System.getInt(resolver, AudioInfo.STR_STREAM_PHONE));
    }

    @Test
    public void compensationVolumesStayWithinRangeAndAnUnknownChannelGives0() {
        AudioInfo info = new AudioInfo(app);

        assertTrue(info.setCompensationVolume(13, -6));
        assertFalse(info.setCompensationVolume(13, 7));
        // For both setting and getting, channel 99 is treated as unknown: setting returns false
        // and getting gives 0, not an exception.
        assertFalse(info.setCompensationVolume(99, 1));

        assertEquals(-6, info.getCompensationVolumeValue(13));
        assertEquals(0, info.getCompensationVolumeValue(99));
    }

    @Test
    public void effectParamsComeFromTheGlobalDataOnReadyAndAreSavedOneSecondAfterAChange() {
        // Bass is stored in the table before AudioInfo exists, so the later load must pick up 5.
        new GlobaldataManager(app, null, ContentData.TAB_COMMON_SETTINGS).setBass(5);
        AudioInfo before = new AudioInfo(app);
        assertNull(before.getParam(21));
        // Before the ready broadcast no effect parameters exist, so getParam gives null and
        // setParam refuses.
        assertFalse(before.setParam(21, 1));

        List<String> applied = new ArrayList<>();
        AudioInfo info = readyAudioInfo(applied);
        // The parameters are applied in ascending id order. Navi mix comes out as 10 and bass as
        // the stored 5, and the others are 0.
        assertEquals(Arrays.asList("1=0", "14=10", "21=5", "22=0", "23=0", "24=0", "27=0"),
                applied);

        assertTrue(info.setParam(21, -15));
        assertFalse(info.setParam(22, 16));
        int balanceFade = AudioEffectParam.getBalanceFadeCombine(-7, 3);
        assertTrue(info.setParam(24, balanceFade));
        assertTrue(info.setParam(14, 60));
        assertTrue(info.setParam(27, -5));
        // These calls are refused because one half is out of range, fade -8 here and balance 8 on
        // the next line; the packed -7/3 stays.
        assertFalse(info.setParam(24, AudioEffectParam.getBalanceFadeCombine(0, -8)));
        assertFalse(info.setParam(24, AudioEffectParam.getBalanceFadeCombine(8, 0)));
        // Waiting for the one-second save writes the accepted values to the global data table.
        idle(1000);

        List<String> next = new ArrayList<>();
        readyAudioInfo(next);
        // A fresh AudioInfo reads back exactly the accepted values. The refused middle value of 16
        // never reached the table.
        assertEquals(Arrays.asList("1=0", "14=60", "21=-15", "22=0", "23=0", "24=" + balanceFade,
                "27=-5"), next);
    }

    @Test
    public void applySkipsReadOnlyParams() {
        List<String> applied = new ArrayList<>();
        AudioInfo info = new AudioInfo(app);
        info.setAudioInfoCallback((id, value) -> applied.add(id + "=" + value));
        info.addParam(new AudioEffectParam(30, 0, 0, 0, 0));
        // Parameter 30 has min equal to max and is therefore read-only. Parameter 31 refuses 9 and
        // keeps its default of 0.
        info.addParam(new AudioEffectParam(31, 0, 5, 0, 9));

        // apply() works on parameters added through addParam without any ready broadcast, and it
        // skips read-only ones.
        info.apply();

        assertEquals(Arrays.asList("31=0"), applied);
    }

    @Test
    public void eqGainsAreKeptPerMode() {
        AudioInfo info = new AudioInfo(app);
        info.setEqGains(1, new int[] {3, -2, 0});

        assertArrayEquals(new int[] {3, -2, 0}, info.getEqGains(1));
        // A mode that was never set gives null, not an empty array.
        assertNull(info.getEqGains(2));
    }
}
