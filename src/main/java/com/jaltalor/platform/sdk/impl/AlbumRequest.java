/*
 * Loads one album's details and its tracks, and reports them to an AlbumDetailPage. loadAlbum
 * stores the AlbumCore and switches on its type to pick one of five static loaders. Each loader
 * sets up a presenter with a callback, converts the response through the mappers below into an
 * XmlyAlbum and a list of XmlyTrack, and wraps the paging data in an AlbumPageInfo whose action
 * asks that same presenter for the next page. Every presenter receives this request's single
 * subscription, so cancel reaches every load started through it, including the second stage of
 * two-stage loads.
 */
package com.jaltalor.platform.sdk.impl;

import android.text.TextUtils;

import com.jaltalor.platform.api.response.album.AlbumBrowseResponse;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.api.response.album.model.AlbumPriceItem;
import com.jaltalor.platform.api.response.album.model.TrackModel;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.api.model.response.albumlist.AlbumListResponse;
import com.jaltalor.platform.api.model.response.albumlist.AlbumListResponse.AlbumItem;
import com.jaltalor.platform.api.model.response.albumlist.AlbumListResponse.PageInfo;
import com.jaltalor.platform.model.search.ColumnData.ColumnItem;
import com.jaltalor.platform.api.content.paid.PaidContentResponse.PaidTrackPage;
import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse.AlbumEntity;
import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse.AudioItem;
import com.jaltalor.platform.presenter.album.AlbumAudioPresenter;
import com.jaltalor.platform.presenter.album.AlbumAudioPresenter.AudioPageCallback;
import com.jaltalor.platform.presenter.album.AlbumBrowsePresenter;
import com.jaltalor.platform.presenter.album.AlbumBrowseView;
import com.jaltalor.platform.pay.AlbumTracksPresenter;
import com.jaltalor.platform.pay.BatchPaidAlbumPresenter;
import com.jaltalor.platform.pay.BatchPaidAlbumPresenter.PaidAlbumCallback;
import com.jaltalor.platform.presenter.listen.ListenListPagingPresenter;
import com.jaltalor.platform.presenter.listen.ListenListPresenter;
import com.jaltalor.platform.presenter.listen.ListenListPresenter.ListenListView;
import com.jaltalor.platform.home.SubjectPresenter;
import com.jaltalor.platform.home.SubjectView;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyAlbum.PayInfo;
import com.jaltalor.platform.sdk.XmlyAlbum.PriceType;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.XmlyResource;
import com.jaltalor.platform.sdk.XmlyTrack;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.List;

public class AlbumRequest implements XmlyRequest {

    /**
     * Receives every outcome from every loader: failures through onPageFailure, and the first page
     * and each later page through separate onPageSuccess calls.
     */
    private final XmlyResource.AlbumDetailPage detailPage;
    /**
     * This one object is handed to every presenter the loaders create, and cancel calls
     * removeSubscription on it.
     */
    private final SimpleSubscriptionEnable subscription;
    /**
     * Set by loadAlbum before dispatch; the SUBJECT path reads it to stamp the resulting album.
     */
    private AlbumCore albumCore;

    /**
     * A new subscription is made for each request, so cancelling one AlbumRequest does not touch
     * another.
     */
    public AlbumRequest(XmlyResource.AlbumDetailPage detailPage) {
        this.detailPage = detailPage;
        subscription = new SimpleSubscriptionEnable();
    }

    /**
     * Maps a browse response to a free album; type ALBUM matches the loadAlbum branch that uses
     * AlbumBrowsePresenter.
     */
    public static class AlbumDetailMapper implements Converter<AlbumBrowseResponse, XmlyAlbum> {

        /**
         * The numeric id is turned into a string, for example 123 becomes "123", and that string
         * also keys the AlbumCore. The result is always marked free and subscribable.
         */
        @Override
        public XmlyAlbum convert(AlbumBrowseResponse item) {
            XmlyAlbum album = new XmlyAlbum();
            album.setAlbumId(String.valueOf(item.getId()));
            album.setAlbumName(item.getTitle());
            album.setAlbumImgUrl(item.getCoverUrl());
            album.setTotalTracks(item.getTotalCount());
            album.setShouldPaid(false);
            album.setAlbumCore(new AlbumCore(album.getAlbumId(), AlbumCore.Type.ALBUM));
            album.setShouldSubscribe(true);
            album.setPlayCount(item.getPlayCount());
            album.setAnnouncerName(item.getAnnouncerName());
            album.setAlbumIntro(item.getIntro());
            return album;
        }
    }

