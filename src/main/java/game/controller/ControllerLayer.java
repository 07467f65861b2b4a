/*
 * Builds the battle controls: an attack/shield button, pause, jump, left and right joystick
 * buttons, and a row of skill buttons, all added as touch children at design coordinates
 * multiplied by scale. Their callbacks call the PlayerController launch methods. The left and
 * right buttons set cur_joystick_direction, which the base class reads through
 * getJoystickDirection, and holding the attack button reports defense through isDefensePressDown.
 * Pause goes to BattleManager's battleListener, so that listener must be set before the pause
 * button is clicked.
 */
package game.controller;

import android.content.res.Resources;
import android.graphics.Bitmap;

import db.role.Combo;
import db.role.Skill;

import game.BattleManager;
import game.logic.PlayerController;
import game.logic.SpPlayer;
import game.texture.TextureUICache;

import indie.hfg.blade.AppMacros;

import java.util.ArrayList;

public final class ControllerLayer extends PlayerController {

  /**
   * Tags tell the shared btnListener which button fired; the consecutive values from 0x60 keep the
   * four apart.
   */
  private static final int TAG_PAUSE = 0x60;
  private static final int TAG_JUMP = TAG_PAUSE + 1;
  private static final int TAG_LEFT = TAG_PAUSE + 2;
  private static final int TAG_RIGHT = TAG_PAUSE + 3;

  public ControllerLayer(Resources res, SpPlayer role, Combo combo, ArrayList<Skill> skillList) {
    super(res, role, combo);

    final float margin = 10f * scale;
    int x, y;
    btnAtk = new TSLongPressBtn(scale);
    // X positions measured from the right subtract from the screen width, so these buttons stay
    // near the right edge on any screen width.
    btnAtk.setPosition(x = (int) (AppMacros.DEVICE_SCREEN_RECT.width() - 97f * scale),
        y = (int) (404f * scale));
    btnAtk.listener = atkBtnListner;
    this.addTouchChild(btnAtk);

    // add btn: pause
    Bitmap img = TextureUICache.getInstance().getBitmap("btn_pause.png");
    // The pause button is added only when its image loads.
    if (img != null) {
      TSBtn btn = new TSBtn(scale, img);
      btn.setTag(TAG_PAUSE);
      // Centers the pause button one margin plus half its scaled size from the top-left corner, so
      // its edges sit margin pixels in.
      btn.setPosition(x = (int) (margin + img.getWidth() * scale / 2f),
          y = (int) (margin + img.getHeight() * scale / 2f));
      btn.listener = btnListener;
      this.addTouchChild(btn);
    }

    // add btn: jump
    img = TextureUICache.getInstance().getBitmap("btn_jump.png");
    TSBtn btnJump = new TSBtn(scale, img);
    btnJump.setTag(TAG_JUMP);
    btnJump.setPosition(
        x = (int) (AppMacros.DEVICE_SCREEN_RECT.width() - 57f * scale),
        y = (int) (312f * scale));
    btnJump.listener = btnListener;
    this.addTouchChild(btnJump);

    // add btn: left
    img = TextureUICache.getInstance().getBitmap("joystick_left.png");
    TSBtn btnLeft = new TSBtn(scale, img);
    btnLeft.setTag(TAG_LEFT);
    btnLeft.setPosition(
        x = (int) (75f * scale),
        y = (int) (415f * scale));
    btnLeft.listener = btnListener;
    this.addTouchChild(btnLeft);

    // add btn: right
    img = TextureUICache.getInstance().getBitmap("joystick_right.png");
    TSBtn btnRight = new TSBtn(scale, img);
    btnRight.setTag(TAG_RIGHT);
    btnRight.setPosition(
        x = (int) (189f * scale),
        y = (int) (415f * scale));
    btnRight.listener = btnListener;
    this.addTouchChild(btnRight);

    // add btn: skills
    if (skillList != null && !skillList.isEmpty()) {
      // The first skill button sits at screen width minus 194 scaled units, and each next one is
      // 64 scaled units further left. For example, at scale 1 on an 800-wide screen, three skills
      // sit at x = 606, 542 and 478.
      x = (int) (AppMacros.DEVICE_SCREEN_RECT.width() - 194f * scale);
      y = (int) (423f * scale);
      TSCoolDownBtn btn_skill;
      for (Skill s : skillList) {
        btn_skill = new TSCoolDownBtn(s, scale);
        btn_skill.setPosition(x, y);
        btn_skill.listener = onSkillColdDownListener;
        this.addTouchChild(btn_skill);

        x -= 64f * scale;
      }
    }
  }

  private TSLongPressBtn btnAtk;

  /**
   * -1 while left is held, 1 while right is held, and 0 when neither is held.
   */
  private int cur_joystick_direction;

  private TSBtn.TSBtnListener btnListener = new TSBtn.TSBtnListener() {

    @Override
    public void onDoubleClick(int tag) {
      switch (tag) {
        case TAG_LEFT:
          // A double click on a direction triggers a dodge that way; TSBtn also sends onClick and
          // onUp for the same release.
          launchDodge(-1);
          break;
        case TAG_RIGHT:
          launchDodge(1);
          break;
      }
    }

    @Override
    public void onClick(int tag) {
      switch (tag) {
        case TAG_JUMP:
          launchJump();
          break;
        case TAG_PAUSE:
          BattleManager.getInstance().battleListener.onGamePause();
          break;
      }
    }

    @Override
    public void onDown(int tag) {
      switch (tag) {
        case TAG_LEFT:
          // The direction is stored before launchMovement runs, so the base class reads the new
          // value through getJoystickDirection.
          cur_joystick_direction = -1;
          launchMovement();
          break;
        case TAG_RIGHT:
          cur_joystick_direction = 1;
          launchMovement();
          break;
      }
    }

    @Override
    public void onUp(int tag) {
      switch (tag) {
        case TAG_LEFT:
        case TAG_RIGHT:
          // Releasing either direction sets the direction to 0 and calls launchMovement again with
          // no direction.
          cur_joystick_direction = 0;
          launchMovement();
          break;
      }
    }
  };

  @Override
  protected boolean isDefensePressDown() {
    // Defense counts as held for as long as the attack button is in its long-press state.
    return this.btnAtk.isLongPressed;
  }

  private TSLongPressBtn.TSLongPressBtnListener atkBtnListner = new TSLongPressBtn.TSLongPressBtnListener() {

    @Override
    public void onLongPress() {
      // A hold past the long-press delay starts defense, a short tap attacks, and ending the long
      // press calls launchMovement again.
      launchDefence();
    }

    @Override
    public void onClick() {
      launchAtkCombat();
    }

    @Override
    public void onLongPressRelease() {
      launchMovement();
    }
  };

  @Override
  protected int getJoystickDirection() {
    return cur_joystick_direction;
  }

  private TSCoolDownBtn.TSCoolDownBtnListener onSkillColdDownListener = new TSCoolDownBtn.TSCoolDownBtnListener() {

    @Override
    public void onClick(TSCoolDownBtn btn, Skill skill) {
      // The cooldown starts only when launchSkill reports success, so a failed launch leaves the
      // button ready.
      if (launchSkill(skill))
        btn.startColdDown();
    }

    @Override
    public int getCurrentMp() {
      // Lets each skill button compare the player's current MP with its skill's cost when it
      // draws.
      return getPlayerMp();
    }
  };
}
