/*
 * Loads the metadata tree of one album category and turns it into ViewPager tabs, each holding a
 * fragment that lists albums for one classification. onActivityCreated sets up the title and the
 * tab bar, then asks MetadataPresenter for the category's metadata. showMetadata builds a
 * ClassifyPagerAdapter from the reply, and showMetadataError shows an error page. The tree's depth
 * is measured by following the first node's first attribute down each level, and at most the last
 * two levels drive the tabs. A popup lists the same tab titles for quick selection, and the back
 * key closes it when it is open.
 */
package com.jaltalor.platform.ui.album;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.SelectClassifyHolder;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.api.content.MetadataResponse;
import com.jaltalor.platform.service.TimingRegistry;
import com.jaltalor.platform.presenter.MetadataPresenter;
import com.jaltalor.platform.presenter.MetadataView;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.ClassifyPagerAdapter;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.widget.listener.ActionSheetListener;
import com.jaltalor.platform.ui.widget.listener.OnPopupDismissListener;
import com.jaltalor.platform.ui.widget.popup.CategoryPopup;
import com.jaltalor.platform.util.BackPressable;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑某一大类的分类页面，按分类层级生成Tab。
 */
public class AlbumClassifyFragment extends BaseBindingFragment<SelectClassifyHolder> implements BackPressable, MetadataView {
    private MetadataPresenter presenter;
    /**
     * Read from the arguments in onActivityCreated; the tab fragments and the switch in
     * showMetadata both use it.
     */
    private String categoryId;
    /**
     * Built on the first expand click and then reused, so its item list reflects the tabs that
     * existed when it was built.
     */
    private CategoryPopup categoryPopup;
    /**
     * Null until showMetadata runs; showCategoryPopup does nothing while it is null.
     */
    private ClassifyPagerAdapter tabAdapter;

