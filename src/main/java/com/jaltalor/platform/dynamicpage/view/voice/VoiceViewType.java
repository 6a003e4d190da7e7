/*
 * List Item for the voice entrance, reporting view type 0x801.
 */
package com.jaltalor.platform.dynamicpage.view.voice;

import com.jaltalor.platform.ui.base.adapter.Item;

public class VoiceViewType implements Item {
    @Override
    public int getViewType() {
        return 0x801;
    }
}
