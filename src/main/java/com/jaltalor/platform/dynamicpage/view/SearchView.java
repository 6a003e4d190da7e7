/*
 * Shows a search bar whose text, icon and rounded background take skin colors when the skin
 * supplies them, and turns a tap into a search ItemEntry passed to dispatchClick. Styling happens
 * once, in findViews during construction, and setupViews has nothing to do. The source sort value
 * is only stored and returned for the PlayableHost interface.
 */
package com.jaltalor.platform.dynamicpage.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.PageItem.PageItemImpl;
import com.jaltalor.platform.dynamicpage.model.ItemEntry;
import com.jaltalor.platform.dynamicpage.model.PlayableHost;
import com.jaltalor.platform.ui.skin.SkinResources;
import com.jaltalor.platform.util.DensityUtils;

/**
 * 搜索
 */
public class SearchView extends BaseDynamicView implements PlayableHost {

    private int sourceSort;

    public SearchView(final Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_search;
    }

    @Override
    protected void findViews() {
        TextView text = (TextView) findViewById(R.id.tv_search);
        text.setOnClickListener(this);

        int textColor = SkinResources.getColor(4001);
        // A color of 0 counts as unset and keeps the layout's own text color and icon.
        if (textColor != 0) {
            text.setTextColor(textColor);

            // The layout must give the text a left compound drawable, since it is tinted in place
            // without a null check and set back in the same slot.
            Drawable drawable = text.getCompoundDrawables()[0];
            drawable.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            text.setCompoundDrawables(drawable, null, null, null);
        }

        int bgColor = SkinResources.getColor(4002);
        if (bgColor != 0) {
            GradientDrawable drawable = new GradientDrawable();
            // A 300dp radius rounds the ends as far as the bar's size allows.
            drawable.setCornerRadius(DensityUtils.dpToPx(300));
            drawable.setColor(bgColor);
            // Before API 16 only setBackgroundDrawable exists.
            if (Build.VERSION.SDK_INT < 16) {
                text.setBackgroundDrawable(drawable);
            } else {
                text.setBackground(drawable);
            }
        }
    }

    @Override
    protected void setupViews() {

    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    @Override
    public void setSourceSort(int sort) {
        sourceSort = sort;
    }

    @Override
    public void onClick(final View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_search) {
            // No key or name: the entry only carries an action of type 12.
            final ItemEntry entry = new ItemEntry(2561, null, null);
            //动作项封装
            final PageItemImpl item = new PageItemImpl();
            item.setType(12);
            entry.setAction(item);
            //点击响应
            dispatchClick(view, entry);
        }
    }
}
