/*
 * Supplies ExpandableBase with its toggle, the iv_intro_expand TextView, and restyles that
 * toggle's icon, label and colour for each state.
 */
package com.jaltalor.platform.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.util.DensityUtils;

public class ExpandableSubjectTextView extends ExpandableBase {
    protected TextView expandButton;
    private int expandIcon = R.mipmap.jaltalor_icon_subject_zhankai;
    private int collapseIcon = R.mipmap.jaltalor_icon_subject_shouqi;

    public ExpandableSubjectTextView(Context context) {
        super(context);
    }

    @Override
    public View initExpandView() {
        // expandButton stays null until this runs, so setExpanded depends on it having been called
        // first.
        this.expandButton = (TextView) findViewById(R.id.iv_intro_expand);
        return expandButton;
    }

    @Override
    public void setExpanded(boolean isExpanded) {
        // When isExpanded is true the toggle shows expandIcon, the label 展开 and the item_desc
        // colour; when false it shows collapseIcon, 收起 and the theme colour.
        this.expandButton.setCompoundDrawables(null, null, DensityUtils.getDrawable(isExpanded ? this.expandIcon : this.collapseIcon), null);
        expandButton.setText(isExpanded ? "展开" : "收起");
        expandButton.setTextColor(isExpanded ? getContext().getResources().getColor(R.color.jaltalor_item_desc) : getContext().getResources().getColor(R.color.jaltalorColorTheme));
    }

    public ExpandableSubjectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableSubjectTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
