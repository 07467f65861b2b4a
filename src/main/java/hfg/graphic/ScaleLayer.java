package hfg.graphic;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A layer drawn in its own logical size, scaled up to the canvas. camera_rect is the visible
 * part of the scene in logical units.
 */
public abstract class ScaleLayer {

    protected final Rect camera_rect;
    private final float scale;

    public ScaleLayer(int width, int height, float scale) {
        this.camera_rect = new Rect(0, 0, width, height);
        this.scale = scale;
    }

    /**
     * Updates and draws the sprites on the scaled canvas, then calls onDrawAfater unscaled.
     */
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale);
        onSpritesUpdate();
        onSpritesDraw(canvas);
        canvas.restore();
        onDrawAfater();
    }

    protected abstract void onSpritesUpdate();

    protected abstract void onSpritesDraw(Canvas canvas);

    // Runs after each frame is drawn.
    protected abstract void onDrawAfater();
}
