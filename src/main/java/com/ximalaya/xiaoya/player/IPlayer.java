/*
 * Contract of playback calls. A source is set from a URL with a start offset, or from a stream
 * handle with a repeat flag. Then play, pause, resume, seek and stop each report success as a
 * boolean.
 */
package com.ximalaya.xiaoya.player;

/**
 * The player the voice SDK's native layer drives: Player forwards each call to an IPlayer
 * (DefaultPlayer, or a custom one set on XiaoyaSDK). Times are in seconds; setSource returns the
 * id of the new source.
 */
public interface IPlayer {
    long getDuration();

    long getOffset();

    boolean pause();

    boolean play();

    boolean resume();

    boolean seekPosition(int offset);

    void setObserver(long observerPtr);

    int setSource(String url, int offset);

    int setSource(long streamPtr, boolean repeat);

    boolean stop();
}
