/*
 * Shows the album list of one subject, either loading it through its own SubjectPresenter or
 * reusing the entity a parent SubjectLoadingFragment has already fetched. onActivityCreated sets
 * up the title and picks one of three adapter factories from the styleId argument. Data then
 * arrives in two steps: interceptResult adds the tag filter header, and showItems replaces the
 * adapter contents. Picking a tag in that header changes the presenter's parameters and reloads
 * from page one. Tapping an album opens either an album page or a typed page, depending on whether
 * it is purchasable. The grid factory keeps a reference to this fragment so its spacing can check
 * whether the tag header exists.
 */
package com.jaltalor.platform.ui.subject2;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.TitleXRecyclerHolder;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse;
import com.jaltalor.platform.service.TimingRegistry;
import com.jaltalor.platform.home.SubjectPresenter;
import com.jaltalor.platform.home.SubjectView;
import com.jaltalor.platform.ui.subject.AlbumSubjectStyleItemView;
import com.jaltalor.platform.ui.subject.SubjectAlbumBigItemView;
import com.jaltalor.platform.ui.subject.SubjectAlbumSquareItemView;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickableViewHolder;
import com.jaltalor.platform.ui.view.AlbumTypeView2;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.fragmentfactory.FragmentFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 专题的专辑列表页
 */

public class SubjectAlbumFragment extends BaseBindingFragment<TitleXRecyclerHolder> implements SubjectView<AlbumEntityResponse.AlbumItem> {

    /**
     * Stays null when the data came from the parent loading fragment; initPresenter creates it on
     * demand, including from the tag header callback.
     */
    private SubjectPresenter presenter = null;
    private BaseRecyclerAdapter<AlbumEntityResponse.AlbumItem> adapter;
    /**
     * Assigned only in initTagHeader2 when tags are present; the grid spacing decoration reads it
     * to know whether a header takes the first positions.
     */
    private AlbumTypeView2 tagView;

