/*
 * A fighting character built on Sprite: it draws a ground shadow under itself, keeps its x inside
 * the stage width, and resolves incoming hits. hitBy either treats a frontal hit as blocked,
 * draining defense and zeroing the attacker's damage, or applies a real hit: it picks a damage
 * action, spawns hit and bleed effects, subtracts HP and records the hit so that a repeated
 * matching hit only delays the current action. setAction ties action changes back to this state:
 * leaving BLOCK restores defense, leaving HIT clears the hit record, and each accepted action
 * carries the role's attack as its damage. Effects and spawned sprites reach the scene only
 * through sceneListener.
 */
package game.logic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;

import game.texture.Action;
import game.texture.Texture;
import game.texture.TextureSpriteCache;
import game.texture.TextureStage;

import hfg.sound.SoundPlayer;

import org.json.JSONObject;

public abstract class SpRole extends Sprite {

	/**
	 * Combat stats shared with the HUD through getProperty; hitBy returns early when this is null.
	 */
	protected final SpRoleProperty property;

	private final PointF shadowPosition = new PointF();
	/**
	 * Looked up once at construction; draw skips the shadow when the lookup returned null.
	 */
	private final Action shadow;

	/**
	 * Record of the last hit that cost HP, used to recognise follow-up contacts; cleared when the
	 * role leaves a HIT action.
	 */
	private HitRecord latestHitRecord;

	public SpRole(String name, SpRoleProperty property) {
		super(name);
		this.property = property;

		this.shadow = TextureSpriteCache.getInstance().getAction("effect", "SHADOW", 1);
	}

	@Override
	public synchronized boolean setAction(Action newAction) {
		// Read before super.setAction replaces the action, so the checks below compare old and new
		// names; with no action this is "", so neither contains check matches.
		String previousAct = getCurActionName();
		boolean actionChangeSucceed = super.setAction(newAction);

		if (actionChangeSucceed) {
			String newActName = newAction.getName();
			// BLOCK to STAND restores defense, but BLOCK to BLOCK_CRASH does not, because both
			// names contain BLOCK.
			if (previousAct.contains("BLOCK") && !newActName.contains("BLOCK")) {
				property.defReset();
			}
			if (previousAct.contains("HIT") && !newActName.contains("HIT")) {
				latestHitRecord = null;
			}

			// Runs only when the change was accepted, so a rejected or equal action keeps its old
			// damage.
			newAction.setDamage(property.attack);
		}

		return actionChangeSucceed;
	}

	@Override
	protected void update() {
		super.update();

		// Runs after super.update has moved the role; with a stage width of 800, x 812 becomes 800
		// and x -5 becomes 0.
		position.x = Math.max(0, Math.min(position.x, TextureStage.getInstance().getWidth()));
	}

	void draw(Canvas canvas, Rect camera_rect) {
		// 绘制阴影
		if (shadow != null) {
			// Uses the role's x but the stage's land y, so the shadow stays on the ground while
			// the role is in the air.
			shadowPosition.set(position.x, TextureStage.getInstance().getLandY());
			shadow.draw(canvas, shadowPosition, camera_rect);
		}
		// 绘制角色
		super.draw(canvas, camera_rect);
	}

