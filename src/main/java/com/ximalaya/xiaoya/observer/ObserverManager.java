/*
 * Holds the shared listeners for wakeup, speech result, UX, volume, Bluetooth, playback, push,
 * network and ASR service events. Components register through the add and remove pairs. Producers
 * call the static on* methods, and each of those queues a task on BackgroundExecutor that fetches
 * the singleton, reads the matching list and calls every non-null observer in it. The singleton,
 * its lists and the cached network state are the only shared state, and either path creates the
 * singleton on first use. An observer gets only events whose queued task starts its loop after the
 * observer was added.
 */
package com.ximalaya.xiaoya.observer;

import com.ximalaya.xiaoya.util.BackgroundExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide registry that fans events out to listeners, with one copy-on-write list per
 * observer type, so observers can be added or removed while a dispatch loop runs on the
 * background thread.
 */
public class ObserverManager {

    /**
     * Shared singleton, created by getInstance on first use; every static dispatcher reaches the
     * lists through it.
     */
    public static ObserverManager instance;

    /**
     * The add and remove methods and the dispatchers all work on these same lists. Adding the same
     * observer twice makes it receive each event twice, and remove deletes only the first matching
     * entry. Null is accepted by add and later skipped by the dispatch loops.
     */
    public final List<WakeupObserver>        wakeupObservers        = new CopyOnWriteArrayList<>();
    public final List<ASRResultObserver>     asrResultObservers     = new CopyOnWriteArrayList<>();
    public final List<UXStateObserver>       uxStateObservers       = new CopyOnWriteArrayList<>();
    public final List<VolumeChangedObserver> volumeChangedObservers = new CopyOnWriteArrayList<>();
    public final List<BluetoothObserver>     bluetoothObservers     = new CopyOnWriteArrayList<>();
    public final List<PlayBackStateObserver> playBackStateObservers = new CopyOnWriteArrayList<>();
    public final List<PushObserver>          pushObservers          = new CopyOnWriteArrayList<>();
    public final List<NetworkStatusObserver> networkStatusObservers = new CopyOnWriteArrayList<>();
    public final List<AsrStatusObserver>     asrStatusObservers     = new CopyOnWriteArrayList<>();

    /**
     * Last state passed to onNetworkStatusChanged, written inside the queued task just before
     * observers are told; it reads as STATE_GOOD (4) until the first such event has run.
     */
    public int networkStatus = NetworkStatusObserver.STATE_GOOD;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test under the class lock stops two racing first callers from each making an instance.
     */
    public static ObserverManager getInstance() {
        if (instance == null) {
            synchronized (ObserverManager.class) {
                if (instance == null) {
                    instance = new ObserverManager();
                }
            }
        }
        return instance;
    }

    /**
     * A registration applies to dispatch loops that start after it; earlier events are not
     * replayed to the new observer.
     */
    public void addWakeupObserver(WakeupObserver o) {
        wakeupObservers.add(o);
    }
    public void removeWakeupObserver(WakeupObserver o) {
        wakeupObservers.remove(o);
    }
    public void addASRResultObserver(ASRResultObserver o) {
        asrResultObservers.add(o);
    }
    public void removeASRResultObserver(ASRResultObserver o) {
        asrResultObservers.remove(o);
    }
    public void addUXStateObserver(UXStateObserver o) {
        uxStateObservers.add(o);
    }
    public void removeUXStateObserver(UXStateObserver o) {
        uxStateObservers.remove(o);
    }
    public void addVolumeChangedObserver(VolumeChangedObserver o) {
        volumeChangedObservers.add(o);
    }
    public void removeVolumeChangedObserver(VolumeChangedObserver o) {
        volumeChangedObservers.remove(o);
    }
    public void addBluetoothObserver(BluetoothObserver o) {
        bluetoothObservers.add(o);
    }
    public void removeBluetoothObserver(BluetoothObserver o) {
        bluetoothObservers.remove(o);
    }
    public void addPlayBackStateObserver(PlayBackStateObserver o) {
        playBackStateObservers.add(o);
    }
    public void removePlayBackStateObserver(PlayBackStateObserver o) {
        playBackStateObservers.remove(o);
    }
    public void addPushObserver(PushObserver o) {
        pushObservers.add(o);
    }
    public void removePushObserver(PushObserver o) {
        pushObservers.remove(o);
    }
    public void addNetworkStatusObserver(NetworkStatusObserver o) {
        networkStatusObservers.add(o);
    }
    public void removeNetworkStatusObserver(NetworkStatusObserver o) {
        networkStatusObservers.remove(o);
    }
    public void addAsrStatusObserver(AsrStatusObserver o) {
        asrStatusObservers.add(o);
    }
    public void removeAsrStatusObserver(AsrStatusObserver o) {
        asrStatusObservers.remove(o);
    }

