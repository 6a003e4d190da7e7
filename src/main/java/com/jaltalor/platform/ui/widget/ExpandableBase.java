/*
 * A vertical LinearLayout that inflates its text layout, asks the subclass for the toggle view and
 * keeps one flag, collapsed. applyState turns that flag into a line limit on the text and a call
 * to setExpanded. setText resets the flag and, once the text is laid out, decides whether the
 * toggle is needed at all.
 */
package com.jaltalor.platform.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;

/**
 * An intro text shown in {@link #COLLAPSED_LINES} lines with a button that expands it to its full
 * length and collapses it again. The button is the subclass's ({@link #initExpandView}), and
 * {@link #setExpanded} shows its state: true while the text can be expanded. The button is hidden
 * when the text fits.
 */
public abstract class ExpandableBase extends LinearLayout {

    static final int COLLAPSED_LINES = 3;

    private TextView content;
    private View expandView;
    /**
     * Starts true; the click listener flips it and setText resets it to true.
     */
    private boolean collapsed = true;

    public ExpandableBase(Context context) {
        this(context, null);
    }

    public ExpandableBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.jaltalor_view_expandable_text, this);
        content = (TextView) findViewById(R.id.tv_expandable_content);
        // initExpandView runs inside this constructor, before any subclass field initialisers, so
        // it must find its view without relying on subclass fields. It must not return null,
        // because a listener is set on the result right away.
        expandView = initExpandView();
        expandView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapsed = !collapsed;
                applyState();
            }
        });
    }

    public abstract View initExpandView();

    public abstract void setExpanded(boolean isExpanded);

    /** Shows the text collapsed; the button appears when it is longer than the collapsed lines. */
    public void setText(CharSequence text) {
        content.setText(text);
        collapsed = true;
        applyState();
        // Posted because the new text has no layout until the view is measured, so the check runs
        // after the pending layout. For example, a five-line text limited to three lines ends its
        // third line before the text's end, so the toggle shows.
        content.post(new Runnable() {
            @Override
            public void run() {
                // The text fits when its last shown line ends at the end of the text.
                boolean fits = content.getLayout() == null || content.getLineCount() == 0
                        || content.getLayout().getLineEnd(content.getLineCount() - 1) >= content.getText().length();
                expandView.setVisibility(fits && collapsed ? GONE : VISIBLE);
            }
        });
    }

    private void applyState() {
        content.setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
        setExpanded(collapsed);
    }
}
