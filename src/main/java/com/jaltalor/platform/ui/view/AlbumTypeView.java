/*
 * Shows a sort row and a single horizontal row of radio buttons for a flat attribute list, and
 * reports picks through SelectCallback. It follows AlbumCategoryView but has one row instead of
 * one per node and adds no synthetic root item: the bound list's first attribute sits at index 0
 * and is reported as null when picked. bindData stores the list and builds the row through
 * initMinorSelection2, which builds only while rootLayout is visible and empty. The expand icon
 * either hides the row, or shows it and builds it if needed.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jaltalor.platform.R;
import com.jaltalor.platform.api.content.MetadataResponse;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑分类
 */

public class AlbumTypeView extends BaseItemView implements ItemBinder<List<MetadataResponse.MetadataAttribute>> {
    /**
     * Holds the single scroll-view row, which the expand icon hides or shows.
     */
    private LinearLayout rootLayout;
    private ImageView expandIcon;
    private RadioGroup masterGroup;

    /**
     * Bound attribute list; button ids index into it, and bindData compares it by reference.
     */
    private List<MetadataResponse.MetadataAttribute> types;
    private SelectCallback selectCallback;

    /**
     * onMinorSelected receives the picked attribute, or null when the first button is checked.
     */
    public interface SelectCallback {
        void onMasterSelected(int masterId);

        void onMinorSelected(MetadataResponse.MetadataAttribute type);
    }

    public AlbumTypeView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_view_album_type;
    }

    public void setSelectCallback(SelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    @Override
    protected void initViews() {
        expandIcon = (ImageView) findViewById(R.id.iv_expand_classify);
        rootLayout = (LinearLayout) findViewById(R.id.layout_album_type_view_root);
        masterGroup = (RadioGroup) findViewById(R.id.rg_select_master);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        masterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Logger.logHook("SelectAlbumTAG", "rgSelectMaster checkedId = " + checkedId);
                int master;
                // Same mapping as the category view: the sort buttons give 1, 3 or 2, and anything
                // else gives 1.
                if (checkedId == R.id.rb_comprehensive_ranking) {
                    master = 1;
                } else if (checkedId == R.id.rb_play_most) {
                    master = 3;
                } else if (checkedId == R.id.rb_update_newest) {
                    master = 2;
                } else {
                    master = 1;
                }
                if (selectCallback != null) {
                    selectCallback.onMasterSelected(master);
                }
            }
        });

        expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding keeps the row and its selection; showing builds the row only if it was
                // not built before.
                if (rootLayout.getVisibility() == View.VISIBLE) {
                    rootLayout.setVisibility(View.GONE);
                } else {
                    rootLayout.setVisibility(View.VISIBLE);
                    initMinorSelection2(types);
                }
            }
        });
    }

    @Override
    public void bindData(int groupPos, List<MetadataResponse.MetadataAttribute> attrList) {
        // A different list object, even with equal contents, drops the old row so the next build
        // uses the new list; the same object keeps the row and its checked button.
        if (attrList != this.types) {
            rootLayout.removeAllViews();
        }
        this.types = attrList;
        initMinorSelection2(attrList);
    }

    /**
     * 初始化第二级分类
     */
    private void initMinorSelection2(List<MetadataResponse.MetadataAttribute> types) {
        Logger.logHook("SelectAlbumTAG", "initMinorSelection()");
        // Builds only into an empty root; bindData empties it when the list changes.
        if (rootLayout.getVisibility() == View.VISIBLE && rootLayout.getChildCount() <= 0) {
            // Id 1000 is only logged by the listener, which relies on the checked button id alone.
            // The listener is attached after addMinorGroup has checked button 0, so the default
            // selection is not reported.
            RadioGroup rgMinor = addMinorGroup(types, 1000);
            rgMinor.setOnCheckedChangeListener(minorCheckListener);
        }
    }

    /**
     * Copies nodes into a new list and builds one scroll view holding a horizontal RadioGroup with
     * a button per item. It returns the group so the caller can attach the listener.
     */
    private RadioGroup addMinorGroup(List<MetadataResponse.MetadataAttribute> nodes, int groupId) {
        List<MetadataResponse.MetadataAttribute> types = new ArrayList<>();
        // This copy is only iterated here; the listener looks positions up in the types field, not
        // in this list.
        types.addAll(nodes);
        //2、为每个分类生成滚动布局
        HorizontalScrollView sv = new HorizontalScrollView(getContext());
        //取消滚动条
        sv.setHorizontalScrollBarEnabled(false);
        sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(sv);
        //3、添加到滚动布局中
        RadioGroup rgMinor = new RadioGroup(getContext());
        // Left padding is 12 dp and top and bottom padding 8 dp; there is no right padding.
        int hvPadding12 = DensityUtils.dpToPx(12.0F);
        int vPadding8 = DensityUtils.dpToPx(8.0F);
        rgMinor.setPadding(hvPadding12, vPadding8, 0, vPadding8);
        rgMinor.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rgMinor.setOrientation(RadioGroup.HORIZONTAL);
        //设置R.id
        rgMinor.setId(groupId);
        sv.addView(rgMinor);

        //4、添加各RadioButton项
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int index = 0;
        for (MetadataResponse.MetadataAttribute type : types) {
            RadioButton rbItem = (RadioButton) inflater.inflate(R.layout.jaltalor_item_rb_select_album_type_minor, null);
            rbItem.setText(type.getDisplayName());
            // Ids run 0, 1, 2… so the checked id equals the item's index in the list; a list of
            // four attributes gives ids 0 to 3.
            rbItem.setId(index++);
            rgMinor.addView(rbItem);
        }
        // Button 0 starts checked; no listener is attached yet, so nothing is reported.
        rgMinor.check(0);
        return rgMinor;
    }

    private RadioGroup.OnCheckedChangeListener minorCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int position) {
            Logger.logHook("SelectAlbumTAG", "onCheckedChanged() groupId = " + radioGroup.getId() + "   checkedId = " + position);
            if (selectCallback != null) {
                // Looks up the current types field, the list the buttons were built from.
                MetadataResponse.MetadataAttribute attr = types.get(position);
                // Position 0 is reported as null even though it is a real attribute from the list;
                // position 2 passes the third attribute.
                selectCallback.onMinorSelected(position == 0 ? null : attr);
            }
        }
    };
}
