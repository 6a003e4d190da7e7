/*
 * Shows a subject's paid albums: the same header as SubjectAlbumDetailFragment, above a flat,
 * unpaged list built from the album entity's getPayAlbums and drawn with VIP item views. Data
 * comes either from a SubjectPresenter tagged with the "categoryId" argument or, when the parent
 * fragment is a ListParams, from the entity that parent holds. Either way interceptResult binds
 * the header and showItems replaces the list. The "isCategoryItem" argument drops the title bar,
 * the swipe layout and the header spacer, and a tap always opens the album through
 * createFragmentWithExtra.
 */
package com.jaltalor.platform.ui.subject2;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.jaltalor.platform.ui.subject.AlbumSubjectStyleVipItemView;
import com.jaltalor.platform.ui.image.ImageUtils;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.fragmentfactory.FragmentFactory;

import java.util.List;

public class SubjectAlbumListFragment extends BaseHeaderFragment<SubjectAlbumDetailHeaderHolder> implements SubjectView<AlbumEntityResponse.PayAlbumItem> {

    private BaseRecyclerAdapter<AlbumEntityResponse.PayAlbumItem> adapter;
    /**
     * Null whenever the parent is a ListParams; onActivityCreated creates and loads it only
     * outside that case.
     */
    private SubjectPresenter presenter = null;

    @Override
    public boolean interceptResult(AlbumEntityResponse.AlbumEntity result) {
        bindDetail(result);
        showLoading();
        // Reads getPayAlbums, not getAlbums, so this screen lists the entity's paid albums only.
        showItems(result.getPayAlbums());
        return true;
    }

    @Override
    protected boolean shouldShowTitleBar() {
        return !getArguments().getBoolean("isCategoryItem");
    }

    @Override
    protected View attachSwipe(View headerView) {
        // Only a standalone screen, not embedded in ListParams and not a category item, wraps the
        // header in a swipe layout.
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
        // Must come before either branch below, since both end in showItems, which fills adapter.
        setupAdapter(categoryId);
        if (!isParentListParam) {
            presenter.loadSubject();
        } else {
            interceptResult(((ListParams) getParentFragment()).albumEntity);
            // Shows the parent's paid albums a second time right after interceptResult has already
            // done so.
            showItems(((ListParams) getParentFragment()).albumEntity.getPayAlbums());
        }
        if (getArguments().getBoolean("isCategoryItem")) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            // A category item collapses the header spacer to zero height.
            headerBinding.spaceView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the stopwatch keyed "3", shared with SubjectAlbumDetailFragment; onStop stops it.
        TimingRegistry.getStopwatch("3").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        TimingRegistry.getStopwatch("3").stop();
    }

    private void setupAdapter(String categoryId) {
        final Context context = recyclerView.getContext();
        adapter = new BaseRecyclerAdapter<AlbumEntityResponse.PayAlbumItem>(context) {
            @Override
            protected ViewHolder getViewHolder() {
                return new ViewFactory() {
                    @Override
                    public View createView(int viewType) {
                        return new AlbumSubjectStyleVipItemView(recyclerView.getContext());
                    }

                };
            }
        };

        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        // The paid list arrives whole, so neither refresh nor load-more is enabled.
        recyclerView.setLoadingMoreEnabled(false);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AlbumEntityResponse.PayAlbumItem>() {
            @Override
            public void onItemClick(int position, View itemView, AlbumEntityResponse.PayAlbumItem item) {
                // Passes album id, image path and getAlbumTitle() to createFragmentWithExtra for every
                // item, with no free or paid branch.
                NavigationHelper.forActivity(getActivity()).startFragment2(FragmentFactory.getInstance().createFragmentWithExtra(getActivity(), item.getAlbumId(), item.getImgPath(), item.getAlbumTitle()));
            }
        });
    }

    @Override
    public void showItems(List<AlbumEntityResponse.PayAlbumItem> items) {
        getLoadingLayout().showContent();
        // Sets the loading flag just before loadComplete, so loadComplete always runs on a list
        // marked as loading, whether or not a load was under way.
        recyclerView.isLoadingData = true;
        recyclerView.loadComplete();
        // Clears before adding, so each result replaces the previous one instead of growing the
        // list.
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
        // Moves the cover down by the status bar height. The URL goes to ImageUtils.loadImage even
        // when it is empty.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerBinding.coverImage.getLayoutParams();
        layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        ImageUtils.loadImage(headerBinding.coverImage, albumEntity.getCoverUrl(), R.mipmap.jaltalor_loading_img_2_to_1, 8, 280, 150);
    }

    /**
     * The arguments stored here are read back by onActivityCreated, shouldShowTitleBar and
     * attachSwipe.
     */
    public static SubjectAlbumListFragment newInstance(String subjectID, String subjectTitle, boolean isCategoryItem) {
        SubjectAlbumListFragment fragment = new SubjectAlbumListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", subjectID);
        bundle.putString("title", subjectTitle);
        bundle.putBoolean("isCategoryItem", isCategoryItem);
        fragment.setArguments(bundle);
        return fragment;
    }
}
