package com.jaltalor.platform.sdk.entity;

import com.jaltalor.platform.sdk.XmlyTrack;

/**
 * A track handed to the app to be pushed to (played on) the device: the same track as {@link XmlyTrack}.
 */
public class XYAudioEntity extends XmlyTrack {
}
