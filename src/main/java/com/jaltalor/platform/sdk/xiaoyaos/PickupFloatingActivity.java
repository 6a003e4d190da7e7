/*
 * Reuses the whole voice page and only reshapes its window once the parent's onCreate has built
 * the content. The window is pinned to the top and offset by the int extra that
 * VoiceManager.startActivity stores under EXTRA_REQUEST_CODE.
 */
package com.jaltalor.platform.sdk.xiaoyaos;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * The voice page as a panel over the host page: its window starts at the top the host passed
 * (the screen top of its voice view) and spans the width of the screen.
 */
public class PickupFloatingActivity extends PickupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        // Example: an extra of 300 places the window's top 300 pixels down from the top edge, and
        // a missing extra gives 0, the top itself.
        params.y = getIntent().getIntExtra(VoiceManager.EXTRA_REQUEST_CODE, 0);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }
}
