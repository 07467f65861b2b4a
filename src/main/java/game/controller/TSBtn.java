/*
 * Round image button that grows while pressed and reports down, up, click and double click by its
 * tag. A release within 300 ms of the press counts as a click. A click less than 500 ms after the
 * previous click also fires a double click, and onUp follows every release.
 */
package game.controller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import hfg.touch.TouchSprite;
import hfg.util.TimeCipher;

final class TSBtn extends TouchSprite {

  public TSBtn(float scale, Bitmap btn_img) {
    super(scale);

    this.img = btn_img;
    // The hit radius is half the scaled image width.
    this.radius = (int) (btn_img.getWidth() * scale / 2f);
  }

  private final Bitmap img;
  private final int radius;
  private final TimeCipher timer = new TimeCipher();
  private boolean isPressed;
  TSBtnListener listener;
  private long previousClickTime;

  @Override
  public void draw(Canvas canvas) {
    drawBitmapByCenter(canvas, img, position,
        isPressed ? 1.2f * this.scale : this.scale);
  }

  @Override
  public boolean onTouchDown(Point touch_position) {
    // Only touches within the radius are swallowed; other touches leave the button state and the
    // listener untouched.
    boolean swallow = insideOfRect(touch_position, radius);
    if (swallow) {
      timer.setStartTime();
      isPressed = true;
      listener.onDown(this.tag);
    }
    return swallow;
  }

  @Override
  public boolean onTouchMove(Point touchPosition) {
    // Sliding off only clears the pressed look; it does not cancel the click on release.
    isPressed = insideOfRect(touchPosition, radius);
    return isPressed;
  }

  @Override
  public void onTouchUp() {
    if (listener != null && timer.getMillisDuration() < 300) {
      listener.onClick(this.tag);

      final long click_nanotime = System.nanoTime();
      // The nanoTime difference divided by one million gives milliseconds. For example, clicks 350
      // ms apart fire onClick and then onDoubleClick.
      final long click_period = (click_nanotime - previousClickTime) / 1000000;
      // previousClickTime stays 0 until the first click, so a first click never counts as a
      // double.
      if (previousClickTime > 0 && click_period < 500)
        listener.onDoubleClick(this.tag);
      this.previousClickTime = click_nanotime;
    }
    isPressed = false;
    timer.reset();

    listener.onUp(this.tag);
  }

  interface TSBtnListener {

    public void onUp(int tag);

    public void onDown(int tag);

    public void onClick(int tag);

    public void onDoubleClick(int tag);

  }

}
