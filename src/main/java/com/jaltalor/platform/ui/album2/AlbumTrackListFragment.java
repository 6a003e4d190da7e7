/*
 * Shows the album's tracks as a paged list under AlbumPayFragment. Each row is marked playable,
 * trial or unpurchased, and a tap either plays it or goes to purchase. onActivityCreated resolves
 * the host through AlbumPayFragment.findPayHost, which here means the parent AlbumPayFragment,
 * then reads the album, VIP status, purchase mode and purchased track ids before setupList wires
 * the adapter, paging listener, sort header and presenter. The presenter delivers pages through
 * loadCallback into the adapter. The adapter's view type decides whether a tap goes to the
 * parent's onTrackBuyClick or builds a playlist for LocalAudioPlayer.
 */
package com.jaltalor.platform.ui.album2;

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
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.pay.AlbumTracksPresenter;
import com.jaltalor.platform.pay.PagedListView;
import com.jaltalor.platform.tracking.ElementId;
import com.jaltalor.platform.tracking.TrackingUtils;
import com.jaltalor.platform.ui.adapter.AlbumAdapter;
import com.jaltalor.platform.ui.holder.TrackViewHolder;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.decoration.ListItemDecoration;
import com.jaltalor.platform.ui.helper.ItemClickAdapter;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.PriceFormatter;
import com.jaltalor.platform.util.SettingsManager;
import com.jaltalor.platform.playerbinding.LocalPlayerHolder;
import com.jaltalor.platform.util.playlist.PlaylistUtils;

import java.util.List;
import java.util.Set;

public class AlbumTrackListFragment extends BaseBindingFragment<RecyclerListHolder> {

    /**
     * Loads track pages and owns the sort order; it is created in setupList.
     */
    private AlbumTracksPresenter presenter;

