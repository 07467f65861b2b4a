/*
 * Ranged attack sprite launched by a role. It takes the role's attack value at construction and
 * stamps it as damage on every action it plays. The current attacking action ends after
 * `FRAME_MAX` updates, or after `HIT_MAX` hits reported through `onRoleHit`; a limit of zero
 * disables that check. When an action ends, the flight moves to the next action, or leaves the
 * scene if there is none. Drawing also removes the flight once its x reaches 0 or the stage width.
 */
package game.logic;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import game.texture.Action;
import game.texture.ActionListener;
import game.texture.TextureStage;

import org.json.JSONObject;

// 角色携带的远程攻击效果
final public class SpFlight extends Sprite implements ActionListener {
	
	/**
	 * Read once in the constructor, so later changes to the role's attack do not affect this
	 * flight.
	 */
	private final int ATTACK;
	private final int FRAME_MAX;
	private final int HIT_MAX;
	private int frame_step;
	private int hit_cnt;

	SpFlight(SpRole role, Action action, int frame_count, int hit_count) {
		super(role.name);
		this.ATTACK = role.property.attack;
		this.FRAME_MAX = frame_count;
		this.HIT_MAX = hit_count;
		this.setActionListener(this);
		this.setAction(action);
	}

	@Override
	public synchronized boolean setAction(Action newAction) {
		if (newAction != null) {
			newAction.setDamage(ATTACK);
		}
		return super.setAction(newAction);
	}
	
	@Override
	protected void update() {
		super.update();
		// `frame_step` stops at `FRAME_MAX` and is never reset.
		if (FRAME_MAX > 0 && frame_step < FRAME_MAX) {
			frame_step++;
		}
	}
	
	@Override
	void draw(Canvas canvas, Rect camera_rect) {
		super.draw(canvas, camera_rect);
		// The out-of-stage test runs in `draw`, so removal depends on `draw` being called.
		boolean outOfScene = position.x <= 0 || position.x >= TextureStage.getInstance().getWidth();
		if (outOfScene) {
			removeFromScene();
		}
		else if (action.isAttacking() && FRAME_MAX > 0 && frame_step >= FRAME_MAX) {
			// Because `frame_step` stays at `FRAME_MAX`, this fires again on any later draw while
			// the current action is attacking.
			onActionEnd(action, action.getNextAction());
		}
	}
	
	void onRoleHit() {
		if (HIT_MAX > 0) {
			this.hit_cnt++;
			if (action.isAttacking() && hit_cnt >= HIT_MAX) {
				onActionEnd(action, action.getNextAction());
			}
		}
	}

	private void removeFromScene() {
		if (sceneListener != null) {
			sceneListener.removeSprite(this);
		}
	}

	@Override
	public void onActionEnd(Action action, String next_action) {
		// Treats both null and an empty string as the end of the sequence.
		if (TextUtils.isEmpty(next_action)) {
			removeFromScene();
		}
		else {
			setAction(next_action, action.getDirection());
		}
	}

	@Override
	public void onActionTrigger(Action action, JSONObject trigger) {
		
	}

	@Override
	public void onActionBreak(Action action) {
		
	}
	
}
