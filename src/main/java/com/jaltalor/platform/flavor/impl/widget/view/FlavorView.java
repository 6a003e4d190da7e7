/*
 * Adds nothing to KnowledgeCardView; its only constructor passes the context straight up, so the
 * card is built without XML attributes.
 */
package com.jaltalor.platform.flavor.impl.widget.view;

import android.content.Context;

import com.jaltalor.platform.dynamicpage.view.knowledge.KnowledgeCardView;

/**
 * The knowledge card of the home page in this flavor.
 */
public class FlavorView extends KnowledgeCardView {

    public FlavorView(Context context) {
        super(context);
    }
}
