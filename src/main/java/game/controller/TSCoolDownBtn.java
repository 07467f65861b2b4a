/*
 * Skill button that draws one of three states. It shows an MP-lack image when the listener reports
 * less MP than the skill costs, the icon under a shrinking lock overlay while cooling down, and
 * otherwise the plain icon. A short tap calls the listener, which calls startColdDown on success.
 * update then counts calls until cool_down have passed and unlocks the button. While locked,
 * touches are not taken.
 */
package game.controller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import db.role.Skill;

import game.texture.TextureUICache;

import hfg.touch.TouchSprite;
import hfg.util.TimeCipher;

final class TSCoolDownBtn extends TouchSprite {

  public TSCoolDownBtn(Skill skill, float scale) {
    super(scale);
    this.skill = skill;
    this.img_lock = TextureUICache.getInstance().getBitmap("ski_lock.png");
    this.img_mp_lack = TextureUICache.getInstance().getBitmap("mp_lack.png");
    this.img_skill_ico = TextureUICache.getInstance().getBitmap(skill.icon);
    // The hit radius comes from the lock image's width, not from the icon's.
    this.radius = (int) (img_lock.getWidth() * scale / 2f);
  }

  private final int radius;
  private final Skill skill;
  private final Bitmap img_lock, img_mp_lack, img_skill_ico;
  private final TimeCipher timer = new TimeCipher();

  private boolean isLocked, isPressed;
  /**
   * Counts update calls since the cooldown began; it is set to 0 when a cooldown starts and again
   * when it ends.
   */
  private int cold_down_step;

  TSCoolDownBtnListener listener;

  @Override
  public void update() {
    super.update();

    // cold down
    if (isLocked) {
      // The cooldown is counted in update calls, not in time. With cool_down 60, the button
      // unlocks on the 60th update after startColdDown.
      cold_down_step++;
      if (cold_down_step >= skill.cool_down) {
        cold_down_step = 0;
        isLocked = false;
      }
    }
  }

  @Override
  public void draw(Canvas canvas) {
    // MP shortage wins: the MP-lack image replaces the icon even during a cooldown.
    if (listener != null && listener.getCurrentMp() < skill.mp_cost)
      drawBitmapByCenter(canvas, img_mp_lack,
          this.position, this.scale);
    else if (isLocked) {
      drawBitmapByCenter(canvas,
          this.img_skill_ico,
          this.position, this.scale);
      drawLockStateImg(canvas);
    } else
      drawBitmapByCenter(canvas,
          this.img_skill_ico,
          this.position,
          isPressed ? 1.2f * this.scale : this.scale);
  }

  @Override
  public boolean onTouchDown(Point touch_position) {
    // While locked, or for a touch outside the radius, the timer is reset instead of started and
    // the touch is not taken.
    if (!isLocked && insideOfRect(touch_position, radius)) {
      timer.setStartTime();
      isPressed = true;
    } else
      timer.reset();

    return isPressed;
  }

  @Override
  public boolean onTouchMove(Point touchPosition) {
    isPressed = insideOfRect(touchPosition, radius);
    return isPressed;
  }

  @Override
  public void onTouchUp() {
    // Only a release within 300 ms of the press notifies the listener, and the listener decides
    // whether the skill launches.
    if (timer.getMillisDuration() < 300 && listener != null)
      listener.onClick(this, skill);

    isPressed = false;
  }

  void startColdDown() {
    this.isLocked = true;
    cold_down_step = 0;
  }

  private void drawLockStateImg(Canvas canvas) {
    if (cold_down_step < skill.cool_down) {
      // The overlay loses the top fraction of its rows that matches the elapsed part of the
      // cooldown. For example, with cool_down 60, step 15 and a 64-pixel lock image, cut_y is 16,
      // so the bottom 48 rows are drawn.
      float cut_y = (float) cold_down_step / skill.cool_down * img_lock.getHeight();
      if (cut_y < img_lock.getHeight()) {
        Bitmap img = Bitmap.createBitmap(img_lock, 0, (int) cut_y, img_lock.getWidth(),
            img_lock.getHeight() - (int) cut_y);
        if (img != null) {
          matrix.reset();
          matrix.postScale(scale, scale);
          // Left and top first center the full lock image on position. Adding cut_y times scale
          // then moves the cropped part down to where its rows sat in the full image.
          float left = position.x - scale * img_lock.getWidth() / 2f;
          float top = position.y - scale * img_lock.getHeight() / 2f + cut_y * scale;
          matrix.postTranslate(left, top);
          canvas.drawBitmap(img, matrix, null);
        }
      }
    }
  }

  interface TSCoolDownBtnListener {

    public void onClick(TSCoolDownBtn btn, Skill skill);

    public int getCurrentMp();

  }
}
