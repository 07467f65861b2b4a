package hfg;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A View that redraws itself about 30 times a second between loopResume and loopPause. Frames
 * run in onDraw, on the UI thread.
 */
public abstract class LoopView extends View {

    private static final long FRAME_MILLIS = 33;

    private boolean running;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public LoopView(Context context) {
        super(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected abstract void loopDraw(Canvas canvas);

    public void loopResume() {
        running = true;
        invalidate();
    }

    public void loopPause() {
        running = false;
        removeCallbacks(nextFrame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        final long start = System.nanoTime();
        loopDraw(canvas);
        // loopDraw may have paused the loop. Only one frame is ever pending, so extra redraws
        // never speed the loop up.
        if (running) {
            removeCallbacks(nextFrame);
            long elapsed = (System.nanoTime() - start) / 1000000L;
            postDelayed(nextFrame, Math.max(0, FRAME_MILLIS - elapsed));
        }
    }
}
