/*
 * Shows a bottom-sheet dialog where the user picks one of four fixed age ranges and passes the
 * chosen label to a subclass. The constructor sizes the window and finds the preselected index.
 * onCreate inflates the layout and wires the clicks. Each tap on a range updates the shared
 * selectedIndex and the selected state of all four views. The OK button dismisses the dialog and
 * passes ageRanges[selectedIndex] to onAgeSelected.
 */
package com.jaltalor.platform.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.util.DensityUtils;

/**
 * 选择适龄弹窗。
 *
 */
public abstract class AgeSelectDialog extends Dialog {

    public static final String[] ageRanges = new String[]{"0-2岁", "3-6岁", "7-10岁", "11岁以上"};

    /**
     * The view at position i stands for ageRanges[i], so this array and ageRanges must keep the
     * same length and order.
     */
    final int[] textViewIds = new int[]{R.id.tv_age1, R.id.tv_age2, R.id.tv_age3, R.id.tv_age4};

    private int selectedIndex = 0;

    public AgeSelectDialog(@NonNull Context context, String defaultSelectedAge) {
        super(context, R.style.jaltalor_bottom_dialog);
        setupWindow(context);
        // Only an exact string match counts, so a null or unknown default leaves the index at 0
        // and "0-2岁" starts selected.
        for (int i = 0; i < ageRanges.length; i++) {
            if (ageRanges[i].equals(defaultSelectedAge)) {
                selectedIndex = i;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_dialog_age_select);
        // This must come after setContentView, because every findViewById in setupViews needs the
        // inflated layout.
        setupViews();
    }

    private void setupWindow(Context context) {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.jaltalorLoginDialogActivityAnimation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = DensityUtils.dpToPx(371);
        window.setAttributes(lp);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }

    private void setupViews() {
        for (int i = 0; i < textViewIds.length; i++) {
            bindAgeItem(i, textViewIds[i]);
        }
        selectAge(selectedIndex);

        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };

        findViewById(R.id.iv_close).setOnClickListener(dismissListener);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Only the OK button reports a value; closing through iv_close dismisses without
                // calling onAgeSelected.
                onAgeSelected(ageRanges[selectedIndex]);
            }
        });
    }

    private void bindAgeItem(final int index, int viewId) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAge(index);
            }
        });
    }

    /**
     * Only the view at index is selected and all the others are cleared, so index 2 marks tv_age3
     * alone.
     */
    private void selectAge(int index) {
        selectedIndex = index;
        for (int i = 0; i < textViewIds.length; i++) {
            findViewById(textViewIds[i]).setSelected(index == i);
        }
    }

    protected abstract void onAgeSelected(String age);
}
