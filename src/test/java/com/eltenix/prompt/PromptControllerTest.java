/*
 * Tests that PromptController's IPromptCallback, when called on a non-main thread, only posts each
 * display parameter to the main looper. The codes map 1, 2 and 0 to show, update and hide, and
 * codes outside 0..2 produce no call on the prompt.
 */
package com.eltenix.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromptControllerTest {

    private final RecordingPrompt prompt = new RecordingPrompt(PromptController.DisplayType.DT_RADAR);

    /** Calls updateDisplayParam from another thread, as a binder thread would. */
    private void arrive(int param, boolean bMaximize) throws Exception {
        // For a Binder in the same process, asInterface returns the object itself, so the call
        // below is a direct call on the other thread.
        IPromptCallback callback = IPromptCallback.Stub.asInterface(prompt);
        int before = prompt.events.size();
        Thread binderThread = new Thread(() -> {
            try {
                callback.updateDisplayParam(param, bMaximize);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        binderThread.start();
        binderThread.join();
        // Nothing is recorded before the main looper runs, which shows the work was posted and not
        // done on the calling thread.
        assertEquals(before, prompt.events.size());
        // Running the posted task here makes RecordingPrompt see it on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void displayParamsRunOnTheHandlersThread() throws Exception {
        arrive(1, true);
        arrive(2, false);
        arrive(0, true);

        assertEquals(Arrays.asList("show true", "update false", "hide"), prompt.events);
        // getPropDescribe gives 2, the code this test expects for DT_RADAR.
        assertEquals(2, IPromptCallback.Stub.asInterface(prompt).getPropDescribe());
    }

    @Test
    public void aCodeOutside0To2IsCaught() throws Exception {
        arrive(3, true);
        arrive(-1, true);

        assertTrue(prompt.events.isEmpty());
    }
}
