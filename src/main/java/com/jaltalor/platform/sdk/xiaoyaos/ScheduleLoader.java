/*
 * Plays a radio channel's program schedule for the current day. playSchedule requests the schedule
 * for the channel, today's weekday and the device's installation id. A successful response is
 * converted program by program with ScheduleItemConverter and loaded into the LocalAudioPlayer as
 * a live playlist keyed by channel id. Playback then starts and the player screen is requested
 * before the callback gets onSuccess. Both a transport error and a response whose isSuccess is
 * false end in onFailure.
 */
package com.jaltalor.platform.sdk.xiaoyaos;

import android.content.Context;
import android.text.TextUtils;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.model.radio.RadioProgramResponse;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.DeviceIdentity;
import com.jaltalor.platform.xiaoyaos.AlbumSubscriptionManager.SubscriptionCallback;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleLoader {

    public static void playSchedule(long channelId, long startTrackId, String albumTitle, Context context, SubscriptionEnable subscriptionEnable, SubscriptionCallback callback) {
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the request receives 0 to
        // 6. For example, Wednesday (4) sends 3.
        subscriptionEnable.addSubscription(ApiServices.ServiceFactory.getLiveScheduleService().schedules(channelId, Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1, DeviceIdentity.getInstallationId(context))
                .subscribeOnMainUI(new CommonObserver<RadioProgramResponse>() {
                    @Override
                    public void onNext(RadioProgramResponse programResponse) {
                        handleResponse(programResponse);
                    }

                    @Override
                    public void onError(String msg) {
                        callback.onFailure();
                    }

                    private void handleResponse(RadioProgramResponse response) {
                        // An unsuccessful response is routed through onError, so both failure
                        // paths report onFailure in one place.
                        if (!response.isSuccess()) {
                            onError(response.getMsg());
                            return;
                        }
                        LocalAudioPlayer player = LocalAudioPlayer.getInstance(context);
                        // A fresh converter is created for each response, so order numbers restart
                        // at 0 on every call.
                        ArrayList<Playable> mPlayables = CollectionUtils.mapNotNull(new ScheduleItemConverter(albumTitle), response.getPrograms());
                        PlayerExtra playerExtra = new PlayerExtra(null, String.valueOf(channelId), PlayerExtra.TYPE_LIVE);
                        player.setPlayList(mPlayables, playerExtra);
                        int indexPlay = findStartIndex(mPlayables, startTrackId);
                        player.playAt(indexPlay, true);
                        MusicPlayback.openMusicPlayer(context);
                        callback.onSuccess();
                    }

                    private int findStartIndex(ArrayList<Playable> playableList, long startTrackId2) {
                        return 0;
                    }

                }));
    }

    /**
     * Turns one scheduled program into a Playable built from its listen-back URL, its related
     * program's name, announcer and picture, and a duration taken from its schedule times. Because
     * orderCounter lives in the instance, a converter numbers items across all the programs it is
     * given.
     */
    public static class ScheduleItemConverter implements Converter<RadioProgramResponse.RadioProgram, Playable> {

        /**
         * Advances only for programs that are actually converted, so order numbers stay
         * contiguous. For example, if the second of three programs has no listen-back URL, the
         * other two get 0 and 1.
         */
        private int orderCounter = 0;
        private String albumTitle;

        public ScheduleItemConverter(String albumTitle) {
            this.albumTitle = albumTitle;
        }

        @Override
        public Playable convert(RadioProgramResponse.RadioProgram radioProgram) {
            RadioProgramResponse.ProgramInfo programInfo = radioProgram.getRelatedProgram();
            Playable playable = new Playable();
            // Without a listen-back URL the program yields null instead of a Playable, and
            // orderCounter is not advanced.
            if (TextUtils.isEmpty(radioProgram.getListenBackUrl())) {
                playable.setId(String.valueOf(programInfo.getId()));
                playable.setUrl(programInfo.getRate64AacUrl());
                return null;
            }

            playable.setId(String.valueOf(radioProgram.getId()));
            playable.setUrl(radioProgram.getListenBackUrl());
            playable.setTitle(programInfo.getProgramName());
            // The duration comes from the schedule's start and end times, not from the media
            // itself.
            playable.setDuration(parseDuration(radioProgram.getStartTime(), radioProgram.getEndTime()));
            playable.setSize(0);
            playable.setArtist(programInfo.getAnnouncerNickname());
            playable.setImgUrl(programInfo.getBackPicUrl());

            // Play count and size are fixed at 0. The album id is the program's radio id, and the
            // album title is the one passed to playSchedule.
            playable.setPlayCount(0L);
            playable.setOrderNum(orderCounter++);
            playable.setAlbumId(String.valueOf(radioProgram.getRadioId()));
            playable.setAlbumTitle(albumTitle);
            return playable;
        }

        /**
         * Returns the gap between start and end, each converted by parseDurationSeconds.
         */
        private int parseDuration(String startTime, String endTime) {
            // For example, 08:00 to 09:30 gives 570 - 480 = 90. An end earlier than the start,
            // such as a program running past midnight, gives a negative value, and a malformed
            // time counts as 0.
            return parseDurationSeconds(endTime) - parseDurationSeconds(startTime);
        }

        /**
         * Parses "A:B" as A * 60 + B, so "08:30" gives 510. Empty input, or input that does not
         * split into exactly two parts, gives 0; a non-numeric part throws NumberFormatException.
         */
        private int parseDurationSeconds(String singleTime) {
            if (TextUtils.isEmpty(singleTime)) {
                return 0;
            }
            String[] times = singleTime.split(":");
            if (times.length != 2) {
                return 0;
            }
            return Integer.valueOf(times[0]).intValue() * 60 + Integer.valueOf(times[1]).intValue();
        }

    }

}
