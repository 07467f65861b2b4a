package hfg.touch;

import android.graphics.Canvas;
import android.graphics.Point;
import android.util.SparseArray;
import android.view.MotionEvent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds touch sprites and routes each finger to the sprite that took its touch down. Touches
 * come on the UI thread and update/draw on the loop thread, so the children list is
 * copy-on-write.
 */
public class TouchSpritesLayer {

    private final CopyOnWriteArrayList<TouchSprite> children = new CopyOnWriteArrayList<TouchSprite>();
    // pointer id -> the sprite that took that finger; used on the UI thread only
    private final SparseArray<TouchSprite> bindings = new SparseArray<TouchSprite>();
    private int detectTouchPointsCnt = 1;

    public void addTouchChild(TouchSprite child) {
        children.add(child);
    }

    /**
     * How many fingers can be bound to sprites at once; 1 until set.
     */
    public void setDetectTouchPointsCnt(int cnt) {
        detectTouchPointsCnt = cnt;
    }

    /**
     * True when the event went to a sprite.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The first sprite in adding order that takes the touch gets the finger.
                if (bindings.size() < detectTouchPointsCnt) {
                    int index = event.getActionIndex();
                    Point p = new Point((int) event.getX(index), (int) event.getY(index));
                    for (TouchSprite child : children) {
                        if (child.onTouchDown(p)) {
                            bindings.put(event.getPointerId(index), child);
                            handled = true;
                            break;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // One move event carries every finger.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    TouchSprite child = bindings.get(event.getPointerId(i));
                    if (child != null) {
                        child.onTouchMove(new Point((int) event.getX(i), (int) event.getY(i)));
                        handled = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                int id = event.getPointerId(event.getActionIndex());
                TouchSprite child = bindings.get(id);
                if (child != null) {
                    bindings.remove(id);
                    child.onTouchUp();
                    handled = true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // The whole gesture ends: every bound finger is released.
                for (int i = 0; i < bindings.size(); i++) {
                    bindings.valueAt(i).onTouchUp();
                    handled = true;
                }
                bindings.clear();
                break;
        }
        return handled;
    }

    public void update() {
        for (TouchSprite child : children) {
            child.update();
        }
    }

    public void draw(Canvas canvas) {
        for (TouchSprite child : children) {
            child.draw(canvas);
        }
    }
}
