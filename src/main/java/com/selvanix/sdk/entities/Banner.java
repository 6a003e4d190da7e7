package com.selvanix.sdk.entities;

import java.io.Serializable;

/**
 * An item of the music library's banner answer (under imgs).
 */
public class Banner implements Serializable {
}
