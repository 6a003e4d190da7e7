/*
 * Stand-in for com.example.lameonandroid.activity.SongList (from the LAME-on-Android sample that
 * the app bundled; not served). The app only declares a field of this type.
 */
package com.example.lameonandroid.activity;

import java.io.Serializable;

public class SongList implements Serializable {
}
