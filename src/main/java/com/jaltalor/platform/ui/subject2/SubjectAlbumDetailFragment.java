/*
 * Shows a subject's albums: a header with the subject's name, description and cover, above a flat,
 * unpaged list of items that open an album page on tap. onActivityCreated picks one of two data
 * sources. It either creates a SubjectPresenter tagged with the "categoryId" argument, which
 * answers through the SubjectView methods, or, when the parent fragment is a ListParams, uses the
 * album entity that parent holds. Either way interceptResult binds the header and showItems
 * replaces the list. The "isCategoryItem" argument drops the title bar, the swipe layout and the
 * header spacer.
 */
package com.jaltalor.platform.ui.subject2;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.SubjectAlbumDetailHeaderHolder;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse;
import com.jaltalor.platform.service.TimingRegistry;
import com.jaltalor.platform.home.SubjectPresenter;
import com.jaltalor.platform.home.SubjectView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.channel.BaseHeaderFragment;
import com.jaltalor.platform.ui.subject.AlbumSubjectStyleItemView;
import com.jaltalor.platform.ui.image.ImageUtils;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.fragmentfactory.FragmentFactory;

import java.util.List;

public class SubjectAlbumDetailFragment extends BaseHeaderFragment<SubjectAlbumDetailHeaderHolder> implements SubjectView<AlbumEntityResponse.AlbumItem> {

    private BaseRecyclerAdapter<AlbumEntityResponse.AlbumItem> adapter;
    /**
     * Stays null when the parent is a ListParams; it is created and loaded only under that same
     * check in onActivityCreated.
     */
    private SubjectPresenter presenter = null;

    @Override
    public boolean interceptResult(AlbumEntityResponse.AlbumEntity result) {
        bindDetail(result);
        // showItems ends by switching the loading layout back to content, so this loading state
        // lasts only until the items are added.
        showLoading();
        showItems(result.getAlbums());
        return true;
    }

    @Override
    protected boolean shouldShowTitleBar() {
        return !getArguments().getBoolean("isCategoryItem");
    }

    @Override
    protected View attachSwipe(View headerView) {
        // In a ListParams parent, or as a category item, the header is returned unwrapped; only a
        // standalone screen gets the swipe layout.
        if (getParentFragment() instanceof ListParams || getArguments().getBoolean("isCategoryItem")) {
            return headerView;
        }
        return createSwipeLayout(headerView);
    }

    @Override
    protected int getHeaderLayoutRes() {
        return R.layout.jaltalor_fragment_subject_album_detail_header;
    }

    @Override
    protected String getHeaderImageUrl() {
        return null;
    }

    @Override
    protected ViewGroup getScrollTarget() {
        return null;
    }

    @Override
    public boolean isDarkTheme() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String categoryId = getArguments().getString("categoryId");
        boolean isParentListParam = getParentFragment() instanceof ListParams;
        if (!isParentListParam) {
            presenter = new SubjectPresenter(this, this);
            presenter.setTag(categoryId);
        }
        // Runs before either data source delivers, because interceptResult and showItems write
        // into adapter.
        setupAdapter(categoryId);
        if (!isParentListParam) {
            presenter.loadSubject();
        } else {
            // The parent's entity is bound at once, with no network load. showItems then runs a
            // second time with the same album list.
            interceptResult(((ListParams) getParentFragment()).albumEntity);
            showItems(((ListParams) getParentFragment()).albumEntity.getAlbums());
        }
        if (getArguments().getBoolean("isCategoryItem")) {
            // Category items collapse the header spacer to zero height, in line with the hidden
            // title bar.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            headerBinding.spaceView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Times the span between onStart and onStop on the stopwatch keyed "3", the same key
        // SubjectAlbumListFragment uses.
        TimingRegistry.getStopwatch("3").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        TimingRegistry.getStopwatch("3").stop();
    }

    private void setupAdapter(String categoryId) {
        final Context context = recyclerView.getContext();
        adapter = new BaseRecyclerAdapter<AlbumEntityResponse.AlbumItem>(context) {
            @Override
            protected ViewHolder getViewHolder() {
                return new ViewFactory() {
                    @Override
                    public View createView(int viewType) {
                        return new AlbumSubjectStyleItemView(recyclerView.getContext());
                    }

                };
            }
        };

        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        // Refresh and load-more are both off, because the whole album list arrives in one result.
        recyclerView.setLoadingMoreEnabled(false);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AlbumEntityResponse.AlbumItem>() {
            @Override
            public void onItemClick(int position, View itemView, AlbumEntityResponse.AlbumItem item) {
                Fragment fragment = null;
                // Purchasable items go to createFragmentWithExtra with origin id, title and name.
                // The rest go to createFragmentWithType, which also receives the origin supplier
                // id and the item's own id.
                if (item.isPurchasable()) {
                    fragment = FragmentFactory.getInstance().createFragmentWithExtra(getActivity(), String.valueOf(item.getOriginId()), item.getTitle(), item.getName());
                } else {
                    fragment = FragmentFactory.getInstance().createFragmentWithType(getActivity(), String.valueOf(item.getOriginId()), item.getOriginSupplierId(), item.getId(), item.getTitle());
                }
                NavigationHelper.forActivity(getActivity()).startFragment2(fragment);
            }

        });
    }

    @Override
    public void showItems(List<AlbumEntityResponse.AlbumItem> items) {
        getLoadingLayout().showContent();
        // Replaces the list instead of appending, so a repeated call with the same items still
        // leaves a single copy of each.
        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String message) {
        recyclerView.loadComplete();
        // Albums already shown stay visible; the error screen appears only when the list is empty.
        if (adapter.getData().isEmpty()) {
            showLoadError(message);
        }
    }

    public void bindDetail(AlbumEntityResponse.AlbumEntity albumEntity) {
        // An empty or null description hides the text view.
        if (!TextUtils.isEmpty(albumEntity.getDescription())) {
            headerBinding.expandableText.setText(albumEntity.getDescription());
        } else {
            headerBinding.expandableText.setVisibility(View.GONE);
        }
        if (titleBar != null) {
            CommonTitleView.Builder builder = CommonTitleView.newBuilder(albumEntity.getName());
            builder.immersive = true;
            titleBar.titleView.applyBuilder(builder);
            titleBar.titleView.setActivity(getActivity());
        }
        // Moves the cover down by the status bar height. The cover URL goes to
        // ImageUtils.loadImage even when it is empty, unlike in ListenListDetailFragment.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerBinding.coverImage.getLayoutParams();
        layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        ImageUtils.loadImage(headerBinding.coverImage, albumEntity.getCoverUrl(), R.mipmap.jaltalor_loading_img_2_to_1, 8, 280, 150);
    }

    /**
     * onActivityCreated, shouldShowTitleBar and attachSwipe read the id and the category flag back
     * from these arguments.
     */
    public static SubjectAlbumDetailFragment newInstance(String subjectID, String subjectTitle, boolean isCategoryItem) {
        SubjectAlbumDetailFragment fragment = new SubjectAlbumDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", subjectID);
        bundle.putString("title", subjectTitle);
        bundle.putBoolean("isCategoryItem", isCategoryItem);
        fragment.setArguments(bundle);
        return fragment;
    }
}
