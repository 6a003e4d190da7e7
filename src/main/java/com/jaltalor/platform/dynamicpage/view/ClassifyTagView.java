/*
 * Shows a ListSection's category tags in a four-column grid that starts folded to the first 12 and
 * expands to all of them when the expand layout is tapped. bindItem takes the tag list and the
 * outer RecyclerView from the section, and updateRecyclerView then refills the adapter for the
 * current fold state. After expanding, a posted runnable scrolls the outer list in growing steps
 * so the opened grid comes into view. Tapping a tag builds an ItemEntry with an action item and
 * hands it to dispatchClick.
 */
package com.jaltalor.platform.dynamicpage.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.api.content.CategoryResponse;
import com.jaltalor.platform.dynamicpage.PageItem.PageItemImpl;
import com.jaltalor.platform.dynamicpage.model.ItemEntry;
import com.jaltalor.platform.dynamicpage.section.ListSection;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.skin.SkinResources;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.Logger;

import java.util.List;

/**
 * 分类分区(内嵌布局)
 */
public class ClassifyTagView extends BaseDynamicView implements ItemBinder<ListSection> {

    /**
     * 分类标签--子项布局
     */
    public static class ClassifyTagItemView extends AppCompatTextView implements ItemBinder<CategoryResponse.Category2> {

        public ClassifyTagItemView(Context context) {
            super(context);
            applyStyle(context);
        }

        /**
         * Each tag cell is centered 12sp text with 7dp vertical padding, on a background with a
         * 3dp radius and a 1dp stroke, colored from skin resources.
         */
        private void applyStyle(final Context context) {
            int pddH = DensityUtils.dpToPx(7.0f);
            setPadding(0, pddH, 0, pddH);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(DensityUtils.dpToPx(3));
            drawable.setStroke(DensityUtils.dpToPx(1), SkinResources.getColor(10002));
            // Before API 16 only setBackgroundDrawable exists; setBackground arrived in API 16.
            if (Build.VERSION.SDK_INT < 16) {
                setBackgroundDrawable(drawable);
            } else {
                setBackground(drawable);
            }
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            setTextColor(SkinResources.getColor(10001));
        }

        @Override
        public void bindItem(int position, final CategoryResponse.Category2 category) {
            // Only the name is shown; the click handler in setupViews reads the id.
            setText(category.getCategoryName());
        }
    }

    private TextView expandText;
    private ImageView expandIcon;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<CategoryResponse.Category2> adapter;
    private List<CategoryResponse.Category2> items;
    /**
     * bindItem does not reset this, so a rebound view keeps the fold state of the row it showed
     * last.
     */
    private boolean expanded = false;

    public ClassifyTagView(final Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_view_album_classify_tag;
    }

    @Override
    public void onClick(final View view) {
        super.onClick(view);
        if (view.getId() == R.id.layout_expand) {
            // Taps before any bind are ignored, because updateRecyclerView reads items.
            if (items == null) return;
            expanded = !expanded;
            setFoldTextView(!expanded);
            updateRecyclerView();
            if (expanded) {
                // The height is read right after the adapter change, before the new layout pass,
                // so it is the folded grid's height plus 50dp. Example: a 300px grid at density 2
                // gives 400px.
                scrollOffset = recyclerView.getHeight() + DensityUtils.dpToPx(50);
                scrollStep = 20;
                // The scroll is posted only when an outer list is known, and collapsing never
                // scrolls back.
                if(scrollRecyclerView!=null) postDelayed(scrollRunnable, 200);
            }
        }
    }

    /**
     * true shows the expand label and icon, false the collapse ones.
     */
    public void setFoldTextView(boolean isFold) {
        if (isFold) {
            expandText.setText("展开");
            expandIcon.setImageResource(R.mipmap.jaltalor_icon_subject_zhankai);
        } else {
            expandText.setText("折叠");
            expandIcon.setImageResource(R.mipmap.jaltalor_icon_subject_shouqi);
        }
    }

