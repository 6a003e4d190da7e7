package com.selvanix.sdk.entities;

import java.io.Serializable;

/**
 * An item of the music library's search tips (in a SearchTipBlock).
 */
public class SearchTip implements Serializable {
}
