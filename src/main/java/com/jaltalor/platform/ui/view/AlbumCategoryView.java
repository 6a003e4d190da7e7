/*
 * Shows a sort row plus one horizontal row of radio buttons per category node, and reports picks
 * through SelectCallback. initViews looks up the layout's views, initListeners maps the sort
 * buttons to master ids and toggles the category area, and bindData stores the node list and
 * builds the rows through initMinorSelection3. Rows are built only while rootLayout is visible and
 * empty, so an expand click after binding fills it in. Each row's RadioGroup id is 1000 plus its
 * node's position, and minorLists keeps a parallel item list per row so minorCheckListener can
 * turn a group id and a button id back into an attribute.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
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

public class AlbumCategoryView extends BaseItemView implements ItemBinder<List<MetadataResponse.MetadataNode>> {
    /**
     * Holds one HorizontalScrollView per category row; the expand icon toggles its visibility, and
     * its child count decides whether rows still need building.
     */
    private LinearLayout rootLayout;
    private ImageView expandIcon;
    private RadioGroup masterGroup;

    /**
     * Last bound node list; bindData compares it by reference to decide whether the existing rows
     * are thrown away.
     */
    private List<MetadataResponse.MetadataNode> categories;
    /**
     * One list per built row, in row order: the synthetic root item at index 0, then the node's
     * attributes, so each index matches a RadioButton id.
     */
    private List<List<MetadataResponse.MetadataAttribute>> minorLists;
    private SelectCallback selectCallback;

    /**
     * Receives the sort choice as a master id, and a row choice as a row index plus an attribute;
     * the attribute is null when a row's first (root) button is picked.
     */
    public interface SelectCallback {
        void onMasterSelected(int masterId);

        void onMinorSelected(int categoryIndex, MetadataResponse.MetadataAttribute minor);
    }

    public AlbumCategoryView(Context context) {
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
                // Maps the three sort buttons to ids 1, 3 and 2; any other checked id, including
                // -1 from a cleared group, falls back to 1.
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
                // Collapsing only hides the rows, so the built buttons and their checked states
                // survive. Expanding calls initMinorSelection3 because rows are skipped while
                // hidden, and that call does nothing if rows already exist.
                if (rootLayout.getVisibility() == View.VISIBLE) {
                    rootLayout.setVisibility(View.GONE);
                } else {
                    rootLayout.setVisibility(View.VISIBLE);
                    initMinorSelection3(categories);
                }
            }
        });
    }

    @Override
    public void bindData(int groupPos, List<MetadataResponse.MetadataNode> categories) {
        // Reference comparison: rebinding the same list object keeps the rows and their
        // selections, while any other list, even one with equal contents, clears them so they are
        // rebuilt.
        if (categories != this.categories) {
            rootLayout.removeAllViews();
        }
        this.categories = categories;
        initMinorSelection3(categories);
    }

    /**
     * 初始化第三级分类
     */
    private void initMinorSelection3(List<MetadataResponse.MetadataNode> categories) {
        Logger.logHook("SelectAlbumTAG", "initMinorSelection()");
        // When DensityUtils.isEmpty reports no categories, only the arrow changes; INVISIBLE
        // rather than GONE keeps its space in the layout.
        if (DensityUtils.isEmpty(categories)) {
            //当不存在分类时，去除箭头
            expandIcon.setVisibility(View.INVISIBLE);
            return;
        }
        expandIcon.setVisibility(View.VISIBLE);
        if (rootLayout.getVisibility() == View.VISIBLE && rootLayout.getChildCount() <= 0) {
            // Built once per visible root; bindData empties the root when the categories change.
            minorLists = new ArrayList<>(categories.size());
            // Group ids start at 1000; with three nodes the rows get ids 1000, 1001 and 1002, and
            // minorCheckListener subtracts 1000 to get back row indexes 0 to 2.
            int groupId = 1000;
            for (MetadataResponse.MetadataNode node : categories) {
                addMinorGroup(node, groupId++);
            }
        }
    }

    /**
     * Appends one row for a node. Its item list goes into minorLists at the same position its
     * scroll view takes in rootLayout, so the row index and the list index stay in step.
     */
    private void addMinorGroup(MetadataResponse.MetadataNode node, int groupId) {
        List<MetadataResponse.MetadataAttribute> types = new ArrayList<>();
        // Index 0 is a synthetic item carrying the node's own display name; its button starts
        // checked, and the listener reports it as null.
        types.add(createRootItem(node.getDisplayName()));//根项
        types.addAll(node.getAttributes());
        minorLists.add(types);

        //2、为每个分类生成滚动布局
        HorizontalScrollView sv = new HorizontalScrollView(getContext());
        //取消滚动条
        sv.setHorizontalScrollBarEnabled(false);
        sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(sv);
        //3、添加到滚动布局中
        RadioGroup rgMinor = new RadioGroup(getContext());
        // Left padding is 12 dp and top and bottom padding 8 dp, converted through
        // DensityUtils.dpToPx; there is no right padding.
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
            // Button ids run 0, 1, 2… in item order, so the checked id passed to the listener is
            // the index into this row's list in minorLists. These small ids are unique only within
            // this group.
            rbItem.setId(index++);
            rgMinor.addView(rbItem);
        }
        // check(0) runs before the listener is attached, so selecting the root item while building
        // does not call onMinorSelected.
        rgMinor.check(0);
        rgMinor.setOnCheckedChangeListener(minorCheckListener);
    }

    private RadioGroup.OnCheckedChangeListener minorCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int position) {
            Logger.logHook("SelectAlbumTAG", "onCheckedChanged() groupId = " + radioGroup.getId() + "   checkedId = " + position);
            if (selectCallback != null) {
                // Example: a click on button 2 in group 1001 gives row 1 and
                // minorLists.get(1).get(2), which is the second real attribute of the second node.
                int groupIndex = radioGroup.getId() - 1000;
                MetadataResponse.MetadataAttribute attr = minorLists.get(groupIndex).get(position);
                // Position 0 is the root item and is reported as null instead of the synthetic
                // attribute.
                selectCallback.onMinorSelected(groupIndex, position == 0 ? null : attr);
            }
        }
    };

    @NonNull
    private MetadataResponse.MetadataAttribute createRootItem(String title) {
        MetadataResponse.MetadataAttribute attribute = new MetadataResponse.MetadataAttribute();
        attribute.setDisplayName(title);
        attribute.setAttrValue("jaltalorRootAttribute");
        return attribute;
    }
}
