/*
 * Base for navigation blocks that page a grid of ActionSection tabs horizontally. setupViews wires
 * a RecyclerView to an inner PageAdapter. It attaches a PageHelper that reports page changes
 * through onPageChange2, and asks the subclass for its layout manager and optional decoration.
 * setPages replaces the tabs and returns the helper to page 0. Each tab shows its label and icon
 * and dispatches its clickable on tap.
 */
package com.jaltalor.platform.dynamicpage.view.navigation;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.section.ActionSection;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.ui.horizontalpage.PageHelper;
import com.jaltalor.platform.ui.view.RecyclePageCircleIndicator;
import com.jaltalor.platform.util.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class NavBasePage extends BaseDynamicView implements PageHelper.PageChangeListener {

    protected RecyclerView pageRecycler;
    protected RecyclePageCircleIndicator pageIndicator;

    private PageHelper pageHelper;
    private PageAdapter pageAdapter;

    public NavBasePage(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_nav_base_page;
    }

    @Override
    protected void findViews() {
        pageRecycler = findViewById(R.id.recyclerView);
        pageIndicator = findViewById(R.id.circleIndicator);
    }

    @Override
    protected void setupViews() {
        // The adapter is set before the helper attaches; the subclass's getLayoutManager hook runs
        // here, before any data is bound.
        pageHelper = new PageHelper();

        pageAdapter = new PageAdapter();
        pageRecycler.setAdapter(pageAdapter);
        pageHelper.attach(pageRecycler);
        pageHelper.setPageChangeListener(this);
        pageRecycler.setHorizontalScrollBarEnabled(true);
        pageRecycler.setLayoutManager(getLayoutManager());
        RecyclerView.ItemDecoration itemDecoration = getDecoration();
        if (itemDecoration != null)
            pageRecycler.addItemDecoration(itemDecoration);
        // Resetting and scrolling to page 0 makes a fresh view open on the first page.
        pageHelper.reset();
        pageHelper.scrollToPage(0);
    }

    @Nullable
    protected abstract RecyclerView.LayoutManager getLayoutManager();

    @Nullable
    protected abstract RecyclerView.ItemDecoration getDecoration();

    @Override
    public void onPageChange2(int position) {
        Logger.logHook("PageViewTAG", "onPageChange() index = " + position);
    }

    public void setPages(int position, List<ActionSection> tabs) {
        // Does nothing if called before setupViews has created the adapter.
        if (null == pageAdapter) {
            return;
        }
        // Replaces rather than appends the tabs, then resets the helper so paging state from the
        // old list does not carry over.
        pageAdapter.items.clear();
        pageAdapter.items.addAll(tabs);
        pageAdapter.notifyDataSetChanged();
        pageHelper.reset();
        pageHelper.scrollToPage(0);
    }

    /**
     * Overridable tab layout; whatever layout is used must contain tv_name and iv_icon for
     * NavItemHolder.
     */
    protected int getItemLayoutId() {
        return R.layout.jaltalor_item_dynpage_nav_item_block;
    }

    /**
     * Inner rather than static, so it reaches the outer view's getContext, getItemLayoutId and
     * dispatchClick.
     */
    public class PageAdapter extends RecyclerView.Adapter<PageAdapter.NavItemHolder> {

        private List<ActionSection> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public NavItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(NavItemHolder holder, int position) {
            bindItem(holder, position);
        }

        public NavItemHolder createItemHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching to the parent, since the RecyclerView adds the view
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
            return new NavItemHolder(view);
        }

        public void bindItem(NavItemHolder holder, int position) {
            final ActionSection item = items.get(position);
            // The text is filled from label and the image from iconUrl, so the data is expected to
            // carry these fields in that arrangement.
            holder.nameText.setText(item.label);
            ImageLoader.with(getContext())
                    .load(item.iconUrl)
                    .crossFade()
                    .diskCacheStrategy(ImageLoader.DiskCacheStrategy.ALL)
                    .into(holder.iconImage);

            // Set on every bind and capturing this position's item, so a recycled holder
            // dispatches the tab it now shows.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchClick(v, item.getClickable());
                }
            });
        }

        class NavItemHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            ImageView iconImage;

            public NavItemHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tv_name);
                iconImage = itemView.findViewById(R.id.iv_icon);
            }
        }
    }
}
