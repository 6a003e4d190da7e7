/*
 * Chooses the next or previous index in an AudioSource by play mode and writes it back with
 * setPlayPos. LOOP_LIST wraps around the ends. LOOP_SINGLE moves only when the user asks. SHUFFLE
 * draws indices with no repeat until every one has been used. The shuffle state lasts across
 * calls, and a new round starts when the source size changes.
 */
package com.selvanix.player;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class PlaybackController {
    private PlayMode mode = PlayMode.LOOP_LIST;
    private Random random = new Random(System.currentTimeMillis());
    /**
     * Indices not yet drawn in the current shuffle round.
     */
    private List<Integer> shuffleQueue = new LinkedList<Integer>();
    int shuffleSize = 0;

    /**
     * Example with size 3: the queue fills to [0, 1, 2], and each call removes one index at
     * random. The fourth call finds the queue empty and refills it, so the same index can come up
     * twice in a row across two rounds.
     */
    private int nextShuffleIndex(final int size) {
        if (shuffleSize != size) {
            shuffleQueue.clear();
            shuffleSize = size;
        }
        if (shuffleQueue.size() == 0) {
            for (int i = 0; i < shuffleSize; i++) {
                shuffleQueue.add(Integer.valueOf(i));
            }
        }

        // nextInt returns an int, so remove(int) removes by position and returns the stored
        // Integer.
        return shuffleQueue.remove(random.nextInt(shuffleQueue.size()));
    }

    protected PlayMode getPlayMode() {
        return mode;
    }

    protected void setPlayMode(PlayMode mode) {
        this.mode = mode;
    }

    /**
     * pick next audio file
     *
     * @param source
     * @param controlledByUser 是否由用户控制的行为
     */
    protected void next(final AudioSource source, final boolean controlledByUser) throws EmptySourceException {
        final int size = source.getSize();
        if (size == 0) {
            throw new EmptySourceException();
        }
        int pos = source.getPlayPos();
        switch (mode) {
            case LOOP_LIST:
                pos++;
                // Example: pos 4 with size 5 gives 5 % 5 = 0, the first entry.
                pos %= size;
                break;
            case LOOP_SINGLE:
                // An automatic advance keeps pos, so the same track is loaded again.
                if (controlledByUser) {
                    pos++;
                    pos %= size;
                }
                break;
            case SHUFFLE:
                pos = nextShuffleIndex(source.getSize());
                break;
        }
        source.setPlayPos(pos);
    }

    protected void previous(final AudioSource source, final boolean controlledByUser) throws EmptySourceException {
        final int size = source.getSize();
        if (size == 0) {
            throw new EmptySourceException();
        }
        int pos = source.getPlayPos();
        switch (mode) {
            case LOOP_LIST:
                // Example: pos 0 with size 5 gives (0 + 4) % 5 = 4, the last entry.
                pos = (pos + size - 1) % size;//prevent negative
                break;
            case LOOP_SINGLE:
                if (controlledByUser) {
                    pos = (pos + size - 1) % size;
                }
                break;
            case SHUFFLE:
                pos = nextShuffleIndex(source.getSize());
                break;
        }
        source.setPlayPos(pos);
    }

    /**
     * Thrown by next and previous when getSize is 0, before the position is read.
     */
    public class EmptySourceException extends Exception{}
}
