package com.jaltalor.platform.flavor.impl.ui.view;

import android.content.Context;

import com.jaltalor.platform.dynamicpage.view.knowledge.KnowledgeCardView;

/**
 * The knowledge card of the home page in this flavor.
 */
public class WifiView extends KnowledgeCardView {

    public WifiView(Context context) {
        super(context);
    }
}
