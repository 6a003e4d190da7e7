/*
 * Checked exception that FfMediaPlayer's start and stop throw when no player thread exists.
 */
package com.selvanix.audio;

public class PlayerStateException extends Exception {
	public PlayerStateException(String detailMessage) {
		super(detailMessage);
	}
}
