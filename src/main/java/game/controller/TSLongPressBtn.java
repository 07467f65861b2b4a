/*
 * Attack button that switches to a shield image once it has been held longer than 300 ms. update
 * checks the hold time on each frame and fires onLongPress once per hold. Sliding off or releasing
 * during a long press fires onLongPressRelease, and a release within 300 ms fires onClick.
 * ControllerLayer reads isLongPressed as the defense state.
 */
package game.controller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import game.texture.TextureUICache;

import hfg.touch.TouchSprite;
import hfg.util.TimeCipher;

final class TSLongPressBtn extends TouchSprite {

  public TSLongPressBtn(float scale) {
    super(scale);
    // img_default is set by its field initializer, which runs before this constructor body, so it
    // is already loaded here.
    this.radius = (int) (img_default.getWidth() * scale / 2f);
  }

  private final Bitmap img_default = TextureUICache.getInstance().getBitmap("btn_atk.png");
  private final Bitmap img_long_press = TextureUICache.getInstance().getBitmap("btn_shield.png");
  private final int radius;
  private final TimeCipher timer = new TimeCipher();
  private boolean isPressed;
  boolean isLongPressed;
  TSLongPressBtnListener listener;

  @Override
  public void update() {
    super.update();

    // The isLongPressed check makes onLongPress fire only once per hold.
    if (!isLongPressed && isPressed && timer.isStarted()
        && timer.getMillisDuration() > 300) {
      isLongPressed = true;

      if (listener != null)
        listener.onLongPress();
    }
  }

  @Override
  public void draw(Canvas canvas) {
    drawBitmapByCenter(canvas, isLongPressed ? img_long_press : img_default,
        this.position,
        isPressed ? 1.2f * this.scale : this.scale);
  }

  @Override
  public boolean onTouchDown(Point touch_position) {
    isLongPressed = false;
    // Unlike TSBtn, this button tests hits with a circle of the given radius.
    isPressed = insideOfCircle(touch_position, radius);

    if (isPressed)
      timer.setStartTime();
    else
      timer.reset();

    return isPressed;
  }

  @Override
  public boolean onTouchMove(Point touchPosition) {
    isPressed = insideOfCircle(touchPosition, radius);
    // Leaving the circle ends a long press early and notifies the listener, while the timer keeps
    // running.
    if (!isPressed) {
      if (listener != null && isLongPressed)
        listener.onLongPressRelease();
      isLongPressed = false;
    }
    return isPressed;
  }

  @Override
  public void onTouchUp() {
    if (listener != null) {
      if (isLongPressed) {
        isLongPressed = false;
        listener.onLongPressRelease();
      }

      // A release after a long press never also counts as a click, because the long press needed
      // more than 300 ms.
      if (timer.getMillisDuration() < 300)
        listener.onClick();
    }

    timer.reset();
    isLongPressed = false;
    isPressed = false;
  }

  interface TSLongPressBtnListener {

    public void onClick();

    public void onLongPress();

    public void onLongPressRelease();

  }
}
