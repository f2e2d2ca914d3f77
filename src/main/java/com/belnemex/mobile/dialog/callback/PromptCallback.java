/*
 * The player's answer to the prompt arrives as one of these two calls.
 */
package com.belnemex.mobile.dialog.callback;

/**
 * The player's answer to the privacy prompt.
 */
public interface PromptCallback {
    void success();

    void failure();
}
