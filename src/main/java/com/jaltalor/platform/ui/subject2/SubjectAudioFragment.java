/*
 * Shows the audio list of one subject under a header with its description, title and cover. It
 * loads through a SubjectPresenter or reuses the entity a parent SubjectLoadingFragment already
 * holds. interceptResult both binds the header and fills the list, so data from either source
 * takes the same path. Tapping a row makes the whole list the player's playlist, starts at that
 * position and opens the player screen. A LocalPlayerHolder tied to the category serves as the
 * adapter's playback listener, and an event bus subscription refreshes the rows' download state.
 */
package com.jaltalor.platform.ui.subject2;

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
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.home.SubjectPresenter;
import com.jaltalor.platform.home.SubjectView;
import com.jaltalor.platform.sdk.event.EventBus;
import com.jaltalor.platform.sdk.event.EventMessage;
import com.jaltalor.platform.ui.adapter.OrderAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.channel.BaseHeaderFragment;
import com.jaltalor.platform.ui.image.ImageUtils;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.playlist.convert.PlaylistItemConverter;
import com.jaltalor.platform.playerbinding.LocalPlayerHolder;
import com.jaltalor.platform.playerbinding.PlaybackState;
import com.jaltalor.rxcore.functions.Action1;

import java.util.List;

/**
 * 专题的音频列表页
 */

public class SubjectAudioFragment extends BaseHeaderFragment<SubjectAlbumDetailHeaderHolder> implements SubjectView<AlbumEntityResponse.AudioItem> {

    private OrderAdapter adapter;
    private AdapterFactory adapterFactory;
    /**
     * Created in onActivityCreated before initAdapter, which registers the adapter as its
     * listener; onDestroyView unregisters it.
     */
    private LocalPlayerHolder tracker;
    /**
     * Holds the entity most recently passed to bindHeader.
     */
    private AlbumEntityResponse.AlbumEntity subjectEntity;

    @Override
    protected boolean shouldShowTitleBar() {
        return !getArguments().getBoolean("isCategoryItem");
    }

    @Override
    protected String getHeaderImageUrl() {
        return null;
    }

    @Override
    protected View attachSwipe(View content) {
        // Nested in a loading fragment or shown as a category tab, the content goes without a
        // swipe layout.
        if (getParentFragment() instanceof SubjectLoadingFragment)
            return content;
        if (getArguments().getBoolean("isCategoryItem"))
            return content;
        return createSwipeLayout(content);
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
        // Unlike the album page, a nested instance never creates a presenter, not even when the
        // parent has no entity.
        SubjectPresenter presenter = null;
        boolean isLoading = (getParentFragment() instanceof SubjectLoadingFragment);
        if (!isLoading) {
            presenter = new SubjectPresenter(this, this);
            presenter.setTag(categoryId);
        }
        // Must exist before initAdapter, which hands the adapter to it as listener.
        tracker = new LocalPlayerHolder(categoryId, PlayerExtra.TYPE_SUBJECT_AUDIO);
        initAdapter(categoryId);
        if (!isLoading) {
            presenter.loadData();
        } else {
            SubjectLoadingFragment loadingFragment = (SubjectLoadingFragment) getParentFragment();
            AlbumEntityResponse.AlbumEntity subjectEntity = loadingFragment.subjectEntity;
            // With nothing cached the page stays empty, and this early return also skips the
            // download event subscription and the category spacer below.
            if (subjectEntity == null) {
                Logger.logWarnAll("SubjectAudioFragment", "onActivityCreated() subjectEntity is Null!");
                return;
            }
            interceptResult(subjectEntity);
        }
        //同步下载状态
        showLoadingStart();
        // As a category item the header spacer is resized to 12 dp high.
        if (getArguments().getBoolean("isCategoryItem")) {
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(12.0F));
            headerBinding.spaceView.setLayoutParams(containerParams);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the tracker's observer together with the view.
        tracker.unregisterObserver();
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
        TimingRegistry.getStopwatch("3").stop();
    }

    @Override
    public boolean interceptResult(AlbumEntityResponse.AlbumEntity subjectEntity) {
        // Binds the header, shows the content and fills the list itself, then returns true. The
        // nested path depends on this, since it never calls showItems directly.
        bindHeader(subjectEntity);
        getLoadingLayout().showContent();
        showItems(subjectEntity.getAudios());
        return true;
    }

    //头部----------------------------------------------------------------------------------------
    @Override
    protected int getHeaderLayoutRes() {
        return R.layout.jaltalor_fragment_subject_album_detail_header;
    }

