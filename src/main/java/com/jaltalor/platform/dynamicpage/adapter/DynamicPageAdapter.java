/*
 * RecyclerView adapter for dynamic-page items that picks a card, navigation, title, divider or
 * voice view from each item's integer type. getItemViewType returns the item's own type, and the
 * factory from createViewFactory maps that same number to a view class. Items can be numbered with
 * setIndexes or setIndexesFrom and then put in that order by sortItems, which sorts the adapter's
 * list in place by sourceSort.
 */
package com.jaltalor.platform.dynamicpage.adapter;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.dynamicpage.model.BaseItem;
import com.jaltalor.platform.dynamicpage.view.ClassifyTagView;
import com.jaltalor.platform.dynamicpage.view.DividerView;
import com.jaltalor.platform.dynamicpage.view.TitleItemView;
import com.jaltalor.platform.dynamicpage.view.TitleRecommendView;
import com.jaltalor.platform.dynamicpage.view.card.DoubleCardView;
import com.jaltalor.platform.dynamicpage.view.card.GridCardItemView;
import com.jaltalor.platform.dynamicpage.view.card.LargeCardItemView;
import com.jaltalor.platform.dynamicpage.view.card.RecommendColumnItemView;
import com.jaltalor.platform.dynamicpage.view.card.SingleCardItemView;
import com.jaltalor.platform.dynamicpage.view.card.SmallCardItemView;
import com.jaltalor.platform.dynamicpage.view.card.SplitCardItemView;
import com.jaltalor.platform.dynamicpage.view.card.SquareCardItemView;
import com.jaltalor.platform.dynamicpage.view.card.TripleCardView;
import com.jaltalor.platform.dynamicpage.view.navigation.GuessLikePage;
import com.jaltalor.platform.dynamicpage.view.navigation.HorizontalNavPage;
import com.jaltalor.platform.dynamicpage.view.recommend.RecommendDoubleCard;
import com.jaltalor.platform.dynamicpage.view.recommend.RecommendSingleCard;
import com.jaltalor.platform.dynamicpage.view.voice.VoiceView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @desc 动态页面RecyclerView适配器
 */
public class DynamicPageAdapter extends BaseRecyclerAdapter<BaseItem> {

    public DynamicPageAdapter(Context context) {
        super(context);
    }

    /**
     * The view type is the item's own type code, so the factory below receives exactly these
     * numbers.
     */
    @Override
    public int getItemViewType(int position) {
        BaseItem item = getItem(position);
        return item.getType();
    }

    @Override
    protected ViewHolder createViewFactory() {
        // Each call builds a new view of the chosen class from the adapter's context.
        return new ViewFactory() {
            @Override
            public View createView(int type) {
                View v;
                switch (type) {
                    case 1025:
                        v = new TripleCardView(context);
                        break;
                    case 1032:
                        v = new LargeCardItemView(context);
                        break;
                    case 1026:
                        v = new DoubleCardView(context);
                        break;
                    case 1027:
                        v = new SingleCardItemView(context);
                        break;
                    case 1029:
                        v = new SplitCardItemView(context);
                        break;
                    case 1034:
                        v = new SquareCardItemView(context);
                        break;
                    case 1028:
                        v = new GridCardItemView(context);
                        break;
                    case 1030:
                        v = new SmallCardItemView(context);
                        break;
                    case 772:
                        v = new HorizontalNavPage(context);
                        break;
                    case 2305:
                        v = new ClassifyTagView(context);
                        break;
                    case 1537:
                        v = new TitleItemView(context);
                        break;
                    case 1538:
                        v = new DividerView(context);
                        break;
                    case 1539:
                        v = new TitleRecommendView(context);
                        break;
                    case 1033:
                        v = new RecommendColumnItemView(context);
                        break;
                    case 1794:
                        v = new RecommendDoubleCard(context);
                        break;
                    case 1793:
                        v = new RecommendSingleCard(context);
                        break;
                    case 773:
                        v = new GuessLikePage(context);
                        break;
                    case 2049:
                        v = new VoiceView(context);
                        break;
                    // Codes with no case get a plain empty View, so the row renders blank rather
                    // than failing.
                    default:
                        v = new View(context);
                        break;
                }
                return v;
            }
        };
    }

    /**
     * 按照 sourceSort 排序
     */
    public void sortItems() {
        // Collections.sort is stable, so items with equal sourceSort keep their current order; no
        // change notification is sent here, so the displayed rows change only after a notify call.
        Collections.sort(getItems(), new SortComparator());
    }

    /**
     * 从 currentSize 开始依次设置每个数据的 sourceSort
     *
     * @param items
     */
    public static void setIndexes(List<BaseItem> items, int currentSize) {
        // Example: three items with currentSize 10 get sourceSort 10, 11 and 12; an empty list
        // changes nothing.
        int i = 0;
        for (BaseItem item : items) {
            item.setSourceSort(currentSize + i++);
        }
    }

    /**
     * 从 currentSize + i 开始依次设置每个数据的 sourceSort
     *
     * @param items
     */
    public static void setIndexesFrom(List<BaseItem> items, int currentSize, int i) {
        // Starts at currentSize + i: currentSize 10 and i 2 give 12, 13 and so on. i is a
        // parameter copy, so the caller's value does not advance.
        for (BaseItem item : items) {
            item.setSourceSort(currentSize + i++);
        }
    }

    /**
     * Raw Comparator: any element that is not a BaseItem makes compare throw ClassCastException.
     */
    public static class SortComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareBySourceSort((BaseItem) o1, (BaseItem) o2);
        }

        public int compareBySourceSort(BaseItem item1, BaseItem item2) {
            // Ascending order. Indexes from setIndexes stay close, so the difference keeps its
            // sign; values more than Integer.MAX_VALUE apart overflow and reverse the order.
            return item1.getSourceSort() - item2.getSourceSort();
        }
    }
}
