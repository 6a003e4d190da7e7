/*
 * Holds the loaded subject for child pages; the field is public, mutable and null until the page
 * assigns it.
 */
package com.jaltalor.platform.ui.subject2;

import android.support.v4.app.Fragment;

import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse;

/**
 * A page that has loaded a subject and shows its albums in a child page; the child takes the
 * subject from {@link #albumEntity} instead of loading it again.
 */
public abstract class ListParams extends Fragment {
    public AlbumEntityResponse.AlbumEntity albumEntity;
}
