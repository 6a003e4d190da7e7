/*
 * Builds the whole sheet in the constructor as a vertical list of fixed-height text rows inside a
 * Dialog that uses the bottom-dialog style; the title and message rows have no click handler. One
 * running index numbers the destructive and other choices across both groups. Every choice row and
 * the cancel row dismiss the dialog before reporting to the listener. The remaining methods only
 * forward to the held Dialog.
 */
package com.jaltalor.platform.ui.widget.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.widget.listener.ActionSheetListener;

/**
 * A sheet of choices at the bottom of the screen (or a centred alert): an optional title and
 * message, the destructive and other choices, and a cancel button. A tap reports its index to the
 * listener (destructive choices first, then the others; -1 for cancel) and closes the sheet.
 */
public class ActionSheetDialog {

    public enum SheetStyle {
        ActionSheet, Alert
    }

    /**
     * Built once in the constructor; show, dismiss, isShowing and setCancelable all act on this
     * one instance.
     */
    private final Dialog dialog;

    public ActionSheetDialog(String title, String message, String cancel, String[] destructive,
                             String[] others, Context context, SheetStyle style, final ActionSheetListener listener) {
        dialog = new Dialog(context, R.style.jaltalor_bottom_dialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (title != null) {
            root.addView(row(context, title, 0xFF999999, null));
        }
        if (message != null) {
            root.addView(row(context, message, 0xFF999999, null));
        }
        // Counts choices across both groups. For example, destructive {Delete} and others {Share,
        // Copy} give Delete 0, Share 1 and Copy 2; a null group adds no rows and no numbers.
        int index = 0;
        for (String[] group : new String[][]{destructive, others}) {
            if (group == null) {
                continue;
            }
            for (String text : group) {
                // Copied to a final local because the click listener runs later, after index has
                // moved on.
                final int position = index++;
                root.addView(row(context, text, group == destructive ? Color.RED : 0xFF333333, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing before the call means the sheet is already closing when the
                        // listener runs, so a listener can open another dialog in its place; the
                        // listener receives this sheet as the tag.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onItemClick(ActionSheetDialog.this, position);
                        }
                    }
                }));
            }
        }
        if (cancel != null) {
            root.addView(row(context, cancel, 0xFF333333, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onItemClick(ActionSheetDialog.this, -1);
                    }
                }
            }));
        }
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // The window can be null, in which case the default placement is kept; otherwise the
            // sheet spans the full width and wraps the rows' height.
            window.setGravity(style == SheetStyle.ActionSheet ? Gravity.BOTTOM : Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView row(Context context, String text, int color, View.OnClickListener click) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        // Rows are 50 dp tall, converted to pixels by the screen density, e.g. 150 px at a density
        // of 3.
        int height = (int) (50 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        if (click != null) {
            view.setOnClickListener(click);
        }
        return view;
    }

    /**
     * Returns this so it can be chained after the constructor, e.g. before show.
     */
    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
