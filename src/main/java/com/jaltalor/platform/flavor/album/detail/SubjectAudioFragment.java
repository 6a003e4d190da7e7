/*
 * Shows one subject's audio items beneath a header with description, title and cover. Data comes
 * either from a SubjectPresenter this fragment creates, or, when nested in a
 * SubjectLoadingFragment, from the parent's loaded subjectEntity. That entity is passed straight
 * to interceptResult, which binds the header, sets albumDetail and fills SubjectAudioAdapter.
 * albumDetail gates playback in togglePlay and goes to ProgramPusher for row and push-icon taps.
 * Event bus messages refresh download marks in the list, a stopwatch runs between onStart and
 * onStop, and destroying the fragment pauses the shared player.
 */
package com.jaltalor.platform.flavor.album.detail;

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
import com.jaltalor.platform.flavor.wifi.adapter.AlbumDetailUi;
import com.jaltalor.platform.flavor.wifi.adapter.SubjectAudioAdapter;
import com.jaltalor.platform.flavor.impl.push.ProgramPusher;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.home.SubjectPresenter;
import com.jaltalor.platform.home.SubjectView;
import com.jaltalor.platform.sdk.event.EventBus;
import com.jaltalor.platform.sdk.event.EventMessage;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.channel.BaseHeaderFragment;
import com.jaltalor.platform.ui.subject2.SubjectLoadingFragment;
import com.jaltalor.platform.ui.image.ImageUtils;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.playlist.convert.PlaylistItemConverter;
import com.jaltalor.platform.playerbinding.LocalPlayerHolder;
import com.jaltalor.platform.playerbinding.PlaybackState;
import com.jaltalor.rxcore.functions.Action1;

import java.util.List;

/**
 * 专题音频列表
 */
public class SubjectAudioFragment extends BaseHeaderFragment<SubjectAlbumDetailHeaderHolder> implements AlbumDetailUi, SubjectView<AlbumEntityResponse.AudioItem> {

    private SubjectAudioAdapter adapter;
    private LocalPlayerHolder pageLoader;
    /**
     * Set in bindDetail; togglePlay refuses to play while it is null.
     */
    private AlbumEntityResponse.AlbumEntity albumDetail;
    /**
     * Subject id from the arguments, used as the presenter tag and the player key.
     */
    private String categoryId;

    @Override
    protected boolean shouldShowTitleBar() {
        // Category items are shown without their own title bar.
        return !getArguments().getBoolean("isCategoryItem");
    }

