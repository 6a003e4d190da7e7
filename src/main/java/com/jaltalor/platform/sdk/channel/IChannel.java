/*
 * Contracts between ChannelListLoader and its callers; both nested interfaces are @Keep, so their
 * names survive code shrinking.
 */
package com.jaltalor.platform.sdk.channel;

import android.support.annotation.Keep;
import android.support.v4.app.Fragment;

public interface IChannel {

    @Keep
    interface ChannelListCallback {
        /**
         * isCache is true only for the delivery that comes from cached data.
         */
        void onSuccess(ChannelPage main, ChannelPage[] pages, boolean isCache, boolean isComplete);

        void onFailure(Exception e);
    }

    @Keep
    interface ChannelPage {
        Fragment getFragment();

        String getTitle();
    }
}
