/*
 * Shows one downloaded album, a header with cover, title and downloaded-track count, and a
 * playable, deletable track list. onActivityCreated reads the album id from the arguments, creates
 * the player holder and adapter, and subscribes to a database lookup whose callback fills the
 * header and then loads the tracks. Track clicks and post-deletion updates go through
 * updateScroll, which hands the adapter's current list to the local player, so player indices
 * follow adapter indices. The download observer and the player holder's observer are released in
 * onDestroyView.
 */
package com.jaltalor.platform.ui.downloaded2;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.AlbumInfoHeaderHolder;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.download.model.DownloadAlbum;
import com.jaltalor.platform.download.model.DownloadTrack;
import com.jaltalor.platform.download2.DownloadManager;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.sdk.event.EventBus;
import com.jaltalor.platform.sdk.event.EventMessage;
import com.jaltalor.platform.ui.adapter.PlayingAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.channel.BaseHeaderFragment;
import com.jaltalor.platform.ui.image.ImageUtils;
import com.jaltalor.platform.ui.util.RxHelper;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.DebouncedClickListener;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.fragmentfactory.FragmentFactory;
import com.jaltalor.platform.playlist.convert.AlbumTrackConverter;
import com.jaltalor.platform.playerbinding.LocalPlayerHolder;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;

import java.util.List;

/**
 * description: 已下载专辑详情页面
 */