    /**
     * Used by three loaders. loadAlbumDetail and loadAlbumTracks pass false, and loadPaidAlbum
     * passes whether the album is paid.
     */
    public static class DetailTrackMapper implements Converter<Track, XmlyTrack> {
        /**
         * Gates the paid flag on each track. Without it, even unauthorized tracks stay free.
         */
        private boolean paidAllowed;

        public DetailTrackMapper(boolean paidAllowed) {
            this.paidAllowed = paidAllowed;
        }

        @Override
        public XmlyTrack convert(Track item) {
            XmlyTrack track = new XmlyTrack();
            track.setId(String.valueOf(item.getDataId()));
            track.setTitle(item.getTrackTitle());
            // A missing announcer leaves the artist null instead of failing.
            track.setArtist(item.getAnnouncer() == null ? null : item.getAnnouncer().getNickname());
            track.setImgUrl(item.getCoverUrl());
            // A track is marked paid only when paid tracks are allowed and the user is not
            // authorized. For example, allowed and unauthorized gives true, allowed and authorized
            // gives false, and not allowed always gives false.
            track.setShouldPaid(paidAllowed && !item.isAuthorized());
            track.setDuration(item.getDuration());
            track.setPlayCount(item.getPlayCount());
            // The download size is narrowed to int by a cast.
            track.setSize((int) item.getDownloadSize());
            TrackModel trackModel = item.getAlbum();
            // Album id and title are filled only when the track carries album data. Otherwise they
            // stay unset.
            if (null != trackModel) {
                track.setAlbumId(String.valueOf(trackModel.getAlbumId()));
                track.setAlbumTitle(trackModel.getAlbumTitle());
            }
            return track;
        }
    }

    /**
     * Shared by search and related-album requests; paid albums get type ALBUM_PAY so loadAlbum later
     * routes them to the paid loader.
     */
    public static class SearchAlbumMapper implements Converter<Album, XmlyAlbum> {

        /**
         * Shared by search, related-album and paid-album loading. The numeric id becomes a string,
         * and trackCount is cast to int.
         */
        @Override
        public XmlyAlbum convert(Album item) {
            XmlyAlbum album = new XmlyAlbum();
            album.setAlbumId(String.valueOf(item.getId()));
            album.setAlbumName(item.getTitle());
            album.setAlbumImgUrl(item.getCoverUrl());
            album.setTotalTracks((int) item.getTrackCount());
            album.setShouldPaid(item.isPaid());
            if (item.isPaid()) {
                album.setAlbumCore(new AlbumCore(album.getAlbumId(), AlbumCore.Type.ALBUM_PAY));
            } else {
                album.setAlbumCore(new AlbumCore(album.getAlbumId(), AlbumCore.Type.ALBUM));
            }
            album.setShouldSubscribe(true);
            album.setPlayCount(item.getPlayCount());
            // With no announcer, the announcer name is null.
            album.setAnnouncerName(item.getAnnouncer() != null ? item.getAnnouncer().getNickname() : null);
            album.setAlbumIntro(item.getIntro());
            return album;
        }
    }

    /**
     * Track fields come from the item. The album id, title and fallback cover come from the album
     * item passed to the constructor, which loadStationAlbum supplies from the same response.
     */
    private static class AlbumTrackMapper implements Converter<AlbumListResponse.Track, XmlyTrack> {
        private final AlbumItem albumInfo;

        public AlbumTrackMapper(AlbumItem albumInfo) {
            this.albumInfo = albumInfo;
        }

