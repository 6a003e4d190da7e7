/*
 * Pushes a bare list of tracks with no album. The entities come from
 * AlbumPusher.AudioEntityMapper, so any album id and title are taken from each track's own album
 * model, and null goes to the push manager in place of an album.
 */
package com.jaltalor.platform.flavor.impl.push;

import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceManager;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;
import com.jaltalor.platform.util.CollectionUtils;

import java.util.List;

public class TrackPusher {

    public void pushTracks(List<Track> trackList, int index) {
        List<XYAudioEntity> audioEntityList = buildAudioEntities(trackList);
        XYPushAudioToDeviceManager.getInstance().notifyPushAudioCommonToDevice(
                null, audioEntityList, index);
    }

    private List<XYAudioEntity> buildAudioEntities(List<Track> trackList) {
        return CollectionUtils.mapNotNull(new AlbumPusher.AudioEntityMapper(null), trackList);
    }

}
