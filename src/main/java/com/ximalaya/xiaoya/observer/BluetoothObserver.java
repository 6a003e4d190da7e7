package com.ximalaya.xiaoya.observer;

/**
 * ObserverManager ignores the boolean results and always reports true to its own caller, whatever
 * these return.
 */
public interface BluetoothObserver {

    /**
     * @return 是否执行成功
     */
    boolean onOpen();

    /**
     * @return 是否执行成功
     */
    boolean onClose();

    /**
     * @return 是否执行成功
     */
    boolean onPlay();

    /**
     * @return 是否执行成功
     */
    boolean onPause();

    /**
     * @return 是否执行成功
     */
    boolean onPrevious();

    /**
     * @return 是否执行成功
     */
    boolean onNext();

    /**
     * @return 是否执行成功
     */
    boolean onSetVolume(int percent);
}
