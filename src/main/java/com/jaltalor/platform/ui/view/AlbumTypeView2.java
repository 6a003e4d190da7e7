/*
 * Builds rows of single-choice tag buttons from a list of tag lists and reports each choice to a
 * listener. bindData stores the lists and, when they differ from what is shown, clears the root so
 * initMinorSelection4 can rebuild it. Building happens only while the root is visible and still
 * empty. Each inner list becomes one horizontally scrolling RadioGroup with id 1000 plus its row
 * index, whose buttons take ids 0, 1, 2 in list order, and a grey spacer closes the block. The
 * shared change listener turns those two ids back into indexes into the stored lists.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.Logger;

import java.util.List;

public class AlbumTypeView2 extends BaseItemView implements ItemBinder<List<List<String>>> {

    private LinearLayout rootLayout;
    private List<List<String>> types;
    private OnTypeSelectedListener selectCallback;
    /**
     * Relies on the id scheme set in addSelectionRow: group id 1002 with checked id 3 means row 2,
     * tag 3. The first tag of every row is reported as null rather than its text.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Logger.logHook("SelectAlbumTAG", "onCheckedChanged() groupId = " + group.getId() + "   checkedId = " + checkedId);
            if (null != selectCallback) {
                //RadioGroup的id从1000开始，按行递增
                int groupIndex = group.getId() - 1000;
                int itemIndex = checkedId;
                String tag = types.get(groupIndex).get(itemIndex);
                selectCallback.onSelected(groupIndex, itemIndex == 0 ? null : tag);
            }
        }
    };

    public AlbumTypeView2(Context context) {
        super(context);
    }

    @Override
    protected void onAttach() {

    }

    @Override
    protected void onDetach() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_view_subject_album_type;
    }

    public void setSelectCallback(OnTypeSelectedListener selectCallback) {
        this.selectCallback = selectCallback;
    }

    @Override
    protected void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.layout_album_type_view_root);
    }

    @Override
    public void bindData(int position, List<List<String>> data) {
        // A null types field means nothing was built yet, so nothing is removed. Equal data keeps
        // the existing rows, because initMinorSelection4 skips a root that already has children.
        if (this.types != null && !this.types.equals(data)) {
            rootLayout.removeAllViews();
        }
        this.types = data;
        initMinorSelection4(data);
    }

    private void initMinorSelection4(List<List<String>> data) {
        Logger.logHook("SelectAlbumTAG", "initMinorSelection()");
        // A hidden root is skipped without building anything, and only bindData calls this method,
        // so the rows appear on a later bind made while the root is visible.
        if (rootLayout.getVisibility() != VISIBLE || rootLayout.getChildCount() > 0) {//不可见或已经加载过标签数据
            return;
        }
        if (data.isEmpty()) {
            return;
        }
        // Row ids must start at 1000 because the listener subtracts 1000 to get the row index.
        int id = 1000;
        for (List<String> list : data) {
            addSelectionRow(list, id++);
        }
        //Spacer
        View spacer = new View(getContext());
        spacer.setBackgroundColor(0xFFEEEEEE);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp(7)));
        rootLayout.addView(spacer);
    }

    /**
     * 添加一行子标签分类
     */
    private void addSelectionRow(List<String> list, int groupId) {
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getContext());
        horizontalScrollView.setHorizontalScrollBarEnabled(false);//隐藏横向滑动滚动条
        horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(horizontalScrollView);

        RadioGroup radioGroup = new RadioGroup(getContext());
        radioGroup.setPadding(DensityUtils.dp(20), DensityUtils.dp(5), DensityUtils.dp(20), DensityUtils.dp(5));
        radioGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        radioGroup.setId(groupId);
        horizontalScrollView.addView(radioGroup);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout.LayoutParams rbParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rbParam.rightMargin = DensityUtils.dp(5);
        int i = 0;
        for (String str : list) {
            RadioButton subTagView = (RadioButton) inflater.inflate(R.layout.jaltalor_item_rb_select_subject_album_type, null);
            subTagView.setText(str);
            // The button id doubles as its index in the list, and the listener uses it directly as
            // that index.
            subTagView.setId(i++);
            subTagView.setLayoutParams(rbParam);
            radioGroup.addView(subTagView);
        }
        // Checking the first button before the listener is attached selects it without firing a
        // callback, so only user changes reach selectCallback.
        radioGroup.check(0);
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
    }

    /** A type chosen in a group; listeners name it onSelected or onTypeSelected. */
    public interface OnTypeSelectedListener {
        /**
         * The view only ever calls onSelected. If a listener overrides neither method, both do
         * nothing.
         */
        default void onSelected(int groupId, String tag) {
            onTypeSelected(groupId, tag);
        }

        default void onTypeSelected(int groupId, String tag) {
        }
    }
}
