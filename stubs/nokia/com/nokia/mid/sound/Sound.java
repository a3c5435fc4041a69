/*
 * Stand-in for the Nokia UI API class com.nokia.mid.sound.Sound, the phone's sound device, which
 * no registry serves. A plain stand-in: it keeps the sound data and its playing state, and makes
 * no sound.
 */
package com.nokia.mid.sound;

public class Sound {

    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private final byte[] data;
    private int state = SOUND_STOPPED;

    public Sound(byte[] data, int type) {
        if (data == null) {
            throw new IllegalArgumentException("no sound data");
        }
        this.data = data;
    }

    /**
     * Ignores loop and stays playing until stop(); Nokia's Sound stops by itself after a finite
     * loop count.
     */
    public void play(int loop) {
        state = SOUND_PLAYING;
    }

    public void stop() {
        state = SOUND_STOPPED;
    }

    public int getState() {
        return state;
    }
}