        @Override
        public XmlyTrack convert(AlbumListResponse.Track item) {
            XmlyTrack track = new XmlyTrack();
            track.setId(String.valueOf(item.getId()));
            track.setTitle(item.getTitle());
            track.setArtist(item.getArtist());
            // TextUtils.isEmpty is true for both null and "". In either case the album cover
            // stands in for the track image.
            track.setImgUrl(TextUtils.isEmpty(item.getImgUrl()) ? albumInfo.getCoverUrl() : item.getImgUrl());
            track.setShouldPaid(false);
            track.setDuration(item.getDuration());
            track.setPlayCount(item.getPlayCount());
            // The size is set to 0 and the track is marked free, whatever the item holds.
            track.setSize(0);
            track.setAlbumId(String.valueOf(albumInfo.getId()));
            track.setAlbumTitle(albumInfo.getName());
            return track;
        }
    }

    /**
     * Takes the track total from its constructor, because loadStationAlbum reads it from the track
     * page's total count and not from the album item.
     */
    private static class AlbumSummaryMapper implements Converter<AlbumListResponse.AlbumItem, XmlyAlbum> {
        private final int totalTracks;

        public AlbumSummaryMapper(int totalTracks) {
            this.totalTracks = totalTracks;
        }

        @Override
        public XmlyAlbum convert(AlbumListResponse.AlbumItem item) {
            XmlyAlbum album = new XmlyAlbum();
            album.setAlbumId(String.valueOf(item.getId()));
            album.setAlbumName(item.getName());
            album.setAlbumImgUrl(item.getCoverUrl());
            album.setTotalTracks(totalTracks);
            album.setShouldPaid(false);
            // XIAOYA_ALBUM routes back to loadStationAlbum on a later loadAlbum call.
            album.setAlbumCore(new AlbumCore(album.getAlbumId(), AlbumCore.Type.XIAOYA_ALBUM));
            album.setShouldSubscribe(false);
            // The play count is set to 0 and subscribing is off for this source.
            album.setPlayCount(0L);
            album.setAnnouncerName(item.getAnnouncerName());
            album.setAlbumIntro(item.getIntro());
            return album;
        }
    }

    /**
     * loadAlbumDetail builds this with 0 tracks, and each later page overwrites that count on the
     * same album object.
     */
    private static class AlbumInfoMapper implements Converter<ColumnItem, XmlyAlbum> {
        private final int totalTracks;

        public AlbumInfoMapper(int totalTracks) {
            this.totalTracks = totalTracks;
        }

        @Override
        public XmlyAlbum convert(ColumnItem item) {
            XmlyAlbum album = new XmlyAlbum();
            album.setAlbumId(String.valueOf(item.getId()));
            album.setAlbumName(item.getTitle());
            album.setAlbumImgUrl(item.getCoverUrl());
            album.setTotalTracks(totalTracks);
            album.setShouldPaid(false);
            // TRACK_LISTEN_LIST routes back to loadAlbumDetail.
            album.setAlbumCore(new AlbumCore(album.getAlbumId(), AlbumCore.Type.TRACK_LISTEN_LIST));
            album.setShouldSubscribe(false);
            album.setPlayCount(0L);
            // The column's subtitle is used as the announcer name.
            album.setAnnouncerName(item.getSubTitle());
            album.setAlbumIntro(item.getIntro());
            return album;
        }
    }

