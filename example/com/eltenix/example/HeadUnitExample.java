/*
 * Runs the head unit's audio, prompt, MCU and settings code in one Robolectric test, and each
 * step's result shows as a Logcat line on standard output. For audio, AudioInfo's callback is
 * pointed at AudioPlatform.setParam, and the core-service-ready broadcast lets AudioInfo load and
 * push its effect parameters. A music volume change and a switch to radio follow. A reversing
 * prompt is then registered, shown and refreshed for reversing, two MCU commands are sent, and a
 * source is stored in system properties and read back. The main looper is paused under
 * Robolectric, so idle() must run between steps for posted and delayed work to happen.
 */
package com.eltenix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.eltenix.BaseManager;
import com.eltenix.audio.AudioInfo;
import com.eltenix.audio.AudioPlatform;
import com.eltenix.data.DataStore;
import com.eltenix.mcu.McuClient;
import com.eltenix.mcu.McuSender;
import com.eltenix.prompt.PromptController;
import com.eltenix.prompt.PromptManager;
import com.eltenix.utils.Logcat;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The rest of the head unit's part, under Robolectric: each step's result shows in the log lines.
 * Run it with: mvn -B -q test -Dtest=HeadUnitExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitExample {

    /** A prompt of the reversing camera view. */
    static class ReversingPrompt extends PromptController {
        ReversingPrompt() {
            // The type chosen here is the slot this prompt takes in PromptManager, and it is the
            // code that requestPrompt must name below.
            super(DisplayType.DT_REVERSING);
        }

        @Override
        public void show(boolean bMaximize) {
            Logcat.d("reversing prompt shown, maximized: " + bMaximize);
        }

        @Override
        public void update(boolean bMaximize) {
            Logcat.d("reversing prompt updated, maximized: " + bMaximize);
        }
    }

    private static void idle() {
        // Moving the paused main looper's clock one second ahead runs every task due by then,
        // including AudioInfo's save, which AudioInfoTest shows landing one second after a volume
        // change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void run() {
        // Robolectric then echoes every Log call to standard output, which is how Logcat.d lines
        // appear in the Maven run.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();

        // Audio: volumes, effect parameters and routing to the DSP
        AudioInfo audioInfo = new AudioInfo(app);
        AudioPlatform audioPlatform = new AudioPlatform(audioInfo);
        // init creates and powers the AudioDevice. AudioPlatformTest shows switchAudioTo returning
        // false before it, so init has to come first.
        audioPlatform.init();
        // The callback is set ahead of the broadcast, so the values AudioInfo applies when the
        // broadcast arrives pass through AudioPlatform.setParam.
        audioInfo.setAudioInfoCallback(audioPlatform::setParam);
        app.sendBroadcast(new Intent(BaseManager.ELTENIX_CORE_SERVICE_READY));
        // The broadcast is delivered on the main looper, so AudioInfo's receiver runs only here.
        idle();
        // Stream 3 is music, and 15 lies inside its range (AudioInfoTest sees 40 accepted and 41
        // refused).
        audioInfo.setStreamVolume(3, 15);
        audioInfo.EventVolChanage();
        idle();
        // Channel 13 is radio, an external channel, and AudioPlatformTest shows it switching the
        // DSP to radio's own input with the music level.
        audioPlatform.switchAudioTo(13, 3, 1);

        // Prompts
        PromptManager promptManager = new PromptManager();
        promptManager.registerPrompt(new ReversingPrompt());
        promptManager.requestPrompt(PromptController.DisplayType.DT_REVERSING.nativeInt,
                PromptController.DisplayParam.DP_SHOW.nativeInt);
        idle();
        // As PromptManagerTest shows, reversing refreshes each shown prompt with maximize false,
        // so the reversing prompt logs an update with false.
        promptManager.OnBackCar(true);
        idle();

        // MCU
        McuSender mcuSender = new McuSender(new McuClient());
        mcuSender.CmdArmReady();
        // CmdSystemTime sends two frames, date then time.
        mcuSender.CmdSystemTime();

        // Settings in system properties
        DataStore.setLastSource("radio");
        Logcat.d("last source: " + DataStore.getLastSource());
    }
}
