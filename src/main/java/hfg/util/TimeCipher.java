package hfg.util;

/**
 * Stopwatch in milliseconds. Fields are volatile because buttons start it on the UI thread and
 * read it on the loop thread.
 */
public final class TimeCipher {

    private volatile long startNanos;
    private volatile boolean started;

    public void setStartTime() {
        startNanos = System.nanoTime();
        started = true;
    }

    public void reset() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Milliseconds since setStartTime, or 0 when not started.
     */
    public long getMillisDuration() {
        return started ? (System.nanoTime() - startNanos) / 1000000L : 0L;
    }
}
