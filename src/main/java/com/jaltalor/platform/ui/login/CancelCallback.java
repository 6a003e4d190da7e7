/*
 * Host contract for swapping the shown login fragment, with optional back stack.
 */
package com.jaltalor.platform.ui.login;

import android.support.v4.app.Fragment;

public interface CancelCallback {
    void replaceFragment(Fragment fragment, boolean addToBackStack);
}
