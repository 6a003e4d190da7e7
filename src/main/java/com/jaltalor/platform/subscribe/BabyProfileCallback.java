/*
 * Base class with empty hooks: a subclass overrides only the pair for the call it makes. Failures
 * carry no reason.
 */
package com.jaltalor.platform.subscribe;

import com.jaltalor.platform.user.BabyInfo;

/**
 * Results of BabyProfileManager: create gives onSuccess/onError, update gives
 * onUpdateSuccess/onUpdateFailure. Each does nothing unless overridden.
 */
public abstract class BabyProfileCallback {
    public void onSuccess(BabyInfo babyInfo) {
    }

    public void onError() {
    }

    public void onUpdateSuccess(BabyInfo babyInfo) {
    }

    public void onUpdateFailure() {
    }
}
