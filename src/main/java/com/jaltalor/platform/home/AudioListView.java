/*
 * Callback for an audio load: the loaded playables, or failure.
 */
package com.jaltalor.platform.home;

import com.jaltalor.platform.player.audio.entity.Playable;

import java.util.List;

public interface AudioListView {
    void onLoaded(List<Playable> audios);

    void onFailure();
}
