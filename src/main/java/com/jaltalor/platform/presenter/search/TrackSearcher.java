/*
 * Gives SearchTrackPresenter a two-step fluent form tied to a TrackSearchCallback. search resets
 * the page to 1 through setKeyword, and execute loads that page.
 */
package com.jaltalor.platform.presenter.search;

import com.jaltalor.rxcore.common.SubscriptionEnable;

/** A track search started as search(keyword).execute(). */
public class TrackSearcher extends SearchTrackPresenter {

    public TrackSearcher(SubscriptionEnable subscriptionEnable, TrackSearchCallback callback) {
        super(subscriptionEnable, callback);
    }

    public TrackSearcher search(String keyword) {
        setKeyword(keyword);
        return this;
    }

    /**
     * Calling execute again reloads the current page; the inherited loadMore fetches the next one.
     */
    public void execute() {
        load();
    }
}
