/*
 * Pushes a paid album to a device but leaves out tracks that are neither free nor listed in the id
 * set. PaidAudioEntityMapper drops those tracks and records where each source position lands in
 * the shorter list. pushPaidAlbum must map the list before it asks the mapper for the start index,
 * because mapIndex only knows positions that conversion has already seen. The album and every kept
 * entity are marked as paid.
 */
package com.jaltalor.platform.flavor.impl.push;

import android.util.SparseIntArray;

import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.api.response.album.model.TrackModel;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceManager;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.playable.PlaylistSource;

import java.util.List;
import java.util.Set;

public class PaidAlbumPusher {

    private final Set<Long> paidAlbumIds;

    public PaidAlbumPusher(Set<Long> paidAlbumIds) {
        this.paidAlbumIds = paidAlbumIds;
    }

    public void pushPaidAlbum(Album album, List<Track> trackList, int index) {
        XYAlbums xyAlbums = buildXYAlbums(album);
        PaidAudioEntityMapper mapper = new PaidAudioEntityMapper(paidAlbumIds);
        List<XYAudioEntity> audioEntityList = CollectionUtils.mapNotNull(
                mapper, trackList);
        // Example: tracks free, locked, free with index 2 give two entities and mapIndex(2) = 1,
        // so the device starts on the same track that index 2 named.
        XYPushAudioToDeviceManager.getInstance().notifyPushAudioCommonToDevice(
                xyAlbums, audioEntityList, mapper.mapIndex(index));
    }

    private XYAlbums buildXYAlbums(Album album) {
        XYAlbums xyAlbum = new XYAlbums();
        xyAlbum.setAlbumId(String.valueOf(album.getId()));
        xyAlbum.setAlbumName(album.getTitle());
        xyAlbum.setAlbumImgUrl(album.getCoverUrl());
        xyAlbum.setTotalTracks((int) album.getTotalCount());
        xyAlbum.setShouldPaid(true);
        return xyAlbum;
    }

    public static class PaidAudioEntityMapper implements Converter<Track, XYAudioEntity> {

        /**
         * The counters keep running across convert calls, so a mapper reused on a second list
         * would continue from the first list's counts.
         */
        private Set<Long> paidAlbumIds;
        private int skippedCount = 0;
        private int trackIndex = 0;
        // Source list position -> position in the pushed list, which has the skipped tracks removed.
        private SparseIntArray indexMap = new SparseIntArray();

        public PaidAudioEntityMapper(Set<Long> paidAlbumIds) {
            this.paidAlbumIds = paidAlbumIds;
        }

        /**
         * Positions never converted, such as one past the end of the list, map to themselves.
         */
        public int mapIndex(int index) {
            return indexMap.get(index, index);
        }

        @Override
        public XYAudioEntity convert(Track track) {
            if (track.isFree()
                    || paidAlbumIds.contains(track.getId())) {
                indexMap.put(trackIndex, trackIndex - skippedCount);
                trackIndex++;
            } else {
                // The counter is raised before the position is recorded, so a skipped track maps
                // to the slot of the last kept track before it: free, locked, free gives 0→0, 1→0,
                // 2→1, and a skipped first track maps to -1.
                skippedCount++;
                indexMap.put(trackIndex, trackIndex - skippedCount);
                trackIndex++;
                return null;
            }

            XYAudioEntity audioEntity = new XYAudioEntity();
            audioEntity.setId(String.valueOf(track.getId()));
            audioEntity.setTitle(track.getTitle());
            audioEntity.setArtist(track.getAnnouncer() != null ? track.getAnnouncer().getNickname() : null);
            audioEntity.setUrl(PlaylistSource.getPlayUrl(track));
            audioEntity.setImgUrl(track.getCoverUrl());
            audioEntity.setShouldPaid(true);
            audioEntity.setDuration(track.getDuration());
            audioEntity.setSize((int) track.getSize());
            TrackModel model = track.getAlbum();
            if (model != null) {
                audioEntity.setAlbumId(String.valueOf(model.getId()));
                audioEntity.setAlbumTitle(model.getTitle());
            }
            return audioEntity;
        }

    }
}
