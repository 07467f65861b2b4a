/*
 * Turns player input into actions for the player sprite and draws the HP/MP bars and combo-hit
 * counter on top of the touch layer. Subclasses supply the joystick direction and defense state
 * and call the launch methods; each launch checks HP, air state and whether the current action may
 * be interrupted before calling setAction. As an ActionListener, when an action breaks or ends,
 * the combo controller is asked first, then the skill controller, and only then is the next action
 * chosen here. update steers horizontal speed while airborne, and airJumped limits jumping in the
 * air to once until the next ground jump.
 */
package game.logic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;

import db.role.Combo;
import db.role.Skill;

import game.BattleManager;
import game.texture.Action;
import game.texture.ActionLandRepeat;
import game.texture.ActionListener;

import hfg.touch.TouchSpritesLayer;

import indie.hfg.blade.AppMacros;
import indie.hfg.blade.R;

import org.json.JSONObject;

/**
 * 角色移动和攻击处理类
 */
public abstract class PlayerController extends TouchSpritesLayer implements ActionListener {
	
	/**
	 * Sprite that every input drives and the HUD reads; both controllers act on the same instance.
	 */
	private final SpPlayer player;
	/**
	 * Plays a skill's action list; it is loaded and started in launchSkill and cleared when a hurt
	 * action ends.
	 */
	private final ActionAutoController skillController;
	/**
	 * Steps through the attack combo on each attack press; the sequence comes from the Combo
	 * passed to the constructor.
	 */
	private final ActionManualController comboController;
	
	private final NinePatch bgPatch;
	private final NinePatch hpPatch;
	private final NinePatch mpPatch;
	private final RectF hpBgRect;
	private final RectF hpRect;
	private final RectF mpBgRect;
	private final RectF mpRect;
	private final Paint paintHp;
	private final Paint paintHit;
	
	/**
	 * Result of the last air JUMP setAction; while true a further air jump is refused, and a
	 * ground jump resets it to false.
	 */
	private boolean airJumped;
	/**
	 * Screen height divided by 480, applied to every HUD size; for example a 960 px tall screen
	 * gives 2, so the HP bar is 512 by 56 px.
	 */
	protected final float scale;

	public PlayerController(Resources res, SpPlayer p, Combo c) {
		player = p;
		skillController = new ActionAutoController(p);
		comboController = new ActionManualController(p);
		// The combo's comma-separated action names are split once, and the callback reloads the
		// same array into the combo controller each time a combo ends.
		if(c != null && c.actions != null) {
			final String[] actions = c.actions.split(",");
			if(actions != null && actions.length > 0) {
				comboController.setActions(actions);
				comboController.setOnComboEndCallBack(new ActionManualController.OnComboEndCallBack(){
					public void onComboEnd() {
							comboController.setActions(actions);
					}});
			}
		}
		
		// The nine-patch chunk read from the bitmap tells NinePatch which regions stretch when
		// drawn into the wider bar rectangles.
		Bitmap img_bg = BitmapFactory.decodeResource(res, R.drawable.hub_bg);
		bgPatch = new NinePatch(img_bg, img_bg.getNinePatchChunk(), null);
		
		Bitmap img_hp = BitmapFactory.decodeResource(res, R.drawable.hub_hp);
		hpPatch = new NinePatch(img_hp, img_hp.getNinePatchChunk(), null);
		
		Bitmap img_mp = BitmapFactory.decodeResource(res, R.drawable.hub_mp);
		mpPatch = new NinePatch(img_mp, img_mp.getNinePatchChunk(), null);
		
		scale = AppMacros.DEVICE_SCREEN_RECT.height() / 480f;
		final float margin = 10 * scale;
		// The HP bar is 256 wide and the MP bar 224 wide, both starting at x = 42*scale, at y =
		// 12*scale and 40*scale respectively. hpRect and mpRect start as copies so that
		// drawValueBar can keep their left, top and bottom and change only the right edge.
		hpBgRect = new RectF(0, 0, 256 * scale, 28 * scale);
		hpBgRect.offsetTo(32 * scale + margin, 12 * scale);
		hpRect = new RectF(hpBgRect);
		mpBgRect = new RectF(0, 0, 224 * scale, 28 * scale);
		mpBgRect.offsetTo(32 * scale + margin, 40 * scale);
		mpRect = new RectF(mpBgRect);
		paintHp = new Paint();
		paintHp.setTextSize(20 * scale);
		paintHp.setColor(Color.WHITE);
		paintHp.setShadowLayer(1.0f, 0.6f, 0.8f, Color.BLACK);
		paintHit = new Paint();
		paintHit.setTypeface(AppMacros.FONT);
		paintHit.setTextSize(40 * scale);
		paintHit.setColor(Color.RED);
		paintHit.setShadowLayer(4.0f, 2.4f, 3.2f, Color.BLACK);
	}
	
