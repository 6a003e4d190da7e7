package com.selvanix.sdk.entities;

import java.io.Serializable;

/**
 * An item of the music library's hot-word answer (under result).
 */
public class HotWord implements Serializable {
}
