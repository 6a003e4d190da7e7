/*
 * Holds the callback and the device-type enum used when asking for the play addresses of many
 * tracks at once. The callback gets either the whole list of XmlyAudioUrl or one exception.
 */
package com.jaltalor.platform.sdk.burl;

import com.jaltalor.platform.sdk.XmlyAudioUrl;

import java.util.List;

/**
 * Play addresses of tracks for a playing device.
 */
public interface GetBurl {

    interface BatchAudioUrlCallback {
        void onBatchAudioUrlSuccess(List<XmlyAudioUrl> urls);

        void onBatchAudioUrlFailure(Exception e);
    }

    /** The kind of device that plays the tracks; its value is sent as the client OS type. */
    enum PlayDeviceType {
        /**
         * Example: Linux.getValue() returns 3 while its ordinal is 1, so send getValue(), and do
         * not renumber these constants.
         */
        Phone(2), Linux(3), Rtos(4);

        private final int value;

        PlayDeviceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