    @Override
    protected View attachSwipe(View content) {
        // Inside a SubjectLoadingFragment or as a category tab the content is returned unchanged,
        // so only a standalone page gets the swipe layout.
        if (getParentFragment() instanceof SubjectLoadingFragment)
            return content;
        if (getArguments().getBoolean("isCategoryItem"))
            return content;
        return createSwipeLayout(content);
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order below matters: the recycler and adapter must exist before interceptResult or
        // showItems touch them, and the header is added before the items so it sits above them.
        boolean isLoading = getParentFragment() instanceof SubjectLoadingFragment;
        if (!isLoading)
            initPresenter();

        initTitle();
        initRecyclerView2();

        if (!isLoading) {
            presenter.loadData();
        } else {
            SubjectLoadingFragment loadingFragment = (SubjectLoadingFragment) getParentFragment();
            AlbumEntityResponse.AlbumEntity subjectEntity = loadingFragment.subjectEntity;
            // If the parent has nothing cached, this falls back to a normal load through a new
            // presenter instead of leaving the list empty.
            if (subjectEntity == null) {
                Logger.logWarnAll("SubjectAlbumFragment", "onActivityCreated() subjectEntity is Null!");
                initPresenter();
                presenter.loadData();
                return;
            }

            interceptResult(subjectEntity);
            showItems(subjectEntity.getAlbums());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //页面计时
        TimingRegistry.getStopwatch("3").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart, so the stopwatch runs only while the fragment is started.
        TimingRegistry.getStopwatch("3").stop();
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_list;
    }

    private void initPresenter() {
        presenter = new SubjectPresenter(this, this);
        presenter.setTag(getArguments().getString("categoryId"));
    }

    private void initTagHeader2(List<AlbumEntityResponse.TagItem> tags) {
        // When the header is already attached the method does nothing, so results that follow a
        // tag change never add a second header.
        if (bindingView.recyclerView.hasHeaderView(tagView)) {
        } else {
            if (tags == null || tags.isEmpty())
                return;
            List<List<String>> tagGroups = new ArrayList<List<String>>();
            List<String> tagGroup;
            String[] mTagStrings;
            for (AlbumEntityResponse.TagItem tagItem : tags) {
                if (TextUtils.isEmpty(tagItem.getName())) {
                    continue;
                }
                try {
                    // A name is read as a theme, a pipe, then comma separated tags:
                    // "Genre|Rock,Pop" becomes the group [Genre, Rock, Pop]. A name without a pipe
                    // gives index -1, substring throws, and the catch logs the tag and skips it.
                    int index = tagItem.getName().indexOf("|");
                    String theme = tagItem.getName().substring(0, index);
                    mTagStrings = tagItem.getName().substring(index + 1).split(",");
                    tagGroup = new ArrayList<>();
                    tagGroup.add(theme);
                    tagGroup.addAll(Arrays.asList(mTagStrings));
                    tagGroups.add(tagGroup);
                } catch (Exception e) {
                    Logger.logVerbose("SubjectAlbumFragment", "initTagHeader() tag = " + tagItem.getName(), e);
                }
            }

            // The header is still created and attached when every tag was skipped; it then binds
            // an empty group list.
            tagView = new AlbumTypeView2(getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tagView.setLayoutParams(lp);
            tagView.bindData(0, tagGroups);
            tagView.setSelectCallback(new AlbumTypeView2.OnTypeSelectedListener() {
                @Override
                public void onSelected(int index, String attributes) {

                    // When the list came from the parent no presenter exists yet, so one is
                    // created on the first selection.
                    if (presenter == null) {
                        initPresenter();
                    }
                    Logger.logDebugAll("SubjectAlbumFragment", "onMinorSelect() typeIndex = ", index, "   attributes = ", attributes);
                    // A null attributes value removes that group's parameter and any other value
                    // sets it; in both cases paging restarts at 1 before the reload.
                    if (attributes == null) {
                        presenter.removeParam(index);
                    } else {
                        presenter.putParam(index, attributes);
                    }
                    presenter.setPageNumber(1);
                    presenter.loadData();
                }
            });

            bindingView.recyclerView.addHeaderView(tagView);
        }
    }

    //专辑列表
    private void initRecyclerView2() {
        // styleId 2 gives a two column grid and 4 a single column of big item views. Any other
        // value, including the 0 that Bundle.getInt returns for a missing key, gives the default
        // list style.
        final int styleId = getArguments().getInt("styleId");
        switch (styleId) {
            default:
                adapter = new ListAdapterFactory().createListAdapter(bindingView.recyclerView);
                break;
            case 2:
                adapter = new GridAdapterFactory(this).createGridAdapter(bindingView.recyclerView);
                break;
            case 4:
                adapter = new LinearAdapterFactory().createLinearAdapter(bindingView.recyclerView);
                break;
        }
        Logger.logHook("SubjectAlbumFragmentTAG", "initRecyclerView() styleId = ", styleId, "   categoryAdapter = ", adapter);
        // Pull to refresh and load more are both off, so the list changes only when showItems
        // delivers a new set.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(false);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AlbumEntityResponse.AlbumItem>() {
            @Override
            public void onItemClick(int position, View view, AlbumEntityResponse.AlbumItem item) {
                // Purchasable items open the album page with the id, the name and the title value.
                // Other items open a typed page with the origin supplier id and the numeric id.
                Fragment fragment = item.isPurchasable()//专辑、条目
                        ? FragmentFactory.getInstance().createAlbumFragment(getActivity(),
                        String.valueOf(item.getId()),//id
                        item.getName(),//name
                        item.getTitle())//cover
                        : FragmentFactory.getInstance().createFragmentWithType(getActivity(),
                        String.valueOf(item.getId()),
                        item.getOriginSupplierId(),//cid
                        item.getId(),//albumId
                        item.getName());//name
                NavigationHelper.forActivity(getActivity()).startFragment2(fragment);
            }
        });
    }

    @Override
    public boolean interceptResult(AlbumEntityResponse.AlbumEntity subjectEntity) {
        // Only adds the tag header; the items reach the adapter through showItems.
        initTagHeader2(subjectEntity.getTags());
        return false;
    }

