/*
 * Models a channel list reply that reports success only for code 1. getChannels hands back the
 * channel items sorted in place by their orderNum, lowest first. Each ChannelItem exposes a name,
 * id and cover URL, and its order field is used only for sorting.
 */
package com.jaltalor.platform.model.channel;

import com.jaltalor.platform.api.response.BaseResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelListResponse extends BaseResponse {

    private List<ChannelItem> data;

    @Override
    public boolean isSuccess() {
        return this.getCode() == 1;
    }

    /**
     * When data is null, a new empty list is returned each call and nothing is stored. Otherwise
     * the stored list itself is sorted and returned, so edits by the caller change this response's
     * data, and every call sorts it again.
     */
    public List<ChannelItem> getChannels() {
        if (data == null) {
            return new ArrayList<>();
        }
        Collections.sort(data);
        return data;
    }

    @SuppressWarnings("unused")
    public static class ChannelItem implements Comparable {
        private int orderNum;
        private String channelName;
        private String channelId;
        private String coverUrl;

        public String getChannelName() {
            return channelName;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        /**
         * Orders items by ascending orderNum. For example, values 3, 1, 2 sort to 1, 2, 3, and
         * equal values keep their order because Collections.sort is stable. Non-ChannelItem
         * arguments compare as equal.
         */
        @Override
        public int compareTo(Object o) {
            if (o instanceof ChannelItem) {
                return this.orderNum - ((ChannelItem) o).orderNum;
            }
            return 0;
        }
    }
}