    /**
     * Loads in two stages. ListenListPresenter first loads the column for the album id. Only in
     * onColumnLoaded is the album built and a ListenListPagingPresenter started for its tracks.
     * Errors from either stage reach detailPage wrapped in a JaltalorException.
     */
    private static void loadAlbumDetail(String albumId, AlbumRequest req) {
        ListenListPresenter presenter = new ListenListPresenter(req.subscription, new ListenListView() {
            @Override
            public void onError(String s) {
                req.detailPage.onPageFailure(new JaltalorException(s));
            }

            @Override
            public void onColumnLoaded(ColumnItem albumInfo) {
                // The album is built once and captured by the paging callback, so every page
                // reports the same instance.
                XmlyAlbum album = new AlbumInfoMapper(0).convert(albumInfo);
                ListenListPagingPresenter pagingPresenter = new ListenListPagingPresenter(req.subscription, null);
                pagingPresenter.setListener(new ListenListPagingPresenter.PagingCallback<Track>() {
                    @Override
                    public void onPageLoaded(List<Track> tracks, int currentPage, int totalPage, int totalCount) {
                        // Each page overwrites the placeholder 0 with the server's total count.
                        // For example, a page reporting 57 tracks sets totalTracks to 57 before
                        // the album is delivered.
                        album.setTotalTracks(totalCount);
                        // Passing false means no track from this source is ever marked paid.
                        List<XmlyTrack> xmlyTracks = CollectionUtils.mapNotNull(new DetailTrackMapper(false), tracks);
                        // The action calls back into the same paging presenter, whose next page
                        // comes back through this same onPageLoaded.
                        AlbumPageInfo page = new AlbumPageInfo(totalCount, totalPage, currentPage, new Runnable() {
                            @Override
                            public void run() {
                                pagingPresenter.loadNextPage();
                            }
                        });
                        req.detailPage.onPageSuccess(album, xmlyTracks, page);
                    }

                    @Override
                    public void onError(String msg) {
                        req.detailPage.onPageFailure(new JaltalorException(msg));
                    }
                });
                // The id must be set before load, because load reads it to build the request.
                pagingPresenter.setAlbumId(albumId);
                pagingPresenter.load();
            }
        });
        // Starts stage one. Stage two begins only after the column has arrived.
        presenter.setAlbumId(albumId);
        presenter.load();
    }