    private void initAdapter(final String categoryId) {
        // The adapter gets an ItemCountProvider as its playback state, so the progress it reads is
        // its own item count.
        final PlaybackState playbackState = new ItemCountProvider();
        // bindAdapter runs last, after the click listener is set; in the factory used here its
        // body is empty.
        adapterFactory = showLoadingEnd();
        adapter = adapterFactory.createAdapter();
        tracker.setListener(adapter);
        adapter.setPlaybackState(playbackState);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AlbumEntityResponse.AudioItem>() {
            @Override
            public void onItemClick(int position, View view, AlbumEntityResponse.AudioItem item) {
                //播放
                tracker.enableLocalMode();
                // The playlist is rebuilt from the adapter's current data on each click, and the
                // clicked position is the start index.
                LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
                player.setPlayList(buildPlayList(), new PlayerExtra(null, categoryId, PlayerExtra.TYPE_SUBJECT_AUDIO));
                player.playAt(position, true);
                NavigationHelper.startMusicPlayerActivity3(getActivity());
            }
        });
        adapterFactory.bindAdapter(adapter);
    }

    private void showLoadingStart() {
        // Each EventMessage of type 2 on the event bus reloads the adapter's download state and
        // redraws every row.
        addSubscription(EventBus.getInstance().toObservable(2, EventMessage.class)
                .subscribe(new Action1<EventMessage>() {
                    @Override
                    public void call(EventMessage eventMessage) {
                        Logger.logHook("SubjectAudioFragment initRxBus() DOWNLOAD_ADD ");
                        if (null != adapter) {
                            adapter.updateDownloadState();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }));
    }

    private AdapterFactory showLoadingEnd() {
        return new AdapterFactory() {
            @Override
            public OrderAdapter createAdapter() {
                return new OrderAdapter(getContext());
            }

            @Override
            public void bindAdapter(OrderAdapter oAdapter) {

            }
        };
    }

    public interface AdapterFactory {
        OrderAdapter createAdapter();

        void bindAdapter(OrderAdapter oAdapter);
    }

    /**
     * Inner, not static, so getProgress reads the fragment's adapter at call time. isActive
     * returns enabled, which starts false and is not changed anywhere in this class.
     */
    class ItemCountProvider implements PlaybackState {
        private boolean enabled = false;

        @Override
        public boolean isActive() {
            return enabled;
        }

        @Override
        public int getProgress() {
            return adapter.getItemCount();
        }
    }

    @Override
    public void showItems(List<AlbumEntityResponse.AudioItem> items) {
        recyclerView.loadComplete();//顶部刷新
        adapter.clear();//清空当前list，避免重复显示
        adapter.addAll(items);//append item to adapter list
        adapter.notifyDataSetChanged();
    }

    //播放全集
    private List<Playable> buildPlayList() {
        // Converts the adapter's current data, in list order, with PlaylistItemConverter.
        return CollectionUtils.mapNotNull(new PlaylistItemConverter(), adapter.getData());
    }

    @Override
    public void onLoadError(String error) {
        recyclerView.loadComplete();//顶部刷新
        // Rows already shown stay after a failed reload; the error appears only when the list is
        // empty.
        if (adapter.getData().isEmpty()) {
            showLoadError(error);
        }

    }

    /**
     * Takes no styleId, since this page has a single layout.
     */
    public static SubjectAudioFragment newInstance(String categoryId, String title, boolean isCategoryItem) {
        SubjectAudioFragment recommendFragment = new SubjectAudioFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("categoryId", categoryId);
        mBundle.putString("title", title);
        mBundle.putBoolean("isCategoryItem", isCategoryItem);
        recommendFragment.setArguments(mBundle);
        return recommendFragment;
    }

    public void bindHeader(AlbumEntityResponse.AlbumEntity subjectEntity) {
        this.subjectEntity = subjectEntity;
        // An empty description hides the expandable text instead of showing a blank block.
        if (TextUtils.isEmpty(subjectEntity.getDescription()))
            headerBinding.expandableText.setVisibility(View.GONE);
        else
            headerBinding.expandableText.setText(subjectEntity.getDescription());

        // The title bar setup runs only when a titleBar exists; the title is shown over a
        // transparent bar using the entity name.
        if (null != titleBar) {
            CommonTitleView.Builder builder = CommonTitleView.createBuilder(subjectEntity.getName());
            builder.transparent = true;
            titleBar.titleView.setup(builder);
            titleBar.titleView.setActivity(getActivity());
        }

        // With the title bar shown, the cover is pushed down by the status bar height through its
        // existing layout params.
        if (shouldShowTitleBar()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerBinding.coverImage.getLayoutParams();
            params.setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        }
        // The entity's title value is passed as the image source, with the loading placeholder
        // shown until it arrives.
        ImageUtils.loadImage(headerBinding.coverImage, subjectEntity.getTitle(), R.mipmap.jaltalor_loading_img_2_to_1, 8, 280, 150);
    }

}
