package com.eltenix.prompt;

/**
 * A prompt that PromptManager shows, hides and updates across processes.
 */
interface IPromptCallback {
    /** The DisplayType code the prompt is registered under. */
    int getPropDescribe();

    /** param is a DisplayParam code: 0 hide, 1 show, 2 update. */
    boolean updateDisplayParam(int param, boolean bMaximize);
}
