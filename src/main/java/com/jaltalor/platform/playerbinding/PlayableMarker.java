package com.jaltalor.platform.playerbinding;

/**
 * Marker type with no members.
 */
public interface PlayableMarker {
}
