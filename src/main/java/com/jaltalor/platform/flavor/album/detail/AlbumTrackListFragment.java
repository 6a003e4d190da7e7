/*
 * Shows an album's tracks inside a pay host, paging them in through AlbumTracksPresenter and
 * playing them on LocalAudioPlayer. onActivityCreated reads the album, VIP state, purchase mode
 * and paid track ids from the host before setupList builds the adapter, header and presenter,
 * because PayTrackAdapter reads those fields when it assigns row types. Presenter results come
 * back through trackCallback, which fills the adapter and ends the list's loading footer. Rows of
 * view type 3 or 4 send taps to the parent AlbumPayFragment's buy handler; other taps go to
 * PaidAlbumPusher.
 */
package com.jaltalor.platform.flavor.album.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.RecyclerListHolder;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.flavor.impl.push.PaidAlbumPusher;
import com.jaltalor.platform.flavor.wifi.adapter.AlbumDetailUi;
import com.jaltalor.platform.flavor.wifi.adapter.TrackAdapter;
import com.jaltalor.platform.flavor.wifi.adapter.item.TrackItem;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.pay.AlbumTracksPresenter;
import com.jaltalor.platform.pay.PagedListView;
import com.jaltalor.platform.tracking.ElementId;
import com.jaltalor.platform.tracking.TrackingUtils;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.base.adapter.decoration.ListItemDecoration;
import com.jaltalor.platform.ui.listener.SimpleItemClickListener;
import com.jaltalor.platform.ui.album2.AlbumDetailView;
import com.jaltalor.platform.ui.album2.AlbumPayFragment;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.PriceFormatter;
import com.jaltalor.platform.util.SettingsManager;
import com.jaltalor.platform.playerbinding.LocalPlayerHolder;
import com.jaltalor.platform.util.track.PaidTrackUtils;

import java.util.List;
import java.util.Set;

public class AlbumTrackListFragment extends BaseBindingFragment<RecyclerListHolder> implements AlbumDetailUi {
    private TrackAdapter adapter;
    private AlbumTracksPresenter trackPresenter;
    private Album albumInfo;
    /**
     * Read once in onActivityCreated and used by PayTrackAdapter, so it does not follow VIP
     * changes made while the fragment lives; buildPlayables queries UserSession again each time
     * instead.
     */
    private boolean isVip;
    /**
     * Result of PriceFormatter.isSingleItemPurchase for the album; when false, every row not
     * already given type 1 becomes type 2 or 4 in getItemViewType.
     */
    private boolean canPlayAll;
    /**
     * Paid track ids of the album as a set; contains() decides between types 2 and 4, or 1 and 3,
     * and the set is handed to PaidAlbumPusher when it is first created.
     */
    public Set<Long> paidTrackIds;
    /**
     * Created lazily by downloadTrack, so it captures paidTrackIds as they are at the first push.
     */
    private PaidAlbumPusher downloadHelper;
    private LocalPlayerHolder playQueueHelper;
    /**
     * Every data and error path calls loadComplete, so the list's load-more footer leaves its
     * loading state even when a page fails.
     */
    private PagedListView trackCallback = new PagedListView() {
        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
            bindingView.recyclerView.loadComplete();
        }

        @Override
        public void showFirstPage(List<Track> data) {
            // Clearing first makes a refresh, such as the one after a sort toggle, replace the
            // rows instead of appending to them.
            adapter.clear();
            adapter.addAll(data);
            adapter.notifyDataSetChanged();
            bindingView.recyclerView.loadComplete();
        }

        @Override
        public void appendPage(List<Track> data) {
            adapter.addAll(data);
            adapter.notifyDataSetChanged();
            bindingView.recyclerView.loadComplete();
        }

