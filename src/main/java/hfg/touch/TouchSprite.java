package hfg.touch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;

/**
 * A touchable control drawn around its centre point. TouchSpritesLayer sends it the touches.
 */
public abstract class TouchSprite {

    protected final float scale;
    protected final Point position = new Point();
    protected int tag;
    protected final Matrix matrix = new Matrix();

    public TouchSprite(float scale) {
        this.scale = scale;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    // The centre point, in screen pixels.
    public void setPosition(int x, int y) {
        position.set(x, y);
    }

    // Called once per frame before draw.
    public void update() {
    }

    public abstract void draw(Canvas canvas);

    /**
     * True takes the finger: its moves and release then come to this sprite alone.
     */
    public abstract boolean onTouchDown(Point touchPosition);

    public abstract boolean onTouchMove(Point touchPosition);

    public abstract void onTouchUp();

    /**
     * Draws bitmap scaled by scale with its centre on center. A null bitmap draws nothing.
     */
    protected final void drawBitmapByCenter(Canvas canvas, Bitmap bitmap, Point center, float scale) {
        if (bitmap == null) {
            return;
        }
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(center.x - bitmap.getWidth() * scale / 2f,
                center.y - bitmap.getHeight() * scale / 2f);
        canvas.drawBitmap(bitmap, matrix, null);
    }

    // Inside the square of half-side half around position, edges included.
    protected final boolean insideOfRect(Point p, int half) {
        return Math.abs(p.x - position.x) <= half && Math.abs(p.y - position.y) <= half;
    }

    // Inside the circle of the given radius around position, edge included.
    protected final boolean insideOfCircle(Point p, int radius) {
        int dx = p.x - position.x;
        int dy = p.y - position.y;
        return dx * dx + dy * dy <= radius * radius;
    }
}
