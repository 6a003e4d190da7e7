/*
 * Maps a layout resource id to the holder that indexes that layout's views. create compares the id
 * with each known layout in turn, builds the matching holder from the same inflater and id, and
 * returns it typed as whatever LayoutHolder subtype the caller expects. An id with no branch
 * yields null, so a new layout gets a holder only after a branch is added here.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;

import com.jaltalor.platform.R;

/**
 * Has no fields and one static method, so it needs no instance and keeps no state between calls.
 */
public class ViewHolderFactory {
    /**
     * The cast to SV is unchecked. Erasure turns it into a check against LayoutHolder only, so a
     * caller that assigns the result to the wrong holder type gets ClassCastException at its own
     * assignment, not inside this method. Ids are tested with == in order and the first equal one
     * wins, so a second branch for the same id could never be reached. Every branch passes
     * layoutId on unchanged, so each holder receives exactly the id that selected it.
     */
    public static <SV extends LayoutHolder> SV create(LayoutInflater inflater, int layoutId, Object object, boolean needAttach) {
        // Example: passing R.layout.jaltalor_fragment_subject_loading stops at this first test and
        // returns a SubjectLoadingHolder holding that layout's title view and loading frame.
        if (layoutId == R.layout.jaltalor_fragment_subject_loading) {
            return (SV) new SubjectLoadingHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_album_pay_impl_detail) {
            return (SV) new RichTextHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_flavor_wifi_fragment_album_detail_header) {
            return (SV) new AlbumHeaderHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_downloading) {
            return (SV) new SimpleRecyclerHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_download_manager) {
            return (SV) new TitleTabHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_search) {
            // The search layout maps to SearchHolder, and all fifteen of that holder's view ids
            // must be present in the layout for none of its fields to be null.
            return (SV) new SearchHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_base_channel) {
            return (SV) new DynPageRecyclerHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_search_track) {
            return (SV) new SearchTrackHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_subscribed_album_list) {
            return (SV) new SubscribedAlbumListHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_album_list) {
            return (SV) new TitleXRecyclerHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_top_news) {
            // The top news layout and the my FM item layout, mapped a few branches apart, both get
            // holders that read the play-state, buffering, previous and next controls under the
            // same ids.
            return (SV) new TopNewsHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_my_fm) {
            return (SV) new MyFmHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_album_pay_impl) {
            return (SV) new AlbumDetailPageHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_listen_list_detail_header) {
            return (SV) new AlbumHeaderHolder2(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_my_fm_item) {
            return (SV) new MyFmItemHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_downloaded) {
            return (SV) new PlainRecyclerHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_search_noresult) {
            // The no-result page and its header are separate layouts with separate holders, each
            // chosen by its own id.
            return (SV) new SearchNoResultHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_search_noresult_head) {
            return (SV) new SearchNoResultHeadHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_album_loading) {
            return (SV) new TitleLoadingHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_all_subject_catagory) {
            return (SV) new TitleRecyclerViewHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_content_music) {
            return (SV) new MainTitleHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_album_classify_list) {
            return (SV) new XRecyclerHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_jump_channel) {
            return (SV) new TitleContentHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_vip_buy) {
            return (SV) new VipCenterHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_downloaded_album_detail_header) {
            return (SV) new AlbumInfoHeaderHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_album_category) {
            return (SV) new TitleRecyclerHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_track_list) {
            return (SV) new TrackListHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_album_pay_impl_list) {
            return (SV) new RecyclerListHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_music) {
            // MusicHolder casts its frame explicitly, so this layout must hold a SkinFrameLayout
            // under layout_fragment_music_root, or construction throws.
            return (SV) new MusicHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_base_recycler_header) {
            return (SV) new HeaderRecyclerHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_user_setting) {
            return (SV) new LogoutHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_downloaded_album_detail_content) {
            return (SV) new RecyclerHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_album_detail_list) {
            return (SV) new XRecyclerListHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_subject_album_detail_header) {
            return (SV) new SubjectAlbumDetailHeaderHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_base_header_title_bar) {
            return (SV) new TitleBarHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_album_detail_header) {
            return (SV) new AlbumHeaderSimpleHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_album_detail_intro) {
            return (SV) new AlbumIntroHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_album_classify) {
            return (SV) new SelectClassifyHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_search_album) {
            return (SV) new SearchAlbumHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_search_result) {
            return (SV) new SearchResultHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_recent_play) {
            return (SV) new RecentPlayHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_batch_download) {
            return (SV) new TrackSelectHolder(inflater, layoutId);
        }
        // Reached only when no branch matched. The caller gets null and must check for it before
        // calling getView.
        return null;
    }
}