    /**
     * Both values are read back from the arguments: the id in onActivityCreated and the title in
     * initTitle.
     */
    public static AlbumClassifyFragment newInstance(String categoryId, String title) {
        AlbumClassifyFragment instance = new AlbumClassifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        bundle.putString("title", title);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected View attachSwipe(View rootView) {
        return createSwipeLayout(rootView);
    }

    @Override
    protected LoadingLayout createLoadingLayout(){
        return LoadingLayout.wrap(bindingView.viewPager);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitle();
        initTabs();
        presenter = new MetadataPresenter(this, this);
        categoryId = getArguments().getString("categoryId");
        // The id is stored before the request because showMetadata reads it while building the
        // tabs.
        presenter.loadMetadata(categoryId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the stopwatch keyed "6" here and stops it in onStop, so it measures the time this
        // fragment spends started.
        TimingRegistry.getStopwatch("6").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        TimingRegistry.getStopwatch("6").stop();
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_classify;
    }

    private void initTabs() {
        // The first color is for unselected tab text and the second for the selected tab, which
        // also colors the indicator.
        bindingView.tabLayout.setTabTextColors(0xFF333333, getResources().getColor(R.color.jaltalor_lineTabSelected));
        bindingView.tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.jaltalor_lineTabSelected));
        // Tab titles come from the pager adapter once showMetadata sets it.
        bindingView.tabLayout.setupWithViewPager(bindingView.viewPager);
        bindingView.expandClassifyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The expand icon toggles: a showing popup is closed; otherwise the popup is built
                // if needed and shown.
                if (null != categoryPopup && categoryPopup.isShowing()) {
                    categoryPopup.dismiss();
                } else {
                    showCategoryPopup();
                }
            }
        });
    }

    private void initTitle() {
        CommonTitleView.Builder builder = CommonTitleView.newBuilder(getArguments().getString("title"));
        builder.style = 0;
        bindingView.titleView.applyBuilder(builder);
        bindingView.titleView.setActivity(getActivity());
    }

    private void showCategoryPopup() {
        if (null == categoryPopup) {
            CategoryPopup.CategoryPopupBuilder builder = new CategoryPopup.CategoryPopupBuilder();
            builder.setActivity(getActivity());
            builder.setTitle("请选择分类");
            // Before metadata arrives there are no titles, so nothing is built or shown, and the
            // next click tries again.
            if (null == tabAdapter) {
                return;
            }
            // One popup item per tab, in tab order, so a selected index maps straight to a pager
            // page.
            List<CategoryPopup.CategoryPopupItem> items = new ArrayList<>(tabAdapter.getCount());
            for (final String title : tabAdapter.getTitles()) {
                items.add(new CategoryPopup.CategoryPopupItem() {
                    @Override
                    public String getText() {
                        return title;
                    }
                });
            }
            builder.setItems(items);
            builder.setOnItemSelectedListener(new ActionSheetListener() {
                @Override
                public void onItemSelected(Object tag, int index) {
                    bindingView.viewPager.setCurrentItem(index);
                }
            });
            builder.setContainer(bindingView.selectDialogContainer);
            categoryPopup = builder.build();
            // Restores the normal expand icon whenever the popup reports a dismiss.
            categoryPopup.setOnDismissListener(new OnPopupDismissListener() {
                @Override
                public void onDismiss(Object tag) {
                    bindingView.expandClassifyIcon.setImageResource(R.mipmap.jaltalor_album_list_nav_btn_more_normal);
                }
            });
        }
        categoryPopup.setCancelable(true);
        // Runs on every show, including reuse, so the highlighted item follows the current page.
        categoryPopup.setSelectedIndex(bindingView.viewPager.getCurrentItem());
        categoryPopup.show();
        // The selected icon stays until the dismiss listener swaps it back.
        bindingView.expandClassifyIcon.setImageResource(R.mipmap.jaltalor_album_list_nav_btn_more_selected);
    }

    @Override
    public void showMetadata(List<MetadataResponse.MetadataNode> nodes) {
        // An empty or missing tree still gets one page: a single fragment with no nodes and no
        // attribute, with the tab bar, divider and expand icon hidden.
        showContentView();
        tabAdapter = new ClassifyPagerAdapter(getChildFragmentManager());
        if (DensityUtils.isEmpty(nodes)) {
            CategoryAlbumClassifyFragment classifyFragment = CategoryAlbumClassifyFragment.newInstance(categoryId, null, null);
            tabAdapter.addFragment(classifyFragment, null);
            bindingView.viewPager.setAdapter(tabAdapter);

            bindingView.selectLayout.setVisibility(View.GONE);// 隐藏所有tab
            bindingView.dividerLine.setVisibility(View.GONE);
            bindingView.expandClassifyIcon.setVisibility(View.GONE);
        } else {
            // The list is non-empty here, so the count is at least 1. For a depth of 4 the loop
            // below descends twice, leaving the third level's node list and a count of 2, so the
            // count that reaches loadHierarchy is always 1 or 2.
            int hierarchyCount = countHierarchy(nodes);// 有多少级分类
            Logger.logHook("SelectAlbumTAG", "showLoadSuccess() hierarchyCount = " + hierarchyCount);
            List<MetadataResponse.MetadataNode> hierarchyNodes = nodes;
            for (; hierarchyCount > 2; hierarchyCount--) {
                hierarchyNodes = descendList(hierarchyNodes);
            }
            // Descending can reach a level whose list is empty or null, and that is treated as no
            // data.
            if (hierarchyNodes == null || hierarchyNodes.isEmpty()) {
                showMetadataError("数据为空！");
                return;
            }
            List<MetadataResponse.MetadataAttribute> attributes = hierarchyNodes.get(0).getAttributes();
            // 这几个大类直接用第一个属性的子分类生成Tab
            switch (categoryId) {
                case "29":
                case "38":
                case "32":
                case "30":
                case "46":
                case "34":
                    // When the first attribute has no children, addTabs adds nothing and the pager
                    // stays empty.
                    addTabs(attributes.get(0).getChildMetadatas(), tabAdapter);
                    break;
                default:
                    loadHierarchy(attributes, hierarchyNodes, tabAdapter, hierarchyCount);
            }
            // The adapter is attached only after all tabs are added, which also fills the tab bar
            // through setupWithViewPager.
            bindingView.viewPager.setAdapter(tabAdapter);
        }
    }

    /**
     * Counts levels by descending until descendList returns null. Example: for [A], where A's
     * first attribute has children [B] and B's first attribute has null children, the result is 2.
     * If B's children were an empty list instead, that empty level is counted too and the result
     * is 3.
     */
    private int countHierarchy(List<MetadataResponse.MetadataNode> nodes) {
        int hierarchyCount = 0;
        while (null != nodes) {
            nodes = descendList(nodes);
            hierarchyCount++;
        }
        return hierarchyCount;
    }

    /**
     * Follows only the first node and its first attribute, so other branches are never looked at.
     * Returns null for a null or empty list, which ends the loop in countHierarchy.
     */
    private List<MetadataResponse.MetadataNode> descendList(List<MetadataResponse.MetadataNode> nodes) {
        if (null == nodes || nodes.isEmpty()) {
            return null;
        }
        return nodes.get(0).getAttributes().get(0).getChildMetadatas();
    }

    public void loadHierarchy(List<MetadataResponse.MetadataAttribute> attributes, List<MetadataResponse.MetadataNode> hierarchyNodes, ClassifyPagerAdapter adapter, int hierarchyCount) {
        // A lone attribute with key -1 acts as a wrapper: the code steps into its children and
        // uses the first child's attributes instead.
        if (attributes.size() == 1 && attributes.get(0).getAttrKey() == -1) {
            hierarchyNodes = attributes.get(0).getChildMetadatas();
            attributes = hierarchyNodes.get(0).getAttributes();
        }
        // With one level, each attribute of the first node becomes a tab, and its fragment also
        // receives the sibling nodes after the first one.
        if (hierarchyCount == 1) {
            for (MetadataResponse.MetadataAttribute attribute : attributes) {
                ArrayList<MetadataResponse.MetadataNode> currentNodes = new ArrayList<>();
                currentNodes.addAll(hierarchyNodes.subList(1, hierarchyNodes.size()));
                CategoryAlbumClassifyFragment classifyFragment = CategoryAlbumClassifyFragment.newInstance(categoryId, currentNodes, attribute);
                adapter.addFragment(classifyFragment, attribute.getDisplayName());
            }
        } else if (hierarchyCount == 2) {
            // With two levels, each tab's node list is the attribute's own children, if any,
            // followed by the sibling nodes after the first one. Any other count adds no tabs.
            for (MetadataResponse.MetadataAttribute attribute : attributes) {
                ArrayList<MetadataResponse.MetadataNode> currentNodes = new ArrayList<>();
                List<MetadataResponse.MetadataNode> addingCurrentNodes = attribute.getChildMetadatas();
                if (null != addingCurrentNodes) {
                    currentNodes.addAll(addingCurrentNodes);
                }
                currentNodes.addAll(hierarchyNodes.subList(1, hierarchyNodes.size()));
                CategoryAlbumClassifyFragment classifyFragment = CategoryAlbumClassifyFragment.newInstance(categoryId, currentNodes, attribute);
                adapter.addFragment(classifyFragment, attribute.getDisplayName());
            }
        }
    }

    public void addTabs(List<MetadataResponse.MetadataNode> nodes, ClassifyPagerAdapter adapter) {
        if (null == nodes) {
            return;
        }
        for (MetadataResponse.MetadataNode node : nodes) {
            // Each fragment gets its own ArrayList copy of the node's attributes.
            AttributeAlbumClassifyFragment classifyFragment = AttributeAlbumClassifyFragment.newInstance(categoryId, new ArrayList<MetadataResponse.MetadataAttribute>(node.getAttributes()));
            adapter.addFragment(classifyFragment, node.getDisplayName());
        }
    }

    @Override
    public void showMetadataError(String message) {
        showError(message);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true, consuming the back press, only when it closed the popup; otherwise the
        // caller handles back as usual.
        if (null != categoryPopup && categoryPopup.isShowing()) {
            categoryPopup.dismiss();
            return true;
        }
        return false;
    }
}