        @Override
        public void showError(String errorText) {
            bindingView.recyclerView.loadComplete();
        }
    };
    /**
     * Load-more asks the presenter for the next page; the presenter was built with trackCallback,
     * so results land in appendPage.
     */
    private XRecyclerView.LoadingListener loadMoreListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            trackPresenter.refresh();
        }

        @Override
        public void onLoadMore() {
            trackPresenter.loadNextPage();
        }
    };
    /**
     * The parent fragment must be an AlbumPayFragment for types 3 and 4, otherwise the cast throws
     * ClassCastException.
     */
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener = new SimpleItemClickListener() {
        public void handleTrackClick(int itemPosition, View view, Track data) {
            int itemViewType = adapter.getItemViewType(itemPosition);
            // Types 3 and 4 are rows that are neither authorized nor in paidTrackIds and did not
            // pass the VIP check in getItemViewType.
            if (itemViewType == 3 || itemViewType == 4) {
                AlbumPayFragment albumPayFragment = (AlbumPayFragment) getParentFragment();
                albumPayFragment.onTrackBuyClick(itemPosition, data);
            } else {
                downloadTrack(itemPosition);
            }
        }

        @Override
        public void onTrackClick(int itemPosition, View view, Object data) {
            handleTrackClick(itemPosition, view, (Track) data);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AlbumDetailView pay = AlbumPayFragment.findPayHost(this);
        // Without a host nothing below runs, so albumInfo, the adapter and the presenter stay
        // null; playTrack checks albumInfo for this case.
        if (pay == null) {
            return;
        }
        albumInfo = pay.getAlbum();
        UserSession.getInstance();
        isVip = UserSession.isVipActive();
        canPlayAll = PriceFormatter.isSingleItemPurchase(pay.getAlbum());
        paidTrackIds = PaidTrackUtils.toLongSet(pay.getAlbum().getPaidTrackIds());
        // Must exist before setupList, which registers the adapter as its listener.
        playQueueHelper = new LocalPlayerHolder(pay.getTitle(), PlayerExtra.TYPE_PAY_ALBUM);
        setupList(pay.getTitle());
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_pay_impl_list;
    }

    /**
     * Called with the host's title, which becomes both the adapter's key and the presenter's album
     * id.
     */
    private void setupList(String albumId) {
        adapter = new PayTrackAdapter(getContext(), albumId, this);
        adapter.setOnItemClickListener(itemClickListener);
        playQueueHelper.setListener(adapter);

        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.addItemDecoration(new ListItemDecoration(getContext()));
        bindingView.recyclerView.setAdapter(adapter);
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(true);
        bindingView.recyclerView.setLoadingListener(loadMoreListener);

        // The header's sort click reads trackPresenter only when clicked, so adding the header
        // before the presenter exists is fine; it does need albumInfo for the track count.
        addHeader();
        trackPresenter = new AlbumTracksPresenter(this, trackCallback);
        trackPresenter.setAlbumId(albumId);
        // Starts the first page load, whose result reaches trackCallback.
        trackPresenter.refresh();

        adapter.setPresenter(trackPresenter);
        // Child clicks route types 3 and 4 to the buy handler the same way row clicks do;
        // otherwise only the push icon acts and other child views are ignored.
        adapter.setOnItemChildClickListener(new ClickableItem.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int itemPosition) {
                int itemViewType = adapter.getItemViewType(itemPosition);
                if (itemViewType == 3 || itemViewType == 4) {
                    AlbumPayFragment albumPayFragment = (AlbumPayFragment) getParentFragment();
                    albumPayFragment.onTrackBuyClick(itemPosition, adapter.getItem(itemPosition));
                } else if (view.getId() == R.id.iv_push) {
                    downloadTrack(itemPosition);
                }
            }
        });
    }

    public void downloadTrack(int position) {
        if (downloadHelper == null) {
            downloadHelper = new PaidAlbumPusher(paidTrackIds);
        }
        // All currently loaded items are passed along with the tapped position, not just the
        // tapped track.
        downloadHelper.pushPaidAlbum(albumInfo, adapter.getItems(), position);
    }

    private List<Playable> buildPlayables() {
        // Paid content is used only when VIP is active at call time and the album is paid.
        boolean paidTrackContent = UserSession.isVipActive() && albumInfo.isPaid();
        return CollectionUtils.mapNotNull(new PaidTrackUtils.PlayableMapper(albumInfo.getAlbumKey(), albumInfo.getPaidTrackIds(), paidTrackContent), adapter.getItems());
    }

    /**
     * The track count comes from albumInfo, e.g. 25 gives the label "（共25首）".
     */
    private void addHeader() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.jaltalor_patch_track_list_header, null);
        final TextView sortView = (TextView) headerView.findViewById(R.id.tv_list_sort);
        final Drawable descIcon = DensityUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_daoxu);
        final Drawable ascIcon = DensityUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_shunxu);
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle the sort order and reload the list
                boolean descending = !trackPresenter.isActive();
                trackPresenter.setDescending(descending);
                trackPresenter.refresh();
                // The icon follows the newly chosen order: descIcon when descending, ascIcon
                // otherwise.
                sortView.setCompoundDrawables(descending ? descIcon : ascIcon, null, null, null);
                TrackingUtils.trackButtonShow(ElementId.ALBUM_DETAIL_LIST, null);
            }
        });
        ((TextView) headerView.findViewById(R.id.tv_track_count)).setText(String.format("（共%d首）", albumInfo.getTrackCount()));
        bindingView.recyclerView.addHeaderView(headerView);
    }

    @Override
    public boolean playTrack(int position) {
        if (albumInfo == null) {
            // Guards the case where onActivityCreated found no pay host.
            return false;
        }
        playQueueHelper.enableLocalMode();

        List<Playable> playables = buildPlayables();
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
        PlayerExtra extra = new PlayerExtra(albumInfo, String.valueOf(albumInfo.getId()), PlayerExtra.TYPE_PAY_ALBUM);
        // The player is already on this album's queue when its local tag matches. If the tapped
        // row is the current one, nothing is restarted: isPrepared() pauses or resumes it and
        // returns whether it was playing, so the method returns true when it resumed.
        if (extra.getTag().equals(LocalAudioPlayer.getCurrentPlayableName())) {
            if (player.getCurrentIndex() == position) {
                return !player.isPrepared();
            } else {
                // A different row of the same album still rebuilds the playlist from all loaded
                // items, so tracks appended by paging since the last play are included.
                player.setPlayList(playables, extra);
                player.playAt(position, true);
            }
        } else {
            // Another queue is current, so this album's list replaces it and playback starts at
            // the tapped position.
            player.setPlayList(playables, extra);
            player.playAt(position, true);
        }
        return true;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        // No loading overlay is supplied; the only loading state this class drives is the list
        // footer through loadComplete.
        return null;
    }

    /**
     * Inner class so it can read the fragment's isVip, albumInfo, canPlayAll and paidTrackIds.
     */
    public class PayTrackAdapter extends TrackAdapter {

        private final boolean vipAccess;

        public PayTrackAdapter(Context context, String albumKey, AlbumDetailUi ui) {
            super(context, albumKey, ui);
            // True when settings grant VIP-free access or the user was VIP when the adapter was
            // built.
            vipAccess = SettingsManager.getInstance(context).isAuthVipFree() || isVip;
        }

        @Override
        public int getItemViewType(int position) {
            Track data = getItem(position);
            // isVip makes vipAccess true as well, so this test amounts to isVip and a paid album.
            if (isVip && albumInfo.isPaid() && vipAccess) {
                return 1;
            }
            if (data.isAuthorized()) {
                return 1;
            }
            // && binds tighter than ||, so this reads as (paid and preview allowed and vipAccess)
            // or not single-item purchase.
            boolean showTryListen = albumInfo.isPaid() && albumInfo.isPreviewAllowed() && vipAccess || !canPlayAll;
            if (showTryListen) {
                if (paidTrackIds.contains(data.getDataId())) {
                    return 2;
                }
                return 4;
            }
            if (paidTrackIds.contains(data.getDataId())) {
                return 1;
            }
            return 3;
        }

        @Override
        protected BaseRecyclerAdapter.ViewHolder createViewFactory() {
            // Types 2 and 3 get their own layouts; types 1 and 4 both use the plain TrackItem, so
            // type 4 rows look normal but their taps go to the buy handler.
            return new BaseRecyclerAdapter.ViewFactory() {
                @Override
                public View createView(int viewType) {
                    if (viewType == 2) {
                        return new TryListenItemAdapter(context, source);
                    }
                    if (viewType == 3) {
                        return new NotPayItemAdapter(context, source);
                    }
                    return new TrackItem<>(context, source);
                }
            };
        }
    }

    /**
     * Differs from TrackItem only in its layout.
     */
    protected static class TryListenItemAdapter extends TrackItem {

        public TryListenItemAdapter(Context context, AlbumDetailUi ui) {
            super(context, ui);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_flavor_wifi_item_track_try_listen;
        }
    }

    /**
     * Differs from TrackItem only in its layout.
     */
    protected static class NotPayItemAdapter extends TrackItem {

        public NotPayItemAdapter(Context context, AlbumDetailUi ui) {
            super(context, ui);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_track_not_pay;
        }
    }
}
