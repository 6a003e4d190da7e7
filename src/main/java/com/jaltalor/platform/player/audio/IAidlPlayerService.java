/*
 * Declares the player service's commands and state queries, the Stub base that the service binder
 * builds on, and the calls that register a player listener and an audio interceptor. A client
 * holding the IBinder calls Stub.asInterface to get the service object and then calls its methods
 * directly. The Stub attaches itself under DESCRIPTOR in its constructor, which is what lets that
 * lookup succeed. Every method declares RemoteException, as AIDL interfaces do, so callers must
 * catch it.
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
 * Commands and state of the player service, as its binder gives them to LocalAudioPlayer. The player service runs in the app's own process (no android:process in the manifest), so
 * the binder is always local and asInterface hands back the object itself; no calls are
 * marshalled.
 */
public interface IAidlPlayerService extends IInterface {
    int getCurrentIndex() throws RemoteException;

    List<Playable> getPlaylist() throws RemoteException;

    void play() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    boolean isPrepared() throws RemoteException;

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    void stop() throws RemoteException;

    boolean isBuffering() throws RemoteException;

    void next() throws RemoteException;

    void previous() throws RemoteException;

    PlaybackMode getPlaybackMode() throws RemoteException;

    Playable getCurrentPlayable() throws RemoteException;

    int getPlaylistSize() throws RemoteException;

    int getDuration() throws RemoteException;

    int getPosition() throws RemoteException;

    int getBufferPercent() throws RemoteException;

    byte getPlayableType() throws RemoteException;

    String getPlaylistTitle() throws RemoteException;

    PlaylistPage getPlaylistPage() throws RemoteException;

    void playPlaylist(List<Playable> playables, PlaylistPage page, String tag, byte type) throws RemoteException;

    void setPlaylist(List<Playable> playables) throws RemoteException;

    void setPlaylistWithFlag(boolean flag, List<Playable> playables) throws RemoteException;

    void setCurrentIndex(int index) throws RemoteException;

    void playAt(int index, boolean force) throws RemoteException;

    void setVolume(float left, float right) throws RemoteException;

    void registerListener(IAidlPlayerListener listener) throws RemoteException;

    void setPlaybackMode(PlaybackMode mode) throws RemoteException;

    void registerCallback(AudioInterceptor interceptor) throws RemoteException;

    abstract class Stub extends Binder implements IAidlPlayerService {
        /**
         * Key under which the constructor attaches the object and asInterface looks it up; both
         * read this one constant, so the pair stays matched.
         */
        private static final String DESCRIPTOR = "com.jaltalor.platform.player.audio.IAidlPlayerService";

        public Stub() {
            // Without this registration queryLocalInterface would return null, and asInterface
            // would give null even for this very object.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object behind the binder, or null (also for a binder of another process). */
        public static IAidlPlayerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process yields no local interface, and a local object of
            // another type fails the instanceof check; both cases return null rather than throw a
            // cast error.
            return local instanceof IAidlPlayerService ? (IAidlPlayerService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** What the service's binder extends. */
    abstract class IAidlPlayerServiceStub extends Stub {
    }
}
