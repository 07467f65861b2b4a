package hfg.sound;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

/**
 * Short sound effects by name. Methods are synchronized since sounds are loaded on a loading
 * thread and played from the game loop and the UI thread.
 */
public final class SoundPlayer {

    private static final SoundPlayer instance = new SoundPlayer();

    public static SoundPlayer getInstance() {
        return instance;
    }

    private static final int MAX_STREAMS = 8;

    private SoundPool pool;
    private final HashMap<String, Integer> sounds = new HashMap<String, Integer>();
    private boolean enable = true;

    private SoundPlayer() {
    }

    /**
     * Loads afd under name (a repeated name takes the new sound); afd is closed here. The pool is
     * created on first use, and again after release().
     */
    public synchronized void addSound(final String name, final AssetFileDescriptor afd) throws IOException {
        if (pool == null) {
            pool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS).build();
        }
        sounds.put(name, pool.load(afd, 1));
        afd.close();
    }

    /**
     * Unknown names are ignored, and nothing plays while disabled.
     */
    public synchronized void playSound(final String name) {
        Integer id = sounds.get(name);
        if (enable && pool != null && id != null) {
            pool.play(id, 1f, 1f, 1, 0, 1f);
        }
    }

    public synchronized void unloadAll() {
        if (pool != null) {
            for (Integer id : sounds.values()) {
                pool.unload(id);
            }
        }
        sounds.clear();
    }

    public synchronized void release() {
        if (pool != null) {
            pool.release();
            pool = null;
        }
        sounds.clear();
    }

    public synchronized void setEnable(final boolean enable) {
        this.enable = enable;
    }
}