    /**
     * Ids parsed from the album's extra text. They separate purchased rows (view types 1 and 2)
     * from unpurchased ones (3 and 4).
     */
    public Set<Long> purchasedTrackIds;
    /**
     * VIP status captured once at creation; buildPlayables reads UserSession again instead.
     */
    private boolean vipMode;
    /**
     * True for single-item purchase albums, which use view types 1 and 3 instead of 2 and 4 for
     * the tracks they cover.
     */
    private boolean paidAlbum;
    /**
     * Created with the host title. The adapter is registered as its listener, and it switches to
     * local mode just before playback starts.
     */
    private LocalPlayerHolder pageLoader;
    private Album album;
    private AlbumAdapter adapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final AlbumDetailView host = AlbumPayFragment.findPayHost(this);
        // All fields stay null without a host, and no list is set up.
        if (host == null) {
            return;
        }
        album = host.getAlbum();
        vipMode = UserSession.isVipActive();
        paidAlbum = PriceFormatter.isSingleItemPurchase(host.getAlbum());
        purchasedTrackIds = PlaylistUtils.parseIds(host.getAlbum().getExtraText());
        pageLoader = new LocalPlayerHolder(host.getTitle(), PlayerExtra.TYPE_PAY_ALBUM);
        setupList(host.getTitle());
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_pay_impl_list;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return null;
    }

    private void setupList(String title) {
        // The host title is what both the adapter and the presenter receive as their album id.
        adapter = new TrackListAdapter(getContext(), title);
        adapter.setOnItemClickListener(itemListener);
        pageLoader.setListener(adapter);
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.addItemDecoration(new ListItemDecoration(getContext()));
        bindingView.recyclerView.setAdapter(adapter);
        // Only load-more is enabled; reaching the end of the list calls the presenter's
        // loadNextPage through scrollListener.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(true);
        bindingView.recyclerView.setLoadingListener(scrollListener);
        // The header reads album.getTrackCount(), so album must already be set here.
        addSortHeader();
        presenter = new AlbumTracksPresenter(this, loadCallback);
        presenter.setAlbumId(title);
        // Requests the first page; the results arrive through loadCallback.showFirstPage.
        presenter.refresh();
        adapter.bindPresenter(presenter);
    }

    private void addSortHeader() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.jaltalor_patch_track_list_header, null);
        final TextView tvListSort = (TextView) view.findViewById(R.id.tv_list_sort);
        final Drawable daoxu = DensityUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_daoxu);
        final Drawable shunxu = DensityUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_shunxu);
        tvListSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the presenter's flag and reloads from the first page. The icon shows
                // jaltalor_album_detail_btn_daoxu while the flag is true and
                // jaltalor_album_detail_btn_shunxu otherwise.
                boolean isActive = !presenter.isActive();
                presenter.setDescending(isActive);
                presenter.refresh();
                tvListSort.setCompoundDrawables(isActive ? daoxu : shunxu, null, null, null);
                TrackingUtils.trackButtonShow(ElementId.ALBUM_DETAIL_LIST, null);
            }
        });
        TextView tvTrackCount = (TextView) view.findViewById(R.id.tv_track_count);
        // Shows the album's track count from its metadata, not the number of rows loaded.
        tvTrackCount.setText(String.format("（共%d首）", album.getTrackCount()));
        bindingView.recyclerView.addHeaderView(view);
    }

    private XRecyclerView.LoadingListener scrollListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            presenter.refresh();
        }

        @Override
        public void onLoadMore() {
            presenter.loadNextPage();
        }
    };

    private BaseRecyclerAdapter.OnItemClickListener itemListener = new ItemClickAdapter() {
        @Override
        public void onItemClick(int position, View itemView, Object data) {
            onTrackClick(position, itemView, (Track) data);
        }

        public void onTrackClick(int position, View v, final Track data) {
            // View types 3 and 4 are unpurchased rows, which are handed to the parent
            // AlbumPayFragment instead of being played.
            int viewType = adapter.getItemViewType(position);
            if (viewType == 3 || viewType == 4) {
                ((AlbumPayFragment) getParentFragment()).onTrackBuyClick(position, data);
                return;
            }
            pageLoader.enableLocalMode();
            LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
            // Describes the loaded range for the player: total count and pages, pages 1 through
            // the current page, and the album's extra text and id.
            PlaylistPage page = new PlaylistPage(
                    presenter.getTotalCount(),
                    presenter.getTotalPages())
                    .setStartPageIndex(1)
                    .setEndPageIndex(presenter.getCurrentPage())
                    .setExtraText(album.getExtraText())
                    .setPageId(2, String.valueOf(album.getId()));
            // The playlist is built from every item the adapter holds, so it covers all pages
            // loaded so far.
            List<Playable> items = buildPlayables();
            player.setPlayList(items, new PlayerExtra(album, page, String.valueOf(album.getId()), PlayerExtra.TYPE_PAY_ALBUM));
            player.playAt(position, true);
            NavigationHelper.startMusicPlayerActivity3(getActivity());
            TrackingUtils.trackButtonShow(ElementId.ALBUM_DETAIL_ITEM_AUDIO, "index_" + position);
        }

        private List<Playable> buildPlayables() {
            // Trial mode is set only when the user is VIP at the time of the tap and the album is
            // trialable.
            boolean trial = UserSession.isVipActive() && album.isTrialable();
            return CollectionUtils.mapNotNull(new PlaylistUtils.Params(album.getCoverUrl(),
                    album.getExtraText(), trial), adapter.getItems());
        }
    };

    /**
     * Each terminal callback calls loadComplete to end the list's loading state, so another
     * load-more can start.
     */
    private PagedListView loadCallback = new PagedListView() {
        @Override
        public void showLoading() {
        }

        @Override
        public void showError(String msg) {
            bindingView.recyclerView.loadComplete();
        }

        @Override
        public void hideLoading() {
            bindingView.recyclerView.loadComplete();
        }

        @Override
        public void showFirstPage(List<Track> items) {
            // A first page replaces all rows, which is how the sort toggle's refresh reorders the
            // list.
            adapter.clearItems();
            adapter.addItems(items);
            adapter.notifyDataSetChanged();
            bindingView.recyclerView.loadComplete();
        }

        @Override
        public void appendPage(List<Track> items) {
            adapter.addItems(items);
            adapter.notifyDataSetChanged();
            bindingView.recyclerView.loadComplete();
        }
    };

    /**
     * Maps each track to a row layout from the album flags, the user's VIP status and the
     * purchased id set.
     */
    public class TrackListAdapter extends AlbumAdapter {
        private final boolean showVipBadge;

        public TrackListAdapter(Context context, String albumId) {
            super(context, albumId);
            // True when the auth-paid setting is on or the user was VIP at creation.
            showVipBadge = SettingsManager.getInstance(context).isAuthPaid() || vipMode;
        }

        /**
         * For example, a non-VIP user without auth-paid, on a single-item album, with an
         * unauthorized track whose id is absent, falls to the last branch and gets 3. The same
         * track on a non-single-item album gets 4.
         */
        @Override
        public int getItemViewType(int position) {
            Object data = getItem(position);
            final Track track = (Track) data;
            int viewType;
            // Because showVipBadge is already true whenever vipMode is, this first test reduces to
            // a VIP user on a trialable album. Every such row gets type 1.
            if (vipMode && album.isTrialable() && showVipBadge) {
                viewType = 1;
            } else if (track.isAuthorized()) {
                // 已购单曲
                viewType = 1;
            } else {
                // Trialable, partial-paid albums with the badge enabled use the 2/4 pair even when
                // the album is single-item.
                boolean trailPartialVip = album.isTrialable() && album.isPartialPaid()
                        && showVipBadge;
                // In this pair, listed ids get the trial layout (2). Others get type 4, which
                // keeps the normal layout but routes taps to purchase.
                if (trailPartialVip || !paidAlbum) {
                    if (purchasedTrackIds.contains(track.getDataId())) {
                        viewType = 2;
                    } else {
                        viewType = 4;
                    }
                } else {
                    // For single-item albums, listed ids count as purchased (1) and others get the
                    // not-paid layout (3).
                    if (purchasedTrackIds.contains(track.getDataId())) {
                        viewType = 1;
                    } else {
                        viewType = 3;
                    }
                }
            }
            return viewType;
        }

        @Override
        protected BaseRecyclerAdapter.ViewFactory createViewFactory() {
            // Types 1 and 4 share the plain TrackViewHolder; only 2 and 3 get their own layouts.
            return new BaseRecyclerAdapter.SimpleViewFactory() {
                @Override
                public View createView(int viewType) {
                    if (viewType == 2) {
                        return new TryListenItemHolder(context);
                    } else if (viewType == 3) {
                        return new NotPayItemHolder(context);
                    } else {
                        return new TrackViewHolder<>(context);
                    }
                }
            };
        }
    }

    /**
     * Differs from TrackViewHolder only in its layout, and is used for view type 2.
     */
    protected static class TryListenItemHolder extends TrackViewHolder {
        public TryListenItemHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_track_try_listen;
        }
    }

    /**
     * Differs from TrackViewHolder only in its layout, and is used for view type 3.
     */
    protected static class NotPayItemHolder extends TrackViewHolder {
        public NotPayItemHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_track_not_pay;
        }
    }
}