    private RecyclerView scrollRecyclerView;
    private int scrollOffset = 0;
    private int scrollStep = 20;
    // 展开后以逐步增大的步长滚动外部列表，直到滚完剩余高度
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace with offset 400: the steps run 20, 25, …, 65, ten runs scroll 425px in total
            // and end at offset -25, since the last step is taken whole.
            scrollOffset -= scrollStep;
            scrollRecyclerView.scrollBy(0, scrollStep);
            scrollStep += 5;
            // The scroll happens before the check, so any positive starting offset scrolls at
            // least one step, with 20 ms between runs.
            if (scrollOffset > 0) postDelayed(this, 20);
        }
    };

    /**
     * bindItem later replaces this with the section's own RecyclerView.
     */
    public void setRecyclerView(RecyclerView scrollRecyclerView) {
        this.scrollRecyclerView = scrollRecyclerView;
    }

    /**
     * Needs items to be non-null and the adapter created in setupViews.
     */
    private void updateRecyclerView() {
        if (expanded) {
            setFoldTextView(false);
            adapter.clear();
            adapter.addAll(items);
            adapter.notifyDataSetChanged();
            Logger.logHook("updateRecyclerView() scrollLeftHeight = ", scrollOffset, scrollRecyclerView);
        } else {
            setFoldTextView(true);
            adapter.clear();
            // Folded shows at most 12 tags, three rows of four; a list of 5 shows all 5.
            adapter.addAll(items.subList(0, Math.min(12, items.size())));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setupViews() {
        // Four columns; the offset decoration below and the fold limit of 12 both work in rows of
        // four.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new BaseRecyclerAdapter<CategoryResponse.Category2>(getContext()) {
            @Override
            protected BaseRecyclerAdapter.ViewFactory createViewFactory() {
                return new BaseRecyclerAdapter.SimpleViewFactory() {
                    @Override
                    public View createView(int viewType) {
                        // Every view type gets a fresh tag cell.
                        return new ClassifyTagItemView(getContext());
                    }
                };
            }
        };
        final int horz = DensityUtils.dpToPx(6);
        final int vert = DensityUtils.dpToPx(10);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Example: position 5 is column 1 of row 1, so it gets 6dp left and 10dp top.
                // Position 0 gets neither, which keeps the first column and first row flush.
                // NO_POSITION (-1) also gets no offsets.
                int pos = parent.getChildAdapterPosition(view);
                int col = pos % 4;
                if (col == 1 || col == 2 || col == 3) outRect.left = horz;
                if (pos / 4 > 0) outRect.top = vert;
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<CategoryResponse.Category2>() {
            @Override
            public void onItemClick(int position, View view, CategoryResponse.Category2 category) {
                // The entry key is the category id as text and its name is the category name; the
                // action carries only type 10 and the name in the coverUrl slot.
                final ItemEntry itemEntry = new ItemEntry(2562, String.valueOf(category.getId()), category.getCategoryName());
                //动作项封装
                final PageItemImpl item = new PageItemImpl();
                item.setType(10);
                item.setCoverUrl(category.getCategoryName());
                itemEntry.setAction(item);
                //点击响应
                dispatchClick(view, itemEntry);
            }
        });
    }

    @Override
    protected void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_all_category);
        expandText = (TextView) findViewById(R.id.tv_expand);
        expandIcon = (ImageView) findViewById(R.id.iv_expand);
        // Only the expand layout is wired to onClick; tag cells go through the adapter's item
        // listener.
        findViewById(R.id.layout_expand).setOnClickListener(this);
    }

    @Override
    public void bindItem(int position, ListSection item) {
        // Keeps the section's list by reference and takes its outer RecyclerView, then redraws for
        // the current fold state.
        items = item.items;
        scrollRecyclerView = item.recyclerView;
        updateRecyclerView();
    }

}