    @Override
    protected View attachSwipe(View view) {
        // No swipe layout when nested in SubjectLoadingFragment or shown as a category item;
        // otherwise the view is wrapped.
        if (getParentFragment() instanceof SubjectLoadingFragment) {
            return view;
        } else {
            return getArguments().getBoolean("isCategoryItem") ? view : createSwipeLayout(view);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        categoryId = getArguments().getString("categoryId");

        // A loading parent has already fetched the subject, so no presenter is made and no request
        // is sent.
        boolean hasLoadingParent = getParentFragment() instanceof SubjectLoadingFragment;
        SubjectPresenter presenter = null;
        if (!hasLoadingParent) {
            presenter = new SubjectPresenter(this, this);
            presenter.setTag(categoryId);
        }
        // Created before setupList registers the adapter on it.
        pageLoader = new LocalPlayerHolder(categoryId, PlayerExtra.TYPE_SUBJECT_AUDIO);

        // The list must exist before data arrives, because interceptResult calls showItems, which
        // fills the adapter.
        setupList();
        if (!hasLoadingParent) {
            presenter.loadSubject();
        } else {
            // Reads the parent's loaded subject; interceptResult dereferences it, so the parent
            // must have it set before this point.
            interceptResult(((SubjectLoadingFragment) getParentFragment()).subjectEntity);
        }
        subscribeRxBus();

        if (getArguments().getBoolean("isCategoryItem")) {
            // Category items get a 12dp spacer in the header.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(12.0F));
            headerBinding.spaceView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected int getHeaderLayoutRes() {
        return R.layout.jaltalor_fragment_subject_album_detail_header;
    }

    @Override
    public void showItems(List<AlbumEntityResponse.AudioItem> items) {
        recyclerView.loadComplete();
        // Each call replaces the whole list; there is no paging here.
        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadError(String error) {
        recyclerView.loadComplete();
        // The error screen appears only when the list is empty.
        if (adapter.getData().isEmpty()) {
            showLoadError(error);
        }
    }

    @Override
    public boolean isDarkTheme() {
        return true;
    }

    /**
     * Reports playback activity from enabled, which starts false, and uses the adapter's item
     * count as progress.
     */
    class PlayerQueueSource implements PlaybackState {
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

    private void setupList() {
        PlayerQueueSource source = new PlayerQueueSource();
        adapter = new SubjectAudioAdapter(getContext(), this);
        pageLoader.setListener(adapter);
        adapter.setPlaybackState(source);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        // Loading more is off, since the whole list comes with the subject.
        recyclerView.setLoadingMoreEnabled(false);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AlbumEntityResponse.AudioItem>() {
            @Override
            public void onItemClick(int position, View view, AlbumEntityResponse.AudioItem item) {
                // Pushes the subject with every item and the tapped position.
                new ProgramPusher().pushProgram(albumDetail, adapter.getData(), position);
            }
        });

        adapter.setOnItemChildClickListener(new ClickableItem.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View v, int position) {
                if (v.getId() == R.id.iv_push){
                    new ProgramPusher().pushProgram(albumDetail, adapter.getData(), position);
                }
            }
        });
    }

    /**
     * 构建音频队列
     */
    private List<Playable> buildPlaylist() {
        // Converts the adapter's items in order, so the tapped position is used directly as the
        // playAt index.
        return CollectionUtils.mapNotNull(new PlaylistItemConverter(), adapter.getData());
    }

    /**
     * Returns false before albumDetail is bound. If this subject is already queued and the tapped
     * index is the current one, it only returns the negation of isPrepared. A different index or a
     * different queue rebuilds the queue and plays from the tapped row, returning true.
     */
    @Override
    public boolean togglePlay(int position) {
        if (albumDetail == null) {
            return false;
        }

        pageLoader.enableLocalMode();

        LocalAudioPlayer audioPlayer = LocalAudioPlayer.getInstance(getContext());
        // The tag built from albumDetail and categoryId tells whether the player already holds
        // this subject's queue.
        PlayerExtra tag = new PlayerExtra(albumDetail, categoryId, PlayerExtra.TYPE_SUBJECT_AUDIO);
        if (tag.getTag().equals(LocalAudioPlayer.getCurrentPlayableName())) {
            if (audioPlayer.getCurrentIndex() == position) {//音频列表相同，同一音频
                return !audioPlayer.isPrepared();// 暂停-播放
            } else {
                audioPlayer.setPlayList(buildPlaylist(), tag);
                audioPlayer.playAt(position, true);
                return true;
            }
        } else {//不同的音频列表
            audioPlayer.setPlayList(buildPlaylist(), tag);
            audioPlayer.playAt(position, true);
            return true;
        }
    }

    @Override
    protected String getHeaderImageUrl() {
        return null;
    }

    /**
     * Stores the id, the title and the category flag read by shouldShowTitleBar, attachSwipe and
     * onActivityCreated.
     */
    public static SubjectAudioFragment newInstance(String categoryId, String title, Boolean isCategoryItem) {

        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("title", title);
        args.putBoolean("isCategoryItem", isCategoryItem);
        SubjectAudioFragment fragment = new SubjectAudioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ViewGroup getScrollTarget() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses the shared player after the base teardown.
        LocalAudioPlayer.pauseInstance();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pageLoader.unregisterObserver();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the stop in onStop, so the stopwatch runs only while the fragment is
        // started.
        TimingRegistry.getStopwatch("3").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        TimingRegistry.getStopwatch("3").stop();
    }

    /**
     * Stores the detail for playback and pushing, then fills the header; an empty description
     * hides its text view.
     */
    public void bindDetail(AlbumEntityResponse.AlbumEntity detail) {
        albumDetail = detail;
        if (!TextUtils.isEmpty(detail.getDescription())) {
            headerBinding.expandableText.setText(detail.getDescription());
        } else {
            headerBinding.expandableText.setVisibility(View.GONE);
        }

        if (titleBar != null) {
            CommonTitleView.Builder builder = CommonTitleView.newBuilder(detail.getTitle());
            builder.transparent = true;
            titleBar.titleView.applyBuilder(builder);
            titleBar.titleView.setActivity(getActivity());
        }

        // When the title bar is shown, the cover is pushed below the status bar by a top margin
        // equal to its height.
        if (shouldShowTitleBar()) {
            ((ViewGroup.MarginLayoutParams) headerBinding.coverImage.getLayoutParams()).setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        }
        ImageUtils.loadImage(headerBinding.coverImage, detail.getCoverUrl(), R.mipmap.jaltalor_loading_img_2_to_1, 8, 280, 150);
    }

    @Override
    public boolean interceptResult(AlbumEntityResponse.AlbumEntity data) {
        bindDetail(data);
        // The data is in, so the loader gives way to the content before showItems fills the list.
        getLoadingLayout().showContent();
        showItems(data.getAudios());
        return true;
    }

    /**
     * 订阅RxBus消息<br/>
     * 监听下载事件
     */
    private void subscribeRxBus() {
        // Each EventMessage received refreshes the adapter's download marks and redraws every row.
        addSubscription(EventBus.getInstance()
                .toObservable(2, EventMessage.class)
                .subscribe(new Action1<EventMessage>() {
                    @Override
                    public void call(EventMessage msg) {
                        Logger.logHook("SubjectAudioFragment initRxBus() DOWNLOAD_ADD ");
                        if (null != adapter) {
                            adapter.refreshDownloads();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }));
    }
}
