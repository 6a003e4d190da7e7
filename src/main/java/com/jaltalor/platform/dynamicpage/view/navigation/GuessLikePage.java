/*
 * Shows a horizontally scrolling strip of product cards from an ItemListSection. setupViews builds
 * a BaseRecyclerAdapter whose view factory returns a GuessLikeItemView from each createView call,
 * and installs a horizontal LinearLayoutManager and a spacing decoration. It also forwards item
 * taps through dispatchClick with the product's clickable. bindData swaps the adapter's contents
 * for the section's cards and refreshes the list.
 */
package com.jaltalor.platform.dynamicpage.view.navigation;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.item.ProductItem;
import com.jaltalor.platform.dynamicpage.section.ItemListSection;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.util.DensityUtils;

import java.util.List;

/**
 * bindData uses the adapter that setupViews creates, and setupViews uses the recyclerView that
 * findViews looks up, so both must run before any data is bound.
 */
public class GuessLikePage extends BaseDynamicView implements ItemBinder<ItemListSection> {

    protected RecyclerView recyclerView;

    /**
     * Holds the ProductItem list shown in the strip; the spacing decoration also reads its item
     * count to find the last card.
     */
    private BaseRecyclerAdapter<ProductItem> adapter;

    public GuessLikePage(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_nav_guess_like;
    }

    @Override
    protected void findViews() {
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void setupViews() {
        adapter = new BaseRecyclerAdapter<ProductItem>(getContext()) {
            @Override
            protected ItemViewFactory createViewFactory() {
                return new ViewFactory() {
                    @Override
                    public View createView(int viewType) {
                        return new GuessLikeItemView(context);
                    }

                    @Override
                    public void bindView(RecyclerView.ViewHolder holder, int position) {
                        // Gives each card fresh wrap-content LinearLayout params, so it takes its
                        // own size along the strip instead of keeping whatever params it had.
                        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        holder.itemView.setLayoutParams(itemParams);
                    }
                };
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setHorizontalScrollBarEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // Both spacings are converted to pixels once, here, and captured as finals by the
        // decoration below.
        final int gap = DensityUtils.dpToPx(4.0F);
        final int edgeGap = DensityUtils.dpToPx(16.0F);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                //第一个的左侧和最后一个的右侧使用边缘间距，其余左侧使用普通间距
                int index = parent.getChildAdapterPosition(view);
                // Example with three cards: card 0 gets 16dp on the left, card 1 gets 4dp, and
                // card 2 gets 4dp on the left and 16dp on the right. A lone card gets 16dp on both
                // sides, and a view with no adapter position (-1) takes the 4dp branch.
                if (0 == index)
                    outRect.left = edgeGap;
                else
                    outRect.left = gap;

                if (index == adapter.getItemCount() - 1)
                    outRect.right = edgeGap;
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ProductItem>() {
            @Override
            public void onItemClick(int position, View view, ProductItem pair) {
                // The parameter named pair is the tapped ProductItem, and its clickable is what
                // gets dispatched.
                dispatchClick(view, pair.getClickable());
            }
        });
    }

    @Override
    public void bindData(int position, ItemListSection model) {
        List<ProductItem> items = model.cards;
        // Clearing before adding makes a rebind replace the cards rather than append to the
        // previous list; the full notify then redraws every card.
        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
    }

    private static class GuessLikeItemView extends BaseDynamicView implements ItemBinder<ProductItem> {

        private ImageView imageView;
        private TextView titleText, playText;

        public GuessLikeItemView(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_dynpage_nav_guess_like_item;
        }

        @Override
        protected void findViews() {
            imageView = findViewById(R.id.iv_img_1);
            titleText = findViewById(R.id.tv_title_1);
            playText = findViewById(R.id.tv_play_1);
        }

        @Override
        protected void setupViews() {

        }

        @Override
        public void bindData(int position, final ProductItem pair) {
            setTextOrHide(titleText, pair.subtitle);
            setTextOrHide(playText, pair.labelText);
            // The item's subtitle fills the title text and its labelText the play text, while its
            // title and label resource go to loadImage with 8, 120, 120 and the square loading
            // placeholder.
            loadImage(imageView, pair.title, pair.getLabelResource(), 8, 120, 120, R.mipmap.jaltalor_loading_img_1_to_1);
        }
    }
}
