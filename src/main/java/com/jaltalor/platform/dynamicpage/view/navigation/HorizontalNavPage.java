/*
 * Lays out a section's tabs as a paged grid of at most two rows of five, on top of NavBasePage's
 * paging list. bindData counts the items and sizes the list to one or two 72dp rows. It shows the
 * page indicator only above ten items, installs a layout manager built from the count, and hands
 * the items to setPages. Page changes move the indicator.
 */
package com.jaltalor.platform.dynamicpage.view.navigation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaltalor.platform.dynamicpage.model.PlayableHost;
import com.jaltalor.platform.dynamicpage.section.TabSection;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.horizontalpage.HorizontalPageLayoutManager;
import com.jaltalor.platform.util.DensityUtils;

public class HorizontalNavPage extends NavBasePage implements PlayableHost, ItemBinder<TabSection> {

    /**
     * Kept only for the PlayableHost getter and setter.
     */
    private int sourceSort;
    /**
     * Item count from the last bindData; it is 0 until then, so a manager requested earlier has
     * one row and zero columns.
     */
    private int columnCount;

    public HorizontalNavPage(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        //超过5个时分两行，每行最多5个
        int rows = 1, columns = columnCount;
        // Example: 7 items give 2 rows of 5 columns, while 4 items give 1 row of 4.
        if (columns > 5) {
            rows = 2;
            columns = 5;
        }
        return new HorizontalPageLayoutManager(rows, columns);
    }

    @Override
    protected RecyclerView.ItemDecoration getDecoration() {
        // Null tells NavBasePage to add no decoration.
        return null;
    }

    @Override
    public void onPageChange2(int position) {
        super.onPageChange2(position);
        if (null != pageIndicator) {
            pageIndicator.setCurrentItem(position);
        }
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    @Override
    public void setSourceSort(int sourceSort) {
        this.sourceSort = sourceSort;
    }

    @Override
    public void bindData(int position, TabSection model) {
        int itemHeight = DensityUtils.dpToPx(72.0F);
        columnCount = model.items.size();
        if (columnCount <= 5) {//一行数据
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            pageRecycler.setLayoutParams(params);
        } else {//两行数据
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * 2);
            pageRecycler.setLayoutParams(params);
        }

        //每页最多10栏
        if (columnCount > 10) {
            if (null != pageIndicator) {
                pageIndicator.setVisibility(VISIBLE);
                // Ceiling of count over ten: 23 items give 2 + 1 = 3 pages, and 20 give exactly 2.
                int pageCount = columnCount / 10 + (0 == columnCount % 10 ? 0 : 1);
                pageIndicator.setPageCount(pageCount);
                pageIndicator.setCurrentItem(0);
            }
        } else {
            if (null != pageIndicator) {
                pageIndicator.setVisibility(GONE);
            }
        }
        // Must come after columnCount is set above, and before setPages, which sends the pager
        // back to page 0.
        pageRecycler.setLayoutManager(getLayoutManager());
        super.setPages(position, model.items);
    }
}
