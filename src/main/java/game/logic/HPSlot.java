/*
 * Draws a horizontal health bar on a Canvas from up to three optional paints. The background and
 * outline span the full width, and the fill spans width times percent. They are drawn in that
 * order, so the fill covers the background and the outline sits on top. Each paint is made by its
 * own setter, which returns this so setters can be chained, and any paint never set is skipped.
 */
package game.logic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

final class HPSlot {

    private Paint paintBg;
    private Paint paintHp;
    private Paint paintStroke;

    final float width;
    final float height;

    public HPSlot(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * @param color the color to set
     */
    public HPSlot setPaintBg(int color) {
        paintBg = new Paint();
        paintBg.setColor(color);
        paintBg.setStrokeWidth(1);
        paintBg.setStyle(Paint.Style.FILL_AND_STROKE);
        return this;
    }

    /**
     * @param color the color to set
     */
    public HPSlot setPaintHp(int color) {
        paintHp = new Paint();
        paintHp.setColor(color);
        paintHp.setStyle(Paint.Style.FILL);
        return this;
    }

    /**
     * @param color the stroke color to set
     * @param width the stroke width to set
     */
    public HPSlot setPaintStroke(int color, float width) {
        paintStroke = new Paint();
        paintStroke.setColor(color);
        paintStroke.setStrokeWidth(width);
        paintStroke.setStyle(Paint.Style.STROKE);
        return this;
    }

    public void draw(Canvas canvas, float percent,
                     float canvasOffsetX, float canvasOffsetY) {
        if (paintBg != null)
            canvas.drawRect(getRect(1, canvasOffsetX, canvasOffsetY), paintBg);
        // percent must be above zero because getRect returns null for a non-positive scale;
        // example: width 100 and percent 0.3 give a fill 30 wide.
        if (paintHp != null && percent > 0)
            canvas.drawRect(getRect(percent, canvasOffsetX, canvasOffsetY), paintHp);
        if (paintStroke != null)
            canvas.drawRect(getRect(1, canvasOffsetX, canvasOffsetY), paintStroke);
    }

    /**
     * The rectangle is built at the origin with width scaled by scale, then moved so its top-left
     * corner sits at (left, top).
     */
    private RectF getRect(float scale, float left, float top) {
        RectF rect = null;
        if (scale > 0) {
            rect = new RectF(0, 0, width * scale, height);
            rect.offsetTo(left, top);
        }
        return rect;
    }
}
