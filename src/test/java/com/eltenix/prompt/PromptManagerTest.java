/*
 * Tests PromptManager as a registry of one prompt per DisplayType and as a dispatcher of requests.
 * Requests become show, update or hide on the main looper, and every other shown prompt is
 * refreshed too. Reversing or a visible navigation screen sends maximize false. A prompt whose
 * process dies is dropped. Once phoneDied is set, the phone prompt's getPropDescribe throws
 * DeadObjectException, as a dead binder does.
 */
package com.eltenix.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.DeadObjectException;
import android.os.Looper;

import com.eltenix.prompt.PromptController.DisplayType;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromptManagerTest {

    /**
     * These are the display parameter codes as requestPrompt takes them.
     */
    private static final int HIDE = 0;
    private static final int SHOW = 1;
    private static final int UPDATE = 2;

    private final PromptManager manager = new PromptManager();
    private boolean phoneDied;
    private final RecordingPrompt menu = new RecordingPrompt(DisplayType.DT_MENU);
    private final RecordingPrompt phone = new RecordingPrompt(DisplayType.DT_PHONE) {
        @Override
        public int getPropDescribe() throws DeadObjectException {
            if (phoneDied) {
                throw new DeadObjectException();
            }
            return DisplayType.DT_PHONE.nativeInt;
        }
    };

    private void request(DisplayType type, int param) {
        manager.requestPrompt(type.nativeInt, param);
        // Dispatch is posted, so the looper has to run before events can be checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestsShowHideAndUpdateTheRegisteredPrompts() {
        manager.registerPrompt(menu);
        manager.registerPrompt(phone);

        request(DisplayType.DT_MENU, SHOW);
        request(DisplayType.DT_PHONE, SHOW);
        request(DisplayType.DT_PHONE, UPDATE);
        request(DisplayType.DT_PHONE, HIDE);

        assertEquals(Arrays.asList("show true", "update true", "update true", "update true"),
                menu.events);
        // Each request also sends update true to the other shown prompts: menu gets one update per
        // phone request, including the phone's hide.
        assertEquals(Arrays.asList("show true", "update true", "hide"), phone.events);
    }

    @Test
    public void reversingAndGpsRefreshTheShownPromptsAndStopMaximizing() {
        manager.registerPrompt(menu);
        manager.registerPrompt(phone);
        request(DisplayType.DT_MENU, SHOW);

        manager.OnBackCar(true);
        shadowOf(Looper.getMainLooper()).idle();
        request(DisplayType.DT_PHONE, SHOW);
        manager.OnBackCar(false);
        manager.OnGpsVisable(true);
        shadowOf(Looper.getMainLooper()).idle();

        // Menu gets an update with false on reversing, and another when phone is shown, because
        // phone is shown while reversing. Both prompts get update true when reversing ends, and
        // update false when GPS becomes visible. Maximize is true only with neither state on.
        assertEquals(Arrays.asList("show true", "update false", "update false", "update true",
                "update false"), menu.events);
        assertEquals(Arrays.asList("show false", "update true", "update false"), phone.events);
    }

    @Test
    public void onlyAShownPromptIsHidden() {
        manager.registerPrompt(menu);

        request(DisplayType.DT_MENU, HIDE);

        // Menu was never shown, so the hide request makes no call.
        assertEquals(Collections.emptyList(), menu.events);
    }

    @Test
    public void aTypeHoldsOnePromptAndUnregisteredOrUnknownTypesChangeNothing() {
        RecordingPrompt newerMenu = new RecordingPrompt(DisplayType.DT_MENU);
        manager.registerPrompt(menu);
        manager.registerPrompt(newerMenu);
        manager.registerPrompt(phone);
        request(DisplayType.DT_PHONE, SHOW);

        manager.unregisterPrompt(phone);
        request(DisplayType.DT_MENU, SHOW);
        request(DisplayType.DT_PHONE, SHOW);
        manager.requestPrompt(9, SHOW);
        manager.OnBackCar(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(menu.events.isEmpty());
        // Registering a second menu prompt replaces the first, which then gets nothing. The
        // unregistered phone, the unknown type 9 and the reversing refresh add nothing to phone
        // after its first show.
        assertEquals(Arrays.asList("show true", "update false"), newerMenu.events);
        assertEquals(Collections.singletonList("show true"), phone.events);
    }

    @Test
    public void aPromptWhoseProcessDiesIsDropped() {
        manager.registerPrompt(phone);
        request(DisplayType.DT_PHONE, SHOW);

        phoneDied = true;
        // The death handler is called directly, the way a binder death notice would arrive. After
        // it, reversing sends nothing to phone.
        manager.new PromptDeathHandler(phone).binderDied();
        manager.OnBackCar(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("show true"), phone.events);
    }
}
