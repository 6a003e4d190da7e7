/*
 * Stand-in for com.zhy.view.flowlayout.TagFlowLayout (hongyangAndroid/FlowLayout), which no registry
 * serves: shows the adapter's tags (5dp margins on a tag that has no layout params); a tap toggles
 * a tag's selection (shown as the view's selected state) and reports the selected positions, then
 * the tap itself.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    /**
     * Kept only in memory, whereas the library's TagFlowLayout also saves the selected positions
     * in its instance state.
     */
    private final Set<Integer> selected = new HashSet<>();
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(final TagAdapter adapter) {
        adapter.setOnDataChanged(() -> fill(adapter));
        fill(adapter);
    }

    private void fill(TagAdapter adapter) {
        removeAllViews();
        selected.clear();
        selected.addAll(adapter.getPreCheckedList());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            if (tagView.getLayoutParams() == null) {
                int m = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
                MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(m, m, m, m);
                tagView.setLayoutParams(lp);
            }
            tagView.setSelected(selected.contains(i));
            tagView.setOnClickListener(v -> {
                // Every tap toggles with no cap. The library's TagFlowLayout honours a max_select
                // attribute and, when that is 1, moves the single selection to the tapped tag.
                if (!selected.remove(position)) {
                    selected.add(position);
                }
                v.setSelected(selected.contains(position));
                if (onSelectListener != null) {
                    onSelectListener.onSelected(new HashSet<>(selected));
                }
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                }
            });
            addView(tagView);
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }
}
