/*
 * Plain view that marks the background StatusBarUtil adds, so later calls can find and reuse it.
 */
package com.jaltalor.platform.ui.view.statusbar;

import android.content.Context;
import android.view.View;

/**
 * 4.4 到5.0 上用作状态栏背景的View
 */

public class StatusBarView extends View{

    public StatusBarView(Context context) {
        super(context);
    }

}
