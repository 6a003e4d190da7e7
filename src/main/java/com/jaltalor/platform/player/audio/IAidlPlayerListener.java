/*
 * Declares the events a player reports to its listener, together with the Stub base a listener
 * extends. The Stub registers itself under DESCRIPTOR when it is built, and asInterface finds that
 * same object again from a plain IBinder. A listener reaches the service through
 * IAidlPlayerService.registerListener. Every method declares RemoteException, as AIDL interfaces
 * do, so callers must catch it.
 */
package com.jaltalor.platform.player.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;

import java.util.List;

/**
 * Player events the service reports to LocalAudioPlayer. The player service runs in the app's own process (no android:process in the manifest), so
 * the binder is always local and asInterface hands back the object itself; no calls are
 * marshalled.
 */
public interface IAidlPlayerListener extends IInterface {
    boolean isPlaying() throws RemoteException;

    boolean isPrepared() throws RemoteException;

    void onPause() throws RemoteException;

    void onStop() throws RemoteException;

    void onRelease() throws RemoteException;

    void onTrackChanged(Playable playable, boolean autoPlay) throws RemoteException;

    void onBufferUpdate(int position, int remaining) throws RemoteException;

    void onProgressUpdate(int duration, int progress) throws RemoteException;

    void onBufferingChanged(int tag) throws RemoteException;

    abstract class Stub extends Binder implements IAidlPlayerListener {
        /**
         * Key under which the constructor attaches the object and asInterface looks it up; both
         * read this one constant, so the pair stays matched.
         */
        private static final String DESCRIPTOR = "com.jaltalor.platform.player.audio.IAidlPlayerListener";

        public Stub() {
            // Without this registration queryLocalInterface would return null, and asInterface
            // would give null even for this very object.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object behind the binder, or null (also for a binder of another process). */
        public static IAidlPlayerListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAidlPlayerListener ? (IAidlPlayerListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
