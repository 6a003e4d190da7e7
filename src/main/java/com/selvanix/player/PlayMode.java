/*
 * The three ways the player advances; ordinals follow declaration order.
 */
package com.selvanix.player;

/**
 * How the player moves on in its list: the whole list in a loop, one song again, or shuffled.
 */
public enum PlayMode {
    LOOP_LIST, LOOP_SINGLE, SHUFFLE
}
