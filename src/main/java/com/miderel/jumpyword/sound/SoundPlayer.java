package com.miderel.jumpyword.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.miderel.jumpyword.R;
import com.miderel.jumpyword.data.CounterPrefs;

/**
 * Plays the short game sounds while sound is on. The pool is loaded once per process and shared
 * by every player, so a player made just before a play is ready at once.
 */
public class SoundPlayer {
    private static SoundPool pool;
    private static int click, tap, error, wordAccepted, magic;

    private Context context;
    private boolean enabled;

    public SoundPlayer(Context context) {
        this.context = context;
        if (pool == null) {
            pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            click = pool.load(context, R.raw.click, 1);
            tap = pool.load(context, R.raw.tap, 1);
            error = pool.load(context, R.raw.error, 1);
            wordAccepted = pool.load(context, R.raw.word_accepted, 1);
            magic = pool.load(context, R.raw.magic, 1);
        }
        reload();
    }

    /**
     * Reads the sound setting again.
     */
    public void reload() {
        enabled = context != null && CounterPrefs.getInstance(context).isSoundEnabled();
    }

    public void resume() {
        reload();
    }

    /**
     * The shared pool stays loaded for other screens; this player only drops its context and
     * stops playing.
     */
    public void release() {
        context = null;
        enabled = false;
    }

    public void playClick() {
        play(click);
    }

    public void playTap() {
        play(tap);
    }

    public void playError() {
        play(error);
    }

    public void playWordAccepted() {
        play(wordAccepted);
    }

    public void playMagic() {
        play(magic);
    }

    private void play(int soundId) {
        if (enabled) {
            pool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
