/*
 * A plain Serializable holder with public fields; the channel list stays a JSON string, so readers
 * parse it again after loading the cache.
 */
package com.jaltalor.platform.common.cache;

import java.io.Serializable;

/**
 * The last channel list and its settings, kept to show before the network answers.
 */
public class CacheChannels implements Serializable {
    /** The channel list as JSON. */
    public String channelList;
    public boolean showXmlyCategory;
    public int industryId;
    public int hotWordCategoryId;
    public String showModelList;
}
