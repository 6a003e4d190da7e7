/*
 * Holds the context and listener and passes both to a new PickerView; options are set on the built
 * picker, not here.
 */
package com.jaltalor.platform.ui.widget.picker.builder;

import android.content.Context;

import com.jaltalor.platform.ui.widget.picker.listener.OnOptionsSelectListener;
import com.jaltalor.platform.ui.widget.picker.view.PickerView;

/** Makes an option picker that reports to the listener. */
public class OptionsPickerBuilder {

    private final Context context;
    private final OnOptionsSelectListener listener;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each call builds a separate picker with its own dialog.
     */
    public PickerView build() {
        return new PickerView(context, listener);
    }
}
