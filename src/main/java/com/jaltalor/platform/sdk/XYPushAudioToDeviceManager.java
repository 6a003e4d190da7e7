/*
 * A process-wide singleton that passes each push request to every registered listener, in the
 * order they were added. The listeners sit in a CopyOnWriteArrayList, so a listener may add or
 * remove listeners while it is being notified. A running loop keeps the snapshot it started with.
 */
package com.jaltalor.platform.sdk;

import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands "play this on the device" requests of the platform's pages to the app's listeners.
 */
public final class XYPushAudioToDeviceManager {
    private static final XYPushAudioToDeviceManager INSTANCE = new XYPushAudioToDeviceManager();
    private final List<XYPushAudioToDeviceListener> listeners = new CopyOnWriteArrayList<>();

    private XYPushAudioToDeviceManager() {
    }

    public static XYPushAudioToDeviceManager getInstance() {
        return INSTANCE;
    }

    public void addListener(XYPushAudioToDeviceListener listener) {
        // Null and repeated registrations are ignored, so each listener is called once per push.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeListener(XYPushAudioToDeviceListener listener) {
        listeners.remove(listener);
    }

    public void notifyPushAudioCommonToDevice(XYAlbums album, List<XYAudioEntity> playList, int position) {
        // A listener that throws stops the loop, and the listeners after it are not called.
        for (XYPushAudioToDeviceListener listener : listeners) {
            listener.pushAudioCommonToDevice(album, playList, position);
        }
    }
}