    /**
     * Uses AlbumBrowsePresenter and passes the album id through setCategoryId. A fresh album is
     * built from each response, so every page delivers a new XmlyAlbum instance.
     */
    private static void loadAlbumTracks(String albumId, AlbumRequest req) {
        AlbumBrowsePresenter presenter = new AlbumBrowsePresenter(req.subscription, null);
        presenter.setView(new AlbumBrowseView() {
            @Override
            public void showAlbums(AlbumBrowseResponse resp) {
                XmlyAlbum album = new AlbumDetailMapper().convert(resp);
                // Tracks are mapped with paid disabled, which matches AlbumDetailMapper marking
                // the album free.
                List<XmlyTrack> tracks = CollectionUtils.mapNotNull(new DetailTrackMapper(false), resp.getTracks());
                AlbumPageInfo page = new AlbumPageInfo(resp.getTotalCount(), resp.getTotalPage(), resp.getCurrentPage(), new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadNextPage();
                    }
                });
                req.detailPage.onPageSuccess(album, tracks, page);
            }

            @Override
            public void onLastPage() {

            }

            @Override
            public void appendAlbums(AlbumBrowseResponse resp) {
                // Later pages go through the same path as the first, so detailPage gets one
                // onPageSuccess for each page and no merged list.
                showAlbums(resp);
            }

            @Override
            public void showError(String msg) {
                req.detailPage.onPageFailure(new JaltalorException(msg));
            }
        });
        presenter.setCategoryId(albumId);
        presenter.reload();
    }

    /**
     * One callback delivers the album info and its track page together. requestPage fetches the
     * first page, and the page action calls loadNextPage on the same presenter.
     */
    private static void loadStationAlbum(String albumId, AlbumRequest req) {
        AlbumAudioPresenter presenter = new AlbumAudioPresenter(req.subscription, null);
        presenter.setListener(new AudioPageCallback() {

            @Override
            public void onError(String msg) {
                req.detailPage.onPageFailure(new JaltalorException(msg));
            }

            @Override
            public void onPageLoaded(AlbumItem info, PageInfo trackPage) {
                // The album's track total comes from the page's total count, because
                // AlbumSummaryMapper takes it as a constructor argument.
                XmlyAlbum album = new AlbumSummaryMapper(trackPage.getTotalCount()).convert(info);
                List<XmlyTrack> tracks = CollectionUtils.mapNotNull(new AlbumTrackMapper(info), trackPage.getTracks());
                AlbumPageInfo page = new AlbumPageInfo(trackPage.getTotalCount(), trackPage.getTotalPage(), trackPage.getCurrentPage(), new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadNextPage();
                    }
                });
                req.detailPage.onPageSuccess(album, tracks, page);
            }

        });
        presenter.setAlbumId(albumId);
        presenter.requestPage();
    }

    /**
     * Loads in two stages. BatchPaidAlbumPresenter first fetches the album by id. Its
     * onAlbumLoaded then builds the album with pay info and starts an AlbumTracksPresenter, whose
     * refresh loads the first track page.
     */
    private static void loadPaidAlbum(String albumId, AlbumRequest req) {
        BatchPaidAlbumPresenter albumPresenter = new BatchPaidAlbumPresenter(req.subscription, new PaidAlbumCallback() {
            @Override
            public void onError(String msg) {
                req.detailPage.onPageFailure(new JaltalorException(msg));
            }

            @Override
            public void onAlbumLoaded(Album pdAlbum) {
                // SearchAlbumMapper gives a paid album an ALBUM_PAY core and a free one an ALBUM
                // core.
                XmlyAlbum album = new SearchAlbumMapper().convert(pdAlbum);
                album.setPayInfo(buildPayInfo(pdAlbum));
                AlbumTracksPresenter presenter = new AlbumTracksPresenter(req.subscription, null);
                presenter.setListener(new AlbumTracksPresenter.AlbumTracksCallback() {
                    @Override
                    public void onError(Exception e) {
                        // This stage hands on the presenter's Exception as it is. The other
                        // failures wrap a message string in a JaltalorException.
                        req.detailPage.onPageFailure(e);
                    }

                    @Override
                    public void onPageLoaded(PaidTrackPage paidTracksPage) {
                        // Passing the album's paid flag means unauthorized tracks are marked paid
                        // only in a paid album.
                        List<XmlyTrack> tracks = CollectionUtils.mapNotNull(new DetailTrackMapper(pdAlbum.isPaid()), paidTracksPage.getPaidTracks());
                        AlbumPageInfo page = new AlbumPageInfo(paidTracksPage.getTotalCount(), paidTracksPage.getTotalPage(), paidTracksPage.getCurrentPage(), new Runnable() {
                            @Override
                            public void run() {
                                presenter.loadNextPage();
                            }
                        });
                        req.detailPage.onPageSuccess(album, tracks, page);
                    }
                });
                presenter.setAlbumId(albumId);
                presenter.refresh();
            }

            // Copies only the first price item into the PriceType. When the list is empty by
            // DensityUtils.isEmpty, get(0) is skipped and no price type is set.
            private PayInfo buildPayInfo(Album pdAlbum) {
                PayInfo payInfo = new PayInfo();
                payInfo.setAlbumRichIntro(pdAlbum.getRichIntro());
                payInfo.setFreeTrackIds(pdAlbum.getFreeTrackIds());
                if (!DensityUtils.isEmpty(pdAlbum.getPriceItems())) {
                    AlbumPriceItem priceItem = pdAlbum.getPriceItems().get(0);
                    PriceType priceType = new PriceType();
                    priceType.setPriceType(priceItem.getPriceType());
                    priceType.setPrice(priceItem.getPrice());
                    priceType.setDiscountedPrice(priceItem.getDiscountedPrice());
                    priceType.setPriceUnit(priceItem.getPriceUnit());
                    payInfo.setPriceType(priceType);
                }
                return payInfo;
            }

        });
        albumPresenter.loadBatchPaidAlbums(albumId);
    }

    /**
     * Loads the album through SubjectPresenter, keyed by setTag with the album id. interceptResult
     * builds the whole result from one AlbumEntity and reports it as a single page.
     */
    private static void loadTrackAlbum(String albumId, AlbumRequest req) {
        SubjectPresenter presenter = new SubjectPresenter(req.subscription, new SubjectView() {

            @Override
            public void showItems(List list) {

            }

            @Override
            public void showError(String s) {
                req.detailPage.onPageFailure(new JaltalorException(s));
            }

            @Override
            public boolean interceptResult(AlbumEntity entity) {
                // req.albumCore is read when this callback runs, not when the load started. If
                // loadAlbum runs again on the same instance first, this result carries the newer
                // core.
                XmlyAlbum album = new AlbumCoreMapper(req.albumCore).convert(entity);
                // The constructor takes the name first and then the id, in that order.
                List<XmlyTrack> tracks = CollectionUtils.mapNotNull(new PlayTrackMapper(album.getAlbumName(), album.getAlbumId()), entity.getAudios());
                // All audios arrive at once, so the page is 1 of 1 and its next-page action is
                // empty. For example, 12 audios give AlbumPageInfo(12, 1, 1) with nothing to load
                // next.
                AlbumPageInfo page = new AlbumPageInfo(null == entity.getAudios() ? 0 : entity.getAudios().size(), 1, 1, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                req.detailPage.onPageSuccess(album, tracks, page);
                return true;
            }
        });
        presenter.setTag(albumId);
        presenter.loadSubject();
    }

    /**
     * Album id and title come from the constructor and not from the item. The track id is the
     * item's origin id, used as it is.
     */
    static class PlayTrackMapper implements Converter<AudioItem, XmlyTrack> {
        private final String albumId;
        private final String albumName;

        public PlayTrackMapper(String albumName, String albumId) {
            this.albumId = albumId;
            this.albumName = albumName;
        }

        @Override
        public XmlyTrack convert(AudioItem item) {
            XmlyTrack track = new XmlyTrack();
            track.setId(item.getOriginId());
            track.setTitle(item.getName());
            track.setArtist(item.getArtist());
            track.setImgUrl(item.getImgUrl());
            track.setShouldPaid(false);
            track.setDuration(item.getDuration());
            track.setPlayCount(item.getPlaysCount());
            track.setSize(0);
            track.setAlbumId(albumId);
            track.setAlbumTitle(albumName);
            return track;
        }
    }

    /**
     * Stamps the AlbumCore it is given instead of building one, so the album keeps the type and id
     * that loadAlbum received.
     */
    static class AlbumCoreMapper implements Converter<AlbumEntity, XmlyAlbum> {
        private AlbumCore albumCore;

        public AlbumCoreMapper(AlbumCore albumCore) {
            this.albumCore = albumCore;
        }

        @Override
        public XmlyAlbum convert(AlbumEntity entity) {
            XmlyAlbum album = new XmlyAlbum();
            album.setAlbumId(String.valueOf(entity.getId()));
            album.setAlbumName(entity.getName());
            album.setAlbumImgUrl(entity.getCoverUrl());
            // The track total is the size of the audio list, or 0 when that list is null.
            album.setTotalTracks(entity.getAudios() == null ? 0 : entity.getAudios().size());
            album.setShouldPaid(false);
            album.setAlbumCore(albumCore);
            album.setShouldSubscribe(false);
            // The entity's play count is turned into a number through DensityUtils.parseCount.
            album.setPlayCount(DensityUtils.parseCount(entity.getPlayCount()));
            album.setAnnouncerName(entity.getAuthorName());
            album.setAlbumIntro(entity.getDescription());
            return album;
        }
    }

    /**
     * Works both before and after loadAlbum, because the subscription exists from construction.
     */
    @Override
    public void cancel() {
        subscription.removeSubscription();
    }

    /**
     * Returns this so the caller can cancel. Returns null for an unrecognized type, and then
     * starts no load, though albumCore has already been stored. For example, type SUBJECT with id
     * "42" runs loadTrackAlbum("42", this).
     */
    public XmlyRequest loadAlbum(AlbumCore albumCore) {
        // Must be stored before dispatch, because loadTrackAlbum's callback reads it
        // asynchronously.
        this.albumCore = albumCore;
        // dispatch on the album source type
        switch (albumCore.getType()) {
            case AlbumCore.Type.ALBUM_PAY:
                loadPaidAlbum(albumCore.getAlbumId(), this);
                break;
            case AlbumCore.Type.ALBUM:
                loadAlbumTracks(albumCore.getAlbumId(), this);
                break;
            case AlbumCore.Type.SUBJECT:
                loadTrackAlbum(albumCore.getAlbumId(), this);
                break;
            case AlbumCore.Type.XIAOYA_ALBUM:
                loadStationAlbum(albumCore.getAlbumId(), this);
                break;
            case AlbumCore.Type.TRACK_LISTEN_LIST:
                loadAlbumDetail(albumCore.getAlbumId(), this);
                break;
            default:
                return null;
        }
        return this;
    }
}
