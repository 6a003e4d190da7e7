/*
 * Gives the voice search start static access to the hot words held by HotWordLoader. The private
 * constructor means no instance can be made.
 */
package com.jaltalor.platform.presenter.search;

import com.jaltalor.platform.search.load.HotWordLoader;

/**
 * What the voice search is started with: the hot words, as hints of what to say. The first call
 * may return null while they are still loading.
 */
public final class VoiceSearchParams {

    private VoiceSearchParams() {
    }

    public static String[] get() {
        return HotWordLoader.getHotWords();
    }
}
