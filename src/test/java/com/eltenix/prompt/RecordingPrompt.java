/*
 * Records each hide, show and update call as a string in events, with " off the main thread" added
 * when the call didn't run on the main looper. Tests compare these exact sequences, so a call
 * dispatched on the wrong thread shows up as a different string.
 */
package com.eltenix.prompt;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** A prompt that records what it was asked to do, and whether that ran on the main thread. */
class RecordingPrompt extends PromptController {

    final List<String> events = new ArrayList<>();

    RecordingPrompt(DisplayType dt) {
        super(dt);
    }

    @Override
    public void hide() {
        record("hide");
    }

    @Override
    public void show(boolean bMaximize) {
        record("show " + bMaximize);
    }

    @Override
    public void update(boolean bMaximize) {
        record("update " + bMaximize);
    }

    private void record(String event) {
        // A thread without a looper gets null from myLooper(), so it also counts as off the main
        // thread.
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        events.add(onMain ? event : event + " off the main thread");
    }
}
