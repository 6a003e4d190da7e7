/*
 * Keeps a ready flag per id in a SparseBooleanArray whose keys are fixed at construction; both
 * mark methods ignore ids not given then. markReady runs the callback only when its own flip
 * leaves every id ready, so calling it again on an id that is already ready never reruns the
 * callback. With an empty id array the callback never runs.
 */
package com.jaltalor.platform.component.myfm.controller;

import android.util.SparseBooleanArray;

/**
 * Watches a fixed set of ids (tasks of a page and its visibility steps); every id starts pending.
 * When the last pending id becomes ready the ready callback runs, again after each time an id
 * went back to pending and all are ready once more.
 */
public class PageVisibilityController {
    private final Runnable onReady;
    private final SparseBooleanArray states = new SparseBooleanArray();

    public PageVisibilityController(Runnable onReady, int[] ids) {
        this.onReady = onReady;
        for (int id : ids) {
            states.put(id, false);
        }
    }

    public void markPending(int id) {
        if (states.indexOfKey(id) >= 0) {
            states.put(id, false);
        }
    }

    public void markReady(int id) {
        // For example, with ids {1,2}: ready(1) then ready(2) runs onReady, and a second ready(2)
        // does nothing. After pending(2), a new ready(2) runs it again.
        if (states.indexOfKey(id) < 0 || states.get(id)) {
            return;
        }
        states.put(id, true);
        for (int i = 0; i < states.size(); i++) {
            if (!states.valueAt(i)) {
                return;
            }
        }
        onReady.run();
    }
}
