/*
 * Binds one play-history entry, parsed with Gson from the API's JSON field names, into a
 * RecentPlayViewHolder and reads back the duration and resume-point texts.
 */
package com.jaltalor.platform.ui.holder;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltalor.platform.R;
import com.jaltalor.platform.api.history.PlayHistoryResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A row of the recent-play list: the track's length and where it stopped read as minutes and
 * seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentPlayViewHolderTest {

    @Test
    public void durationAndResumePointReadAsMinutesAndSeconds() {
        // track_duration 754 seconds is 12 × 60 + 34, so "12:34". break_second 65 is 1 minute 5
        // seconds, shown with zero-padded minutes as "01:05".
        PlayHistoryResponse response = new Gson().fromJson("{\"play_histories\":[{\"album_title\":\"a\","
                + "\"track_title\":\"t\",\"track_duration\":754,\"break_second\":65}]}", PlayHistoryResponse.class);
        RecentPlayViewHolder row = new RecentPlayViewHolder(RuntimeEnvironment.getApplication());
        row.bind(0, response.getPlayHistories().get(0));

        assertEquals("12:34", ((TextView) row.findViewById(R.id.tv_duration)).getText().toString());
        // The resume point is shown after the fixed prefix 播放至.
        assertEquals("播放至01:05", ((TextView) row.findViewById(R.id.tv_play_position)).getText().toString());
    }
}
