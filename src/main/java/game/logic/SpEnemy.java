/*
 * Runs one enemy fighter. Each frame, `update` checks whether any player flight, or the target's
 * hit rect, overlaps the enemy's body. It then hands movement to an NPC controller that the
 * constructor binds to this enemy. Drawing adds a boss icon and a fixed HP bar for bosses;
 * ordinary enemies show a small HP bar only while an action whose name contains HIT is playing.
 * When an action ends, the next step is chosen in this order: airborne continuation, death
 * sequence, AI controller, then the plain next action. An empty next action removes the enemy from
 * the scene.
 */
package game.logic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import db.core.Enemy;

import game.BattleManager;
import game.texture.Action;
import game.texture.ActionListener;
import game.texture.Texture;
import game.texture.TextureUICache;

import hfg.util.RandomUtil;

import java.util.ArrayList;

import org.json.JSONObject;

final class SpEnemy extends SpRole implements ActionListener {

	/**
	 * Static, so every ordinary enemy draws through this one bar instance.
	 */
	static final private HPSlot hpSlot = new HPSlot(64, 4)
	.setPaintBg(Color.BLACK)
	.setPaintHp(Color.RED)
	.setPaintStroke(Color.WHITE, 1);
	
	/**
	 * Shared boss bar, also static and reused by any boss on screen.
	 */
	static final private HPSlot bossHpSlot = new HPSlot(320, 6)
	.setPaintBg(Color.BLACK)
	.setPaintHp(Color.RED)
	.setPaintStroke(Color.WHITE, 1);
	
	/**
	 * Role this enemy damages through `hitBy` and that the AI keeps reacting to while it has hp.
	 */
	protected final SpRole target;
	private final NpcController aiController;
	
	boolean isBoss;
	
	/**
	 * Registers itself as its own action listener so that action end, trigger and break events
	 * land in this class. `aiController` must be non-null, because `bindOnEnemy` is called without
	 * a check.
	 */
	public SpEnemy(Enemy config, SpRole target, NpcController aiController) {
		super(config.name, new SpRoleProperty(config));
		this.target = target;
		this.setActionListener(this);
		this.aiController = aiController;
		aiController.bindOnEnemy(this);
	}

	@Override
	void draw(Canvas canvas, Rect camera_rect) {
		super.draw(canvas, camera_rect);
		if (action != null && action.inCameraRect(position, camera_rect)) {
			// Subtracting the frame's foot offset from the foot position gives the sprite's top in
			// world coordinates; the camera offset is removed afterwards.
			float sprite_top = position.y - action.getFrameFootY();
			if (isBoss) {
				Bitmap imgBoss = TextureUICache.getInstance().getBitmap("ico_boss.png");
				// Centres the icon on `position.x` and places it just above the sprite top, in
				// screen coordinates.
				float left = position.x - imgBoss.getWidth()/2 - camera_rect.left;
				float top = sprite_top - imgBoss.getHeight() - camera_rect.top;
				canvas.drawBitmap(imgBoss, left, top, null);
				
				// These values are not shifted by the camera, so the boss bar stays fixed on
				// screen rather than following the enemy.
				bossHpSlot.draw(canvas, 
						this.property.getHpPercent(), 
						camera_rect.width() - 6, 
						48);
			}
			else {
				// Ordinary enemies reveal their HP only while a HIT action plays.
				if (this.getCurActionName().contains("HIT")) {
					hpSlot.draw(canvas, 
							this.property.getHpPercent(), 
							position.x - hpSlot.width/2 - camera_rect.left, 
							sprite_top - hpSlot.height - camera_rect.top);
				}
			}
		}
	}
	
	@Override
	void onHit() {
		// Every hit an enemy takes also updates the battle's combat data.
		BattleManager.getInstance().battleData.updateCombat();
	}
	
	void dropDownItem() {
		// Drops only when attached to a scene and the random check with 0.5f passes.
		if (sceneListener != null && RandomUtil.randomPercentQualified(0.5f)) {
			String item_name = null;
			switch (RandomUtil.getRandomInt(3)) {
			case 0:
				item_name = "GOLD";
				break;
			case 1:
				item_name = "FOOD";
				break;
			case 2:
				item_name = "SCROLL";
				break;
			}
			// Caps the level suffix at `property.id/4+1`; for example, id 5 gives 5/4+1 = 2, so
			// the drop is capped at level 2 whatever the random draw.
			item_name += Math.min(RandomUtil.getRandomInt(1, 4), property.id/4+1);
			SpItem item = new SpItem(item_name);
			item.setPosition(position.x, position.y);
			sceneListener.addSprite(item);
		}
	}
	
	/**
	 * Dying enemies, in DIE or DIE_LAND, skip both collision and AI. Hits are applied from flights
	 * first, then from `target_hit_rect`, which is credited to `target`.
	 */
	void update(RectF target_hit_rect, ArrayList<SpFlight> flights) {
		super.update();
		String curAction = this.getCurActionName();
		if ( ! Texture.isActionInGroup(curAction, "DIE", "DIE_LAND")) {
			RectF self_rect = this.getBodyRect();
			if (self_rect != null) {
				if (flights != null && !flights.isEmpty()) {
					for (SpFlight flight : flights) {
						if (flight.action.isAttacking() && flight.isHittingAt(self_rect)) {
							this.hitBy(flight);
							// Reports each hit back to the flight so it can count it against its
							// hit limit.
							flight.onRoleHit();
						}
					}
				}
				if (target_hit_rect != null && RectF.intersects(self_rect, target_hit_rect)) {
					this.hitBy(target);
				}
			}
			int curDirection = getCurDirection();
			// AI runs only while this enemy is alive. In the air it always steps, but on land it
			// steps only while the target still has hp.
			if (this.property.hp > 0 && aiController != null && target != null) {
				if (this.isAboveAir()) {
					aiController.onAirUpdate(curDirection, curAction);
				}
				else if (target.property.hp > 0) {
					aiController.onLandUpdate(curDirection, curAction);
				}
			}
		}
	}
	
	@Override
	public void onActionEnd(Action action, String next_action) {
		// `sceneListener` must be set here, since it is used without the null check that
		// `dropDownItem` makes.
		if (next_action == null || next_action.length()==0) {
			// 动作序列结束，无后续动作，立即从场景中消失
			sceneListener.removeSprite(this);
		}
		else {
			if (isAboveAir()) {
				// Airborne actions carry over the finished action's horizontal speed.
				setAction(next_action, action.getDirection(), action.speed_x);
			}
			else if (property.hp <= 0 && setDeathAction(next_action, action.getDirection())) {
				// 正进行死亡动作序列
			}
			else if (property.hp > 0 && aiController != null && aiController.onActionEnd(action, next_action)) {
				// 敌人仍活着，事件被AI控制器消化
			}
			else { // 非死亡人物，或死亡人物已播完前段动作, 未被控制器消化
				setAction(next_action, action.getDirection());
			}
		}
	}

	@Override
	public void onActionTrigger(Action action, JSONObject trigger) {
		// Each trigger's JSON is turned into new sprites.
		createSpriteByJson(trigger);
	}

	@Override
	public void onActionBreak(Action action) {
		// Breaks go only to the AI controller; with no controller they are ignored.
		if (action != null && aiController != null)
			aiController.onActionBreak(action);
	}

}
