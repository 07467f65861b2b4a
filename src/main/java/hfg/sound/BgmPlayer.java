package hfg.sound;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * One looping background track. Methods are synchronized since the track is set on a loading
 * thread and played or paused on the UI thread.
 */
public final class BgmPlayer {

    private static final BgmPlayer instance = new BgmPlayer();

    public static BgmPlayer getInstance() {
        return instance;
    }

    private MediaPlayer player;
    private boolean enable = true;

    private BgmPlayer() {
    }

    /**
     * Replaces the current track with afd, prepared but not started. afd is closed here. On an
     * exception no track is left set.
     */
    public synchronized void setBgm(final AssetFileDescriptor afd)
            throws IllegalArgumentException, IllegalStateException, IOException {
        release();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mp.setLooping(true);
            mp.prepare();
            player = mp;
        } finally {
            if (player != mp) {
                mp.release();
            }
            afd.close();
        }
    }

    /**
     * Starts or resumes the track; does nothing while disabled or with no track set.
     */
    public synchronized void play() {
        if (enable && player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public synchronized void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Disabling pauses the track. Enabling does not start it; the next play() does.
     */
    public synchronized void setEnable(final boolean enable) {
        this.enable = enable;
        if (!enable) {
            pause();
        }
    }
}