	@Override
	public void update() {
		super.update();
		comboController.update();
		
		// No air steering while dead or while the joystick is centred.
		if(player.property.hp <= 0 || getJoystickDirection() == 0) {
			return;
		}
		final String cur_act_name = player.getCurActionName();
		// While airborne and not dashing or hurt, each update adds 5 toward the joystick side and
		// clamps to plus or minus the full speed. For example, facing 1 with joystick 1, speed 2
		// and max 6 gives 7, which is clamped to 6.
		if(player.isAboveAir() && !cur_act_name.contains("DASH") && !cur_act_name.contains("HIT")) {
			final float max_speed_x = getNextActionSpeedX();
			float speed_x = player.action.speed_x + (player.getCurDirection() * getNextActionDirection()) * 5;
			speed_x = Math.min(max_speed_x, Math.max(-max_speed_x, speed_x));
			player.action.speed_x = speed_x;
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		bgPatch.draw(canvas, hpBgRect);
		bgPatch.draw(canvas, mpBgRect);
		drawValueBar(canvas, hpBgRect, hpRect ,hpPatch, player.property.getHpPercent(), player.property.getHpStr());
		drawValueBar(canvas, mpBgRect, mpRect ,mpPatch, player.property.getMpPercent(), player.property.getMpStr());
		// " hits" is measured and drawn in red so that it ends 60*scale from the right edge; the
		// white count is then measured and placed just left of it. The paint colour is reset each
		// frame for that reason.
		if(BattleManager.getInstance().battleData.isCombatCntVisible()) {
			final float bottom = 88 * scale;
			float left = AppMacros.DEVICE_SCREEN_RECT.width() - 60 * scale;
			final String hits = " hits";
			left -= paintHit.measureText(hits);
			paintHit.setColor(Color.RED);
			canvas.drawText(hits, left, bottom, paintHit);
			paintHit.setColor(Color.WHITE);
			final String cnt = "" + BattleManager.getInstance().battleData.getCurCombatCnt();
			left -= paintHit.measureText(cnt);
			canvas.drawText(cnt, left, bottom, paintHit);
		}
		super.draw(canvas);
	}
	
	/**
	 * The fill width is the background width times percent; for example 0.5 on a 256*scale bar
	 * fills 128*scale from the left. The text sits 36*scale in, with its baseline 6*scale below
	 * the centre.
	 */
	private void drawValueBar(Canvas canvas, RectF bgRect, RectF contentRect, NinePatch contentPatch, float percent, String txt) {
		final float contentLength = bgRect.width() * percent;
		contentRect.set(contentRect.left, contentRect.top,
				contentRect.left + contentLength, contentRect.bottom);
		contentPatch.draw(canvas, contentRect);
		
		final float txt_left = bgRect.left + 36 * scale;
		final float txt_y = bgRect.centerY() + 6 * scale;
		canvas.drawText(txt, txt_left, txt_y, paintHp);
	}
	
	@Override
	public void onActionBreak(Action action) {
		// The combo controller gets the break first, at half the joystick speed; the skill
		// controller is only asked if the combo controller returns false.
		final int direction = getNextActionDirection();
		if(!comboController.onActionBreak(action, direction, getNextActionSpeedX() / 2)) {
			skillController.onActionBreak(action, direction);
		}
	}
	
	@Override
	public void onActionEnd(Action action, String next_action) {
		// An ended action with no successor is treated as the end of the game.
		if(next_action == null || next_action.length() == 0) {
			BattleManager.getInstance().battleListener.onGameOver();
		}else {
			final String curActionName = action.getName();
			int direction = action.getDirection();
			// When a hurt action ends, any queued skill steps are dropped so the skill does not
			// resume after the hit.
			if(curActionName.startsWith("HIT")) {
				skillController.clean();
			}
			// If the combo or skill controller returns true, it has already chosen the next
			// action.
			if(comboController.onActionEnd(action, direction, 0)) {
				return;
			}
			if(skillController.onActionEnd(action, direction)) {
				return;
			}
			// In the air the successor action runs in the same direction; a DASH does not pass its
			// horizontal speed on, while other air actions carry it over.
			if(player.isAboveAir()) {
				if(curActionName.contains("DASH")) {
					player.setAction(next_action, direction);
				} else {
					player.setAction(next_action, direction, action.speed_x);
				}
			}else if(player.property.hp > 0){
				// On the ground and alive, holding defense starts BLOCK unless the action that
				// ended was BLOCK_CRASH. A STAND that comes while the joystick is pushed becomes
				// RUN at full speed, or WALK otherwise.
				if(isDefensePressDown() && !"BLOCK_CRASH".equals(curActionName)) {
					player.setAction("BLOCK", direction);
				} else if("STAND".equals(next_action) && getJoystickDirection() != 0) {
					float speed_x = getNextActionSpeedX();
					direction = getNextActionDirection();
					if(speed_x == player.property.speed_x) {
						player.setAction("RUN", direction, speed_x);
					}else {
						player.setAction("WALK", direction, speed_x);
					}
				} else {
					player.setAction(next_action, direction);
				}
			}else if(!player.setDeathAction(next_action, direction)) {
				player.setAction(next_action, direction);
			}
		}
	}
	
	@Override
	public void onActionTrigger(Action action, JSONObject trigger) {
		player.createSpriteByJson(trigger);
	}

	abstract protected int getJoystickDirection();
	
	abstract protected boolean isDefensePressDown();
	
	/**
	 * MP is truncated to an int for subclasses, for example for display or button state.
	 */
	protected final int getPlayerMp() {
		return (int) player.property.mp;
	}
	
	/**
	 * If defense is held while already blocking, BLOCK is reissued in the new direction. Otherwise
	 * a breakable land action is replaced by RUN when at full speed, WALK when speed is above 0,
	 * and STAND when the joystick is centred.
	 */
	protected final void launchMovement() {
		final int direction = getNextActionDirection();
		
		if(isDefensePressDown() && "BLOCK".equals(player.getCurActionName())) {
			player.setAction("BLOCK", direction);
		} else if(player.property.hp > 0 && isLandBreakAble(false)) {
			float speed_x = getNextActionSpeedX();
			if(speed_x >= player.property.speed_x) {
				player.setAction("RUN", direction, speed_x);
			} else if(speed_x > 0) {
				player.setAction("WALK", direction, speed_x);
			} else {
				player.setAction("STAND", direction);
			}
		}
	}
	
	protected final void launchAtkCombat() {
		if(player.property.hp > 0) {
			int direction = getNextActionDirection();
			if(player.isAboveAir()) {
				// ATK_AIR is not restarted while it is already playing; on the ground the attack
				// goes to the combo at half speed.
				if(!"ATK_AIR".equals(player.getCurActionName())) {
					player.setAction("ATK_AIR", direction);
				}
			}else if(isLandBreakAble(false)){
				comboController.onAtkBtnClick(direction, getNextActionSpeedX() / 2);
			}
		}
	}
	
	protected final void launchDefence() {
		if(player.property.hp > 0 && !player.isAboveAir() && isLandBreakAble(false)) {
			player.setAction("BLOCK", getNextActionDirection());
		}
	}
	
	protected final void launchDodge(int direction) {
		// Unlike block, a dodge may also interrupt a hurt action, because true is passed.
		if(player.property.hp > 0 && !player.isAboveAir() && isLandBreakAble(true)) {
			player.setAction("DODGE", direction);
		}
	}
	
	protected final void launchJump() {
		if(player.property.hp <= 0) {
			return;
		}
		final float speed_x = getNextActionSpeedX();
		final int direction = getNextActionDirection();
		// Airborne and not hurt, only one jump is allowed until landing resets airJumped; when
		// hurt, HIT_CANCEL is used if the player has that action.
		if(player.isAboveAir()) {
			if(!isHurtStatus() && !airJumped){
				airJumped = player.setAction("JUMP", direction, speed_x);
			}else if(isHurtStatus() && player.hasAction("HIT_CANCEL")) {
				player.setAction("HIT_CANCEL", direction);
			}
		} else {
			// JUMP_PREPARE is preferred when the player defines it.
			player.setAction(player.hasAction("JUMP_PREPARE")? "JUMP_PREPARE" : "JUMP", direction, speed_x);
			airJumped = false;
		}
	}
	
	protected final boolean launchSkill(Skill s) {
		// A skill needs positive HP, enough MP, a grounded player and an interruptible or hurt
		// action. Old skill steps are cleared, the MP is paid, and then the skill's actions are
		// started facing the joystick direction.
		if(player.property.hp > 0 && s != null && player.property.mp >= s.mp_cost
					&& !player.isAboveAir() && isLandBreakAble(true)) {
			skillController.clean();
			player.property.updateMp(-s.mp_cost);
			skillController.setActions(s.getActions());
			return skillController.startAction(getNextActionDirection());
		} else {
			return false;
		}
	}
	
	private final boolean isHurtStatus() {
		return player.getCurActionName().contains("HIT");
	}

	/**
	 * Passing true also lets an action whose name contains HIT be interrupted.
	 */
	private final boolean isLandBreakAble(boolean alowHurtCancel) {
		final Action cur_action = player.action;
		if(alowHurtCancel) {
			return cur_action instanceof ActionLandRepeat || cur_action.isBreakArchived()
					|| cur_action.getName().contains("HIT");
		}else {
			return cur_action instanceof ActionLandRepeat || cur_action.isBreakArchived();//是ActionLandRepeat的才可以被打断!,或者有PERE BREAK标记的!
		}
	}
	
	/**
	 * The absolute value drops the sign, so the speed is always non-negative and is 0 while the
	 * joystick is centred.
	 */
	private final float getNextActionSpeedX() {
		return Math.abs(getJoystickDirection() * player.property.speed_x);
	}
	
	//摇杆无方向时沿用角色当前朝向
	private final int getNextActionDirection() {
		int joystick_direction = getJoystickDirection();
		joystick_direction = joystick_direction == 0 ? player.getCurDirection() : joystick_direction;
		return joystick_direction;
	}
}
