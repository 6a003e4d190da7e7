/*
 * Groups three sets of reports: understanding a command (onSpeech, onIntent, onNoResult), running
 * its action (start, success, failure), and the end of the run (onCompleted, onError).
 */
package com.jaltalor.platform.sdk.xiaoyaos;

/**
 * Progress and result of understanding a spoken or typed command (NLU) and running its action.
 */
public interface NluCallback {
    /** The reply to speak, and its kind. */
    void onSpeech(String text, int type);

    /** An intent with its slots (JSON); true when the callback handled it itself. */
    boolean onIntent(String name, String slots);

    void onNoResult(String name, String text);

    void onActionStart();

    void onActionSuccess();

    /**
     * Carries the reason the action failed.
     */
    void onActionFailure(String message);

    void onCompleted();

    /**
     * Carries the message of a failed run.
     */
    void onError(String message);
}