	/**
	 * Picks a death action from the actions this role has: with DIE, it succeeds only for
	 * next_action STAND; with DIE_LAND, a LAND-type next action sets DIE_LAND, while STAND
	 * launches HIT_RISE with speeds -8 and -18 and plays the die voice; any other case returns
	 * false.
	 */
	protected final boolean setDeathAction(String next_action, int direction) {
		boolean result = true;
		if (hasAction("DIE")) {
			if (!"STAND".equals(next_action) || !setAction("DIE", direction)) {
				result = false;
			}
		} else if (hasAction("DIE_LAND")) {
			if (next_action.contains("LAND")) {
				result = setAction("DIE_LAND", direction);
			} else if ("STAND".equals(next_action) && setAction("HIT_RISE", direction, -8, -18)) {
				SoundPlayer.getInstance().playSound("voice_die");
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	final synchronized void hitBy(Sprite attacker) {
		// This is the attacker's attack value, copied onto its action by setAction.
		float damage = attacker.action.getDamage();
		if (property == null || damage <= 0) {
			return;
		}

		// Front means the attacker is on the facing side: facing 1 with the attacker 50 ahead
		// gives 50 > 0. Hit types above slash pass through a block.
		int direction = getCurDirection();
		// 判断攻击方向
		boolean isHittingFront = (attacker.position.x - position.x) * direction > 0;
		// 如果防御状态，而且是正面攻击
		if ("BLOCK".equals(getCurActionName()) && isHittingFront && attacker.action.getHitType() <= Texture.HIT_TYPE_SLASH) {
			// 显示防御效果
			Action block = Texture.getBlockEffectAction(
					attacker.action.getHitType(), direction);
			if (block != null) {
				// Puts the block spark 28 px toward the facing side and 16 px up; facing -1 moves
				// it 28 px left.
				createEffectAtCenter(block).position.offset(direction * 28, -16);
			}
			// 防御力下降
			property.defDecrease();
			// 如果防御崩溃 角色进行”防御崩溃“动作
			if (property.defense <= 0) {
				// With defense 3, the third frontal block reaches 0 and crashes the guard;
				// BLOCK_CRASH also contains BLOCK, so that switch does not restore defense.
				setAction("BLOCK_CRASH", direction);
			}
			// 伤害清零，根据命中结果调整角色的位置
			attacker.action.setDamage(0);
			adjustHittedPosition(attacker);
		}
		// 命中效果
		else {
			HitRecord hitRecord = new HitRecord(attacker);
			// 如果是连续攻击的后续动作
			if (latestHitRecord != null && latestHitRecord.equals(hitRecord)) {
				// A repeat of the recorded hit costs no HP and spawns no effects; it only holds
				// the current action and repositions the role.
				action.delay();
				adjustHittedPosition(attacker);
			} else {
				// 攻击后执行的动作
				if (Texture.setDamageAction(this, attacker.action)) {
					switch (attacker.action.getHitType()) {
					case 3:
						action.setHittedColor(Color.RED);
						break;
					case 4:
						action.setHittedColor(Color.BLUE);
						break;
					case 5:
						action.setHittedColor(Color.BLACK);
						break;
					default:
						break;
					}
				} else {
					action.reset();
				}
				// 显示命中特效
				Action slash_action = Texture.getHitEffectAction(attacker.action);
				if (slash_action != null) {
					createEffectAtCenter(slash_action);
				}
				Action bleed_action = TextureSpriteCache.getInstance().getAction("effect", "BLEED0");
				if (bleed_action != null) {
					// The blood effect faces opposite the attacker's direction.
					bleed_action.setDirection(-attacker.action.getDirection());
					createEffectAtCenter(bleed_action).position.offset(0, -16);
				}
				// 血--
				property.updateHp(-damage);
				// 保存命中信息以便连续技检测
				latestHitRecord = hitRecord;
				// 角色的位置变化，与攻击影响结果有关
				adjustHittedPosition(attacker);
				// Called only for a fresh hit, never for a blocked or repeated one.
				onHit();
			}
		}
	}

	abstract void onHit();

	public synchronized SpRoleProperty getProperty() {
		return this.property;
	}

	public synchronized boolean isAboveAir() {
		// False when there is no action.
		return action != null && !action.isLandConstraint();
	}

	private final SpEffect createEffectAtCenter(Action effect_action) {
		SpEffect effect = null;
		if (effect_action != null) {
			effect = new SpEffect(effect_action);
			// Places the effect at the role's x and at y plus the current action's foot-to-centre
			// distance, so a current action is required.
			effect.setPosition(position.x, position.y + action.getDistanceFromFootToCenter());
			if (sceneListener != null) {
				sceneListener.addSprite(effect);
			}
		}
		return effect;
	}

	/**
	 * Reads "type", "action", "offset_x" and "offset_y", plus "stay" and "hit" for flights; an
	 * effect action is looked up under the role's own name first, then under "effect". The x
	 * offset is mirrored by facing, so offset_x 30 facing -1 gives -30; any other type creates
	 * nothing.
	 */
	public final void createSpriteByJson(JSONObject json) {
		if (json == null || sceneListener == null) {
			return;
		}

		Sprite sprite = null;
		int direction = getCurDirection();
		String spriteType = json.optString("type");

		if ("effect".equalsIgnoreCase(spriteType)) {
			String action_name = json.optString("action");

			Action effect_action = TextureSpriteCache.getInstance().getAction(name, action_name, direction);
			if (effect_action == null) {
				effect_action = TextureSpriteCache.getInstance().getAction("effect", action_name, direction);
			}
			if (effect_action != null) {
				sprite = new SpEffect(effect_action);
			}
		} else if ("flight".equalsIgnoreCase(spriteType)) {
			String action_name = json.optString("action");
			Action flight_action = TextureSpriteCache.getInstance().getAction(name, action_name, direction);
			if (flight_action != null) {
				sprite = new SpFlight(this, flight_action, json.optInt("stay"), json.optInt("hit"));
			}
		}

		if (sprite != null) {
			sprite.setPosition(position.x, position.y);
			sprite.position.offset(json.optInt("offset_x") * direction, json.optInt("offset_y"));
			sceneListener.addSprite(sprite);
		}
	}

	private final void adjustHittedPosition(Sprite attacker) {
		// Positive when the attacker is on the side the role's current action faces; hits from
		// behind leave the position alone.
		float distanctX = (attacker.position.x - position.x) * action.getDirection();
		if (distanctX < 0) {
			return;
		}

		boolean above_air = isAboveAir();
		switch (attacker.action.getHitResult()) {
		// 攻击者击飞效果
		case 1:
			if (above_air) {
				// 浮空状态下的击飞
				if (distanctX < 100) {
					// Attacker at x 200 facing 1 and role at 250 facing -1 gives distance 50, so
					// the role is pushed to 300.
					position.x = attacker.position.x + 100 * attacker.action.getDirection();
				}
			} else {
				if (distanctX < 100) {
					position.x = attacker.position.x + 100 * attacker.action.getDirection();
				} else {
					// On the ground, a role already 100 px or more away is placed 90 px from the
					// attacker.
					position.x = attacker.position.x + 90 * attacker.action.getDirection();
				}
			}
			break;
		case 2:
			// 向后退一小步
			position.x -= 10 * action.getDirection();
			break;
		case 3:
			// 与攻击者保持最小距离
			if (distanctX < 100) {
				position.x = attacker.position.x + 100 * attacker.action.getDirection();
			}
			break;
		default:
			break;
		}
	}

}
