package com.jaltalor.platform.sdk;

import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;

import java.util.List;

/**
 * Told when the user asks the platform's pages to play an album or list on the device.
 */
public interface XYPushAudioToDeviceListener {
    /**
     * @param album    the album, or null for a list that belongs to none
     * @param position the index to start at, or -1
     */
    void pushAudioCommonToDevice(XYAlbums album, List<XYAudioEntity> playList, int position);
}
