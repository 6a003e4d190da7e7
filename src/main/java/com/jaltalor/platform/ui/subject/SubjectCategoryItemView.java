/*
 * Shows a category card with an icon and name above a grid of subject tags, three per row. Each
 * bind clears and rebuilds the grid from the category's subject list, one horizontal row per three
 * subjects. The last row is padded with blank views so every tag gets the same width. Taps on tags
 * go through one shared listener to the adapter's listener, passing the tapped tag view, which
 * carries its subject as its tag, and the card's position.
 */
package com.jaltalor.platform.ui.subject;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.api.response.recommend.RecommendCategoryResponse;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;
import com.jaltalor.platform.ui.image.ImageUtils;
import com.jaltalor.platform.util.DensityUtils;

import java.util.List;

/**
 * 专辑分类
 */

public class SubjectCategoryItemView extends BaseItemView implements ClickableItem, ItemBinder<RecommendCategoryResponse.Category2> {

    private ClickableItem.OnItemChildClickListener clickListener;
    private int position;
    private LinearLayout rowsContainer;

    private ImageView coverView;
    private TextView titleView;

    public SubjectCategoryItemView(Context context) {
        super(context);
    }

    @Override
    protected void onRecycle() {

    }

    @Override
    protected void bindListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_all_subject_category;
    }

    @Override
    protected void initViews() {
        coverView = (ImageView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_name);
        rowsContainer = (LinearLayout) findViewById(R.id.layout_card_list);
    }

    @Override
    public void bind(int position, RecommendCategoryResponse.Category2 category2) {
        ImageUtils.loadImage(coverView, category2.getImgPath(), R.mipmap.jaltalor_loading_img_1_to_1, 4,
                40, 40);
        titleView.setText(category2.getName());

        LinearLayout linearLayout = null;
        // Rows from an earlier bind are removed, so a recycled card shows only this category's
        // subjects.
        rowsContainer.removeAllViews();
        // count is the number of tags in the current row; index counts all subjects so far.
        int count = 0;
        int index = 0;
        int colCount = 3;
        // The list must not be null or the loop throws; an empty list leaves the grid empty and
        // adds no fillers.
        List<RecommendCategoryResponse.ApiSubject> apiSubjects = category2.getApiSubjects();
        for (RecommendCategoryResponse.ApiSubject apiSubject : apiSubjects) {
            // A new row starts at index 0, 3, 6 and so on; for example, 7 subjects give three rows
            // holding 3, 3 and 1 tags.
            if ((index) % colCount == 0) {
                linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = DensityUtils.dp2px(12f);
                // Only rows after the first get a 10dp top gap.
                if ((index / colCount) > 0) {
                    layoutParams.topMargin = DensityUtils.dp2px(10f);
                }
                linearLayout.setLayoutParams(layoutParams);
                rowsContainer.addView(linearLayout);

                count = 0;
            }

            CategoryTagView tag = new CategoryTagView(getContext());
            tag.bind(index, apiSubject);
            // The subject is stored on the view so the click listener can read it from the tapped
            // view.
            tag.setTag(apiSubject);
            tag.setOnClickListener(itemClickListener);
            //设置权重的对象，宽一定要设置成0dp，否则无法保证3个tag平分布局
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            tag.setLayoutParams(lp);
            // Every tag after the first in a row gets a 12dp left gap.
            if (count > 0) {
                lp.leftMargin = DensityUtils.dp2px(12f);
            }
            lp.weight = 1;
            linearLayout.addView(tag);
            index++;
            count++;
        }
        //如果某行的元素不足3个，通过添加空白占位保证3个tag平分布局
        if (count > 0) {
            for (int i = count; i < 3; i++) {
                View fillSpace = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                fillSpace.setLayoutParams(lp);

                // Fillers always follow at least one tag, so each gets the same 12dp gap as a
                // non-first tag.
                lp.leftMargin = DensityUtils.dp2px(12f);
                lp.weight = 1;
                linearLayout.addView(fillSpace);
            }
        }
    }

    @Override
    public void setOnItemClickListener(OnItemChildClickListener listener, int position) {
        this.clickListener = listener;
        this.position = position;
    }

    /**
     * This calls clickListener without a null check, so setOnItemClickListener must have run
     * before any tag is tapped.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickListener.onItemChildClick(v, position);
        }
    };

    /**
     * Pill-outlined text tag for one subject, styled in code rather than from a layout.
     */
    public class CategoryTagView extends AppCompatTextView implements ItemBinder<RecommendCategoryResponse.ApiSubject> {

        public CategoryTagView(Context context) {
            super(context);
            applyStyle(context);
        }

        @SuppressWarnings("deprecation")
        private void applyStyle(Context context) {
            int paddingVertical = DensityUtils.dp2px(6f);
            //noinspection ResourceAsColor
            setPadding(0, paddingVertical, 0, paddingVertical);
            setTextColor(getResources().getColor(R.color.jaltalor_item_desc));
            //绘制渐变布局，实现描边效果
            GradientDrawable gradientDrawable = new GradientDrawable();
            // A radius far larger than a tag's height rounds its ends fully into a pill; the 1dp
            // stroke in the text color draws only the outline.
            gradientDrawable.setCornerRadius(DensityUtils.dp2px(200f));
            gradientDrawable.setStroke(DensityUtils.dp2px(1f), getResources().getColor(R.color.jaltalor_item_desc));
            // setBackground is not available before Jelly Bean, so older versions use the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                setBackgroundDrawable(gradientDrawable);
            } else {
                setBackground(gradientDrawable);
            }
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        @Override
        public void bind(int position, RecommendCategoryResponse.ApiSubject data) {
            setText(data.getName());
        }
    }
}
