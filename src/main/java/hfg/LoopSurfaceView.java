package hfg;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A SurfaceView drawn about 30 times a second from its own thread. The thread runs while the
 * view is resumed and its surface exists. loopDraw runs holding this view's lock, so subclasses'
 * synchronized methods never overlap a frame.
 */
public abstract class LoopSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final long FRAME_MILLIS = 33;

    private final Object lock = new Object();
    private boolean resumed;
    private boolean surfaceReady;
    // The running thread; a thread whose reference is replaced or cleared ends after its frame.
    private volatile Thread loopThread;

    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            SurfaceHolder holder = getHolder();
            while (loopThread == Thread.currentThread()) {
                final long start = System.nanoTime();
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    try {
                        synchronized (LoopSurfaceView.this) {
                            loopDraw(canvas);
                        }
                    } finally {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
                long wait = FRAME_MILLIS - (System.nanoTime() - start) / 1000000L;
                if (wait > 0) {
                    try {
                        Thread.sleep(wait);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    };

    public LoopSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public LoopSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public LoopSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
    }

    protected abstract void loopDraw(Canvas canvas);

    public void loopResume() {
        synchronized (lock) {
            resumed = true;
        }
        startLoop();
    }

    /**
     * Returns after the current frame ends, except when called from loopDraw itself: then the
     * loop stops once that frame ends.
     */
    public void loopPause() {
        synchronized (lock) {
            resumed = false;
        }
        stopLoop();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (lock) {
            surfaceReady = true;
        }
        startLoop();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (lock) {
            surfaceReady = false;
        }
        // Waits for the thread, so no frame touches the surface after this returns.
        stopLoop();
    }

    private void startLoop() {
        synchronized (lock) {
            if (resumed && surfaceReady && loopThread == null) {
                loopThread = new Thread(loop, "LoopSurfaceView");
                loopThread.start();
            }
        }
    }

    private void stopLoop() {
        Thread thread;
        synchronized (lock) {
            thread = loopThread;
            loopThread = null;
        }
        // Joined outside the lock, and never from the loop thread itself.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
