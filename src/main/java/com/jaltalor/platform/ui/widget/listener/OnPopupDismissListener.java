/*
 * One callback that a popup calls after it has been dismissed.
 */
package com.jaltalor.platform.ui.widget.listener;

/** A popup was closed; tag is the popup. */
public interface OnPopupDismissListener {
    void onDismiss(Object tag);
}