    /**
     * Returns the cached value, so right after a call to onNetworkStatusChanged it can still show
     * the previous state until the queued task has run.
     */
    public int getNetworkStatus() {
        return networkStatus;
    }

    /**
     * Each dispatcher queues work on BackgroundExecutor and returns at once, so callers never wait
     * for observers. Each loop walks a snapshot of the list, so an observer added or removed
     * mid-loop counts from the next event on, and an exception thrown by an observer stops
     * delivery to the ones after it.
     */
    public static void onWakeupDetected() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The list is fetched when the task runs, not when onWakeupDetected is called, so
                // an observer added in between still receives this event.
                List<WakeupObserver> observers = getInstance().wakeupObservers;
                for (WakeupObserver observer : observers) {
                    // Null entries can reach the list because add does not check its argument, and
                    // they are skipped here.
                    if (null != observer) {
                        observer.onWakeUpDetected();
                    }
                }
            }
        });
    }

    /**
     * Uses the same list as onNluResultReceive, so each registered observer gets both kinds of
     * result, through separate methods.
     */
    public static void onASRResultReceive(final String result) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<ASRResultObserver> observers = getInstance().asrResultObservers;
                for (ASRResultObserver observer : observers) {
                    if (null != observer) {
                        observer.onASRResultReceive(result);
                    }
                }
            }
        });
    }

    /**
     * The payload goes to every observer unchanged, as its own queued task, apart from any ASR
     * text task.
     */
    public static void onNluResultReceive(final String payload) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<ASRResultObserver> observers = getInstance().asrResultObservers;
                for (ASRResultObserver observer : observers) {
                    if (null != observer) {
                        observer.onNluResultReceive(payload);
                    }
                }
            }
        });
    }

    /**
     * The int is forwarded as given; nothing checks it against the UX_STATE_ codes.
     */
    public static void onUXStateChanged(final int uxState) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<UXStateObserver> observers = getInstance().uxStateObservers;
                for (UXStateObserver observer : observers) {
                    if (null != observer) {
                        observer.onUXStateChanged(uxState);
                    }
                }
            }
        });
    }

    /**
     * muted and volume are not declared final, but the anonymous task can capture them because
     * they are never reassigned.
     */
    public static void onVolumeChange(boolean muted, float volume) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<VolumeChangedObserver> observers = getInstance().volumeChangedObservers;
                for (VolumeChangedObserver observer : observers) {
                    if (null != observer) {
                        observer.onVolumeChange(muted, volume);
                    }
                }
            }
        });
    }

    /**
     * Returns true as soon as the task is queued, before any observer runs; the booleans returned
     * by onOpen are discarded, so this result never reports failure.
     */
    public static boolean onBluetoothOpen() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<BluetoothObserver> observers = getInstance().bluetoothObservers;
                for (BluetoothObserver observer : observers) {
                    if (null != observer) {
                        observer.onOpen();
                    }
                }
            }
        });
        return true;
    }

    /**
     * As with onBluetoothOpen, the true result is fixed and the values returned by onClose are
     * discarded.
     */
    public static boolean onBluetoothClose() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<BluetoothObserver> observers = getInstance().bluetoothObservers;
                for (BluetoothObserver observer : observers) {
                    if (null != observer) {
                        observer.onClose();
                    }
                }
            }
        });
        return true;
    }

    /**
     * Fixed true result; the values returned by onPlay are discarded.
     */
    public static boolean onBluetoothPlay() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<BluetoothObserver> observers = getInstance().bluetoothObservers;
                for (BluetoothObserver observer : observers) {
                    if (null != observer) {
                        observer.onPlay();
                    }
                }
            }
        });
        return true;
    }

    /**
     * Fixed true result; the values returned by onPause are discarded.
     */
    public static boolean onBluetoothPause() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<BluetoothObserver> observers = getInstance().bluetoothObservers;
                for (BluetoothObserver observer : observers) {
                    if (null != observer) {
                        observer.onPause();
                    }
                }
            }
        });
        return true;
    }

    /**
     * Fixed true result; the values returned by onPrevious are discarded.
     */
    public static boolean onBluetoothPrevious() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<BluetoothObserver> observers = getInstance().bluetoothObservers;
                for (BluetoothObserver observer : observers) {
                    if (null != observer) {
                        observer.onPrevious();
                    }
                }
            }
        });
        return true;
    }

    /**
     * Fixed true result; the values returned by onNext are discarded.
     */
    public static boolean onBluetoothNext() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<BluetoothObserver> observers = getInstance().bluetoothObservers;
                for (BluetoothObserver observer : observers) {
                    if (null != observer) {
                        observer.onNext();
                    }
                }
            }
        });
        return true;
    }

    /**
     * The value becomes the percent argument of onSetVolume unchanged; no range check happens
     * here, and the true result is fixed as in the other Bluetooth dispatchers.
     */
    public static boolean onBluetoothSetVolume(final int volume) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<BluetoothObserver> observers = getInstance().bluetoothObservers;
                for (BluetoothObserver observer : observers) {
                    if (null != observer) {
                        observer.onSetVolume(volume);
                    }
                }
            }
        });
        return true;
    }

    /**
     * state and detail are forwarded unchecked; the State codes describe what detail holds for
     * each, for example 45 (PLAY_CONTENT_FINISHED) pairs with JSON carrying url and offset.
     */
    public static void onPlayBackStateChanged(final int state, final String detail) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<PlayBackStateObserver> observers = getInstance().playBackStateObservers;
                for (PlayBackStateObserver observer : observers) {
                    if (null != observer) {
                        observer.onPlayBackStateChanged(state, detail);
                    }
                }
            }
        });
    }

    /**
     * Both strings reach observers untouched; no parsing of type or payload happens here.
     */
    public static void onPushReceived(final String pushType, final String payload) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<PushObserver> observers = getInstance().pushObservers;
                for (PushObserver observer : observers) {
                    if (null != observer) {
                        observer.onPushReceived(pushType, payload);
                    }
                }
            }
        });
    }

    public static void onNetworkStatusChanged(final int networkStatus) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The cache is updated before the loop in the same task, so an observer that calls
                // getNetworkStatus from its callback already sees the new state.
                getInstance().networkStatus = networkStatus;
                List<NetworkStatusObserver> observers = getInstance().networkStatusObservers;
                for (NetworkStatusObserver observer : observers) {
                    if (null != observer) {
                        observer.onNetworkStatusChanged(networkStatus);
                    }
                }
            }
        });
    }

    /**
     * state is passed through without being checked against the AsrStatusObserver codes 0 to 3,
     * and reason goes through as given.
     */
    public static void onASRServiceStatusChanged(final int state,
                                                 final String reason) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<AsrStatusObserver> observers = getInstance().asrStatusObservers;
                for (AsrStatusObserver observer : observers) {
                    if (null != observer) {
                        observer.onASRServiceStatusChanged(state, reason);
                    }
                }
            }
        });
    }
}
