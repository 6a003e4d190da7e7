/*
 * Reads the same HotWordLoader hot words as VoiceSearchParams on every call, for the floating
 * voice search. It has only static members.
 */
package com.jaltalor.platform.presenter.xiaoya;

import com.jaltalor.platform.search.load.HotWordLoader;

/**
 * What the floating voice search of the home page is started with: the hot words, as hints of
 * what to say. May be null while they are still loading.
 */
public final class XiaoyaParams {

    private XiaoyaParams() {
    }

    public static String[] getFloatParams() {
        return HotWordLoader.getHotWords();
    }
}
