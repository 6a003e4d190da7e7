package com.selvanix.sdk.entities;

/**
 * The song ranks; the constant name is sent as the type of Rank.Song.
 */
public enum RankType {
}