public class DownloadedAlbumDetailFragment extends BaseHeaderFragment<AlbumInfoHeaderHolder> {
    /**
     * Read from the "_id" argument written by newInstance; also used as the player list key.
     */
    private int albumId;
    /**
     * Null until the database lookup callback runs; header and playback code read it afterwards.
     */
    private DownloadAlbum album;
    private PlayingAdapter trackAdapter;
    private LocalPlayerHolder playbackHelper;
    /**
     * Start of loading, used by loadTrackList2 to keep the list from appearing sooner than 300 ms
     * after this point.
     */
    private long loadStartTime;
    @Override
    protected View attachSwipe(View content) {
        return createSwipeLayout(content);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showLoading();
        // Taken before the lookups start so the delay measured in loadTrackList2 covers both the
        // album and track queries.
        loadStartTime = System.currentTimeMillis();
        albumId = getArguments().getInt("_id");
        playbackHelper = new LocalPlayerHolder(String.valueOf(albumId),
                PlayerExtra.TYPE_DOWNLOADED);
        RxHelper.subscribe(new Func1<Void, DownloadAlbum>() {
            @Override
            public DownloadAlbum call(Void arg) {
                return DownloadManager.getInstance().getDbController().findAlbumById(albumId);
            }
        }, new Action1<DownloadAlbum>() {
            @Override
            public void call(DownloadAlbum arg) {
                // The album is stored before showLoadingStart and loadTrackList2 run, since both
                // dereference it.
                album = arg;
                showLoadingStart();
                loadTrackList2();
            }
        });
        // Creates the adapter before the observer is registered; the track-list callback later
        // fills this adapter, so it must exist first.
        showLoadingEnd();
        DownloadManager.getInstance().addObserver(downloadListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases what onActivityCreated registered; the player holder and download manager would
        // otherwise keep references to this fragment after its view is gone.
        playbackHelper.unregisterObserver();
        DownloadManager.getInstance().removeObserver(downloadListener);
    }

    /**
     * Fills the header from the loaded album. It runs from the lookup callback, because every
     * field used here comes from album.
     */
    private void showLoadingStart() {
        loadHeader(getHeaderImageUrl(), getScrollTarget());

        headerBinding.titleText.setText(album.getTitle());
        showCount(album.getTrackCount());

        headerBinding.showAlbumText.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                Fragment fragment;
                // Albums whose supplier matches this value open through the factory method that
                // also receives the title; all others go through the plain one.
                if ("ximalayaPay".equals(album.getSupplier())) {
                    fragment = FragmentFactory.getInstance().createFragmentWithExtra(getActivity(),album.getAlbumId(),album.getImgUrl(),album.getTitle());
                } else {
                    fragment = FragmentFactory.getInstance().createFragment(getActivity(), album.getAlbumId(), album.getImgUrl());
                }
                NavigationHelper.forActivity(getActivity()).startFragment2(fragment);
            }
        });

        //显示在标题栏
        titleBar.titleView.setTitle(album.getTitle());
        // The title bar title starts fully transparent, so only the header title is visible at
        // first.
        titleBar.titleView.setTitleAlpha(0);

        ((ViewGroup.MarginLayoutParams) headerBinding.coverImage.getLayoutParams())
                .setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);

        // Loads the cover image and the blurred header background from the same URL.
        showError6(album.getImgUrl());
    }

    /**
     * Builds the adapter, links it to the player holder as its listener, and wires clicks; it
     * never inserts data.
     */
    private void showLoadingEnd() {
        trackAdapter = new PlayingAdapter(getContext());
        playbackHelper.setListener(trackAdapter);

        recyclerView.setAdapter(trackAdapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        trackAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<DownloadTrack>() {
            @Override
            public void onItemClick(int position, View view, DownloadTrack item) {
                // Local mode is switched on before the playlist is replaced, so the holder treats
                // this album's list as the active one.
                playbackHelper.enableLocalMode();
                updateScroll(position);
                NavigationHelper.startMusicPlayerActivity3(getActivity());
            }
        });
        trackAdapter.setOnItemChildClickListener(new ClickableItem.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                if(view.getId() != R.id.iv_delete){
                    return;
                }
                DownloadTrack track = trackAdapter.getItem(position);
                Playable currentPlayable = LocalAudioPlayer.getInstance(getContext()).getCurrentPlayable();
                // A track whose file path equals the playing item's URL cannot be deleted, so the
                // player is never left pointing at a removed file.
                if (currentPlayable != null && track.getPath().equals(currentPlayable.getUrl())) {
                    ToastUtils.showToast("当前声音正在播放");
                    return;
                }
                // The track row is removed and the album count is lowered by one before the
                // in-memory list changes.
                DownloadManager.getInstance().getDbController().deleteTrack(track.getId());
                DownloadManager.getInstance().getDbController().addAlbumTrackCount2(track.getAlbumId(), -1);
                DownloadManager.getInstance().deleteAlbum(track);

                trackAdapter.getData().remove(position);
                trackAdapter.notifyDataSetChanged();
                int size = trackAdapter.getData().size();
                // An empty list closes the page. Otherwise the header count shows the new size;
                // for example, 5 tracks minus one shows 4.
                if(size==0){
                    NavigationHelper.forActivity(getActivity()).goBack();
                }else{
                    showCount(size);
                }

                // Broadcasts the remaining track count, with this class name as the source, on
                // event code 3.
                EventBus.getInstance().post(3, new
                        EventMessage(size, "DownloadedAlbumDetailFragment"));
                // Removing a row shifts later indices, so the playlist is rebuilt and the playing
                // track is found again by path. For example, deleting position 1 while position 3
                // plays gives index 2, and updateScroll(2) restarts from that track.
                if (playbackHelper.isLocalMode() && currentPlayable != null) {
                    Playable currentItem = currentPlayable;
                    int index = -1;
                    for (int i = 0; i < trackAdapter.getData().size(); i++) {
                        // currentItem is non-null here, as nothing playing skips this block.
                        if (trackAdapter.getData().get(i).getPath().equals(currentItem.getUrl())) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        updateScroll(index);
                    }
                }

            }
        });

    }

    /**
     * Fetches the album's downloaded tracks and shows them no earlier than 300 ms after
     * loadStartTime.
     */
    private void loadTrackList2() {
        RxHelper.subscribe(new Func1<Void, List<DownloadTrack>>() {
            @Override
            public List<DownloadTrack> call(Void arg) {
                return DownloadManager.getInstance().getAlbums(album.getId());
            }
        }, new Action1<List<DownloadTrack>>() {
            @Override
            public void call(final List<DownloadTrack> tracks) {
                long delayTime = System.currentTimeMillis() - loadStartTime;
                Logger.logHook("RxAndTAG", "loadTrackList() delayTime = " + delayTime);
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        showLoading();
                        trackAdapter.setData(tracks);
                        trackAdapter.notifyDataSetChanged();
                    }
                };
                //距开始加载不足300毫秒时延迟到300毫秒后再显示
                if (delayTime < 300) {
                    // For example, if 120 ms have passed, the update is posted 180 ms later; after
                    // 450 ms it runs at once.
                    recyclerView.postDelayed(r, 300 - delayTime);
                } else {
                    r.run();
                }
            }
        });
    }

    /**
     * Has no overridden callbacks; it is only added to and removed from the download manager as
     * this fragment's observer.
     */
    DownloadManager.DownloadObserver downloadListener = new DownloadManager.DownloadObserver() {

    };

    @Override
    protected int getHeaderLayoutRes() {
        return R.layout.jaltalor_fragment_downloaded_album_detail_header;
    }

    @Override
    protected String getHeaderImageUrl() {
        // Returns null while the album has not been loaded yet.
        return null != album ? album.getImgUrl() : null;
    }

    @Override
    protected ViewGroup getScrollTarget() {
        return headerBinding.headerRoot;
    }

    /**
     * @param albumId 已下载专辑 id
     * @return DownloadedAlbumDetailFragment instance
     */
    public static DownloadedAlbumDetailFragment newInstance(int albumId) {
        // The argument key must match the "_id" read in onActivityCreated.
        DownloadedAlbumDetailFragment fragment = new DownloadedAlbumDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("_id", albumId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showCount(int count) {
        headerBinding.trackCountText.setText("已下载：" + count);
    }

    /**
     * 播放列表中指定位置的声音
     *
     */
    public void updateScroll(int position) {
        // Replaces the player's list with the adapter's current tracks, tagged with this album and
        // the downloaded type, then starts playback at position. Both item clicks and deletions
        // rely on this full reset.
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
        player.setPlayList(buildPlayableList(), new PlayerExtra(album, String.valueOf(albumId),
                PlayerExtra.TYPE_DOWNLOADED));
        player.playAt(position, true);
    }

    private List<Playable> buildPlayableList() {
        // Converts each adapter track to a Playable with the album-bound converter.
        return CollectionUtils.mapNotNull(new AlbumTrackConverter(album),
                trackAdapter.getData());
    }

    private void showError6(final String imgUrl) {
        // The cover gets a placeholder until its image arrives; a second load of the same URL,
        // with the shared transformation, becomes the header background once ready.
        ImageUtils.loadImage(headerBinding.coverImage, imgUrl,
                R.mipmap.jaltalor_loading_img_1_to_1, 8, 130, 130);
        ImageLoader.with(getActivity()).load(imgUrl).bitmapTransform(ImageUtils.getTransformation()).into(new ImageLoader.Target() {
            @Override
            public void onResourceReady(Drawable drawable) {
                headerBinding.headerRoot.setBackground(drawable);
            }
        });
    }
}