    @Override
    public void showItems(List<AlbumEntityResponse.AlbumItem> items) {
        // Replaces rather than appends: the adapter is cleared first, so a reload after a tag
        // change shows only the new results.
        showContentView();
        bindingView.recyclerView.dataLoaded = true;
        bindingView.recyclerView.refreshComplete();
        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadError(String error) {
        bindingView.recyclerView.refreshComplete();
        // Rows already on screen stay after a failed reload; the error view appears only when
        // nothing is shown yet.
        if (adapter.getData().isEmpty()) {
            showError(error);
        }
    }

    /**
     * Packs the arguments this class reads: categoryId for the presenter tag, title for the title
     * bar, styleId for the layout, and isCategoryItem to drop the title bar and swipe layout.
     */
    public static SubjectAlbumFragment newInstance(String categoryId, String title, int styleId, String showTag, boolean isCategoryItem) {
        SubjectAlbumFragment recommendFragment = new SubjectAlbumFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("categoryId", categoryId);
        mBundle.putString("title", title);
        mBundle.putInt("styleId", styleId);
        mBundle.putString("showTag", showTag);
        mBundle.putBoolean("isCategoryItem", isCategoryItem);
        recommendFragment.setArguments(mBundle);
        return recommendFragment;
    }

    private void initTitle() {
        // As a category item the title bar is hidden and never set up.
        if (getArguments().getBoolean("isCategoryItem")) {
            bindingView.titleView.setVisibility(View.GONE);
            return;
        }
        CommonTitleView.Builder builder = CommonTitleView.createBuilder(getArguments().getString("title"));
        builder.style = 0;
        bindingView.titleView.setup(builder);
        bindingView.titleView.setActivity(getActivity());
    }

    /**
     * Each factory both creates the adapter and attaches it with its layout manager, so the caller
     * only has to keep the returned adapter.
     */
    public static class ListAdapterFactory {
        public BaseRecyclerAdapter createListAdapter(RecyclerView recyclerView) {
            final Context context = recyclerView.getContext();
            BaseRecyclerAdapter<AlbumEntityResponse.AlbumItem> adapter = new BaseRecyclerAdapter<AlbumEntityResponse.AlbumItem>(context) {
                @Override
                protected ViewHolder getViewHolder() {
                    return new ViewFactory() {
                        @Override
                        public View createView(int position) {
                            return new AlbumSubjectStyleItemView(context);
                        }
                    };
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            return adapter;
        }
    }

    /**
     * Same wiring as ListAdapterFactory, but each row is a SubjectAlbumBigItemView.
     */
    public static class LinearAdapterFactory {
        public BaseRecyclerAdapter createLinearAdapter(RecyclerView recyclerView) {
            final Context context = recyclerView.getContext();
            BaseRecyclerAdapter<AlbumEntityResponse.AlbumItem> adapter = new BaseRecyclerAdapter<AlbumEntityResponse.AlbumItem>(context) {
                @Override
                protected ViewHolder getViewHolder() {
                    return new ViewFactory() {
                        @Override
                        public View createView(int position) {
                            return new SubjectAlbumBigItemView(context);
                        }
                    };
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            return adapter;
        }
    }

    /**
     * Holds the fragment so the spacing decoration can read tagView at layout time, which may be
     * after the header was added.
     */
    public static class GridAdapterFactory {
        private final SubjectAlbumFragment fragment;

        public GridAdapterFactory(SubjectAlbumFragment fragment) {
            this.fragment = fragment;
        }

        public BaseRecyclerAdapter createGridAdapter(RecyclerView recyclerView) {
            final Context context = recyclerView.getContext();
            final BaseRecyclerAdapter<AlbumEntityResponse.AlbumItem> adapter = new BaseRecyclerAdapter<AlbumEntityResponse.AlbumItem>(context) {
                @Override
                protected ViewHolder getViewHolder() {
                    return new ViewFactory() {
                        @Override
                        public View createView(int position) {
                            return new SubjectAlbumSquareItemView(context);
                        }
                    };
                }
            };
            // With outSpace o and innerSpace i, the outer side of a cell gets 2o and the inner
            // side o - i. At a density of 3 these are 18 and 6 pixels, giving 36 and 12.
            final int outSpace = DensityUtils.dp2px(6.0F);
            final int innerSpace = DensityUtils.dp2px(2.0F);

            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    boolean hasHeader = fragment.tagView != null;
                    // The first adapter positions get no offsets: positions 0 and 1 when the tag
                    // header exists, otherwise only position 0.
                    if (position < (hasHeader ? 2 : 1))
                        return;
                    // Items then alternate columns, and the header shifts the parity. With a
                    // header, position 2 gets the wide left margin and position 3 the wide right
                    // margin; without one, odd positions get the wide left margin.
                    if (position % 2 == (hasHeader ? 0 : 1)) {
                        outRect.left = outSpace * 2;
                        outRect.right = outSpace - innerSpace;
                    } else {
                        outRect.left = outSpace - innerSpace;
                        outRect.right = outSpace * 2;
                    }
                }
            });
            recyclerView.setAdapter(adapter);

            adapter.setOnItemChildClickListener(new ClickableViewHolder.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(View view, int position) {
                    // Only a click on the iv_img child is forwarded, as a normal item click, so it
                    // opens the same page as tapping the row.
                    if (view.getId() == R.id.iv_img) {
                        adapter.performItemClick(position, view, adapter.getItem(position));
                    }
                }
            });
            return adapter;
        }
    }
}
