/*
 * Holds the action and effect names used as lookup keys. Its static helpers turn an attack's
 * hit_type, hit_result and hit_direction into effect actions from TextureSpriteCache and into a
 * reaction action on the struck SpRole. Effects keep the attacking action's direction, while the
 * victim's reaction takes its negation. Lookups that find nothing return null or fall through to a
 * plainer reaction.
 */
package game.texture;

import game.logic.SpRole;

public final class Texture
{
	/** 移动播放帧序 */
	public static final String ACTION_RUN = "RUN";

	/** 行走播放帧序 */
	public static final String ACTION_WALK = "WALK";

	/** 跳跃帧序 */
	public static final String ACTION_JUMP = "JUMP";

	/** 跳跃准备帧序 */
	public static final String ACTION_JUMP_PREPARE = "JUMP_PREPARE";

	/** 站立帧序 */
	public static final String ACTION_STAND = "STAND";

	/** 空中攻击帧序 */
	public static final String ACTION_ATK_AIR = "ATK_AIR";

	/** 闪躲帧序 */
	public static final String ACTION_DODGE = "DODGE";

	/** 格挡帧序 */
	public static final String ACTION_BLOCK = "BLOCK";

	/** 格挡被打破帧序 */
	public static final String ACTION_BLOCK_FAIL = "BLOCK_CRASH";

	/** 受击打断帧序 */
	public static final String ACTION_HIT_CANCEL = "HIT_CANCEL";

	/** 精灵动作，受击坠落 */
	public static final String ACTION_HIT_FALL = "HIT_FALL";

	/** 受击后向上飞行 */
	public static final String ACTION_HIT_RISE = "HIT_RISE";

	/** 阴影帧序 */
	public static final String EFFECT_SHADOW = "SHADOW";

	/** 拾取帧序 */
	public static final String EFFECT_PICK = "PICK";

	/** 流血帧序 */
	public static final String EFFECT_BLEED = "BLEED0";

	/** 飞行物帧序 */
	public static final String FLIGHT = "flight";

	/**
	 * Group name passed first to TextureSpriteCache.getAction for every effect lookup here. Effect
	 * names such as "HIT" can equal role action names.
	 */
	public static final String EFFECT = "effect";

	/** 格挡效果1 */
	private static final String EFFECT_BLOCK1 = "BLOCK1";

	/** 格挡效果2 */
	private static final String EFFECT_BLOCK2 = "BLOCK2";

	/** 击中效果 */
	private static final String EFFECT_HIT = "HIT";

	/** 挥砍效果1 */
	private static final String EFFECT_SLASH1 = "SLASH1";

	/** 挥砍效果2 */
	private static final String EFFECT_SLASH2 = "SLASH2";

	/** 挥砍效果3 */
	private static final String EFFECT_SLASH3 = "SLASH3";

	/** 挥砍效果4 */
	private static final String EFFECT_SLASH4 = "SLASH4";

	/** 挥砍效果5 */
	private static final String EFFECT_SLASH5 = "SLASH5";

	/** 精灵动作，击中，并硬直 */
	private static final String ACTION_HIT = "HIT";

	/** 精灵动作，低位击中 */
	private static final String ACTION_HIT_LOW = "HIT_LOW";

	/** 精灵动作，受击翻滚 */
	private static final String ACTION_HIT_ROLL = "HIT_ROLL";

	/** 精灵动作，空中受击 */
	private static final String ACTION_HIT_AIR = "HIT_AIR";

	/** 精灵动作，受击向后飞行 */
	private static final String ACTION_HIT_FLY_BACK = "HIT_FLY_BACK";

	/** 打击类型 打击 */
	private static final int HIT_TYPE_KICK = 1;

	/** 打击类型 斩击 */
	public static final int HIT_TYPE_SLASH = 2;

	/** 死亡动作 */
	public static final String ACTION_DIE = "DIE";

	/** 地面死亡动作 */
	public static final String ACTION_DIE_LAND = "DIE_LAND";

	/** 精灵动作，受击倒地 */
	private static final String ACTION_HIT_DOWN = "HIT_DOWN";

	/** 判断动作属于某动作组 */
	public static boolean isActionInGroup(String target_act_name, String... action_group)
	{
		// A null name or a null or empty group gives false; otherwise this is a linear equals scan
		// that skips null entries.
		if (target_act_name == null || action_group == null ||
				action_group.length <= 0)
			return false;

		for (String action_name : action_group)
			if (action_name != null && action_name.equals(target_act_name))
				return true;

		return false;
	}

	/** 根据打击类型获取格挡效果动作 */
	public static Action getBlockEffectAction(int hit_type, int self_direction)
	{
		Action action = null;

		// Kick hits get BLOCK2 and slash hits get BLOCK1; any other hit_type leaves action null.
		switch (hit_type)
		{
			case HIT_TYPE_KICK:
				action = TextureSpriteCache.getInstance().getAction(EFFECT, EFFECT_BLOCK2);
				break;
			case HIT_TYPE_SLASH:
				action = TextureSpriteCache.getInstance().getAction(EFFECT, EFFECT_BLOCK1);
				break;
		}

		if (action != null)
			action.setDirection(self_direction);

		return action;
	}

	/** 根据打击动作获取击中效果动作 */
	public static Action getHitEffectAction(Action hittingAction)
	{
		Action action = null;

		// Slashes pick an effect by hit_result (3 gives SLASH5, 4 gives SLASH4, 5 gives SLASH2, 6
		// gives SLASH1). For other results they pick by hit_direction (1 gives SLASH3, 2 gives
		// SLASH1, 3 gives SLASH2, and other values give null). Every non-slash type, kick
		// included, gets the plain HIT effect.
		switch (hittingAction.getHitType())
		{
			case HIT_TYPE_SLASH:

				switch (hittingAction.getHitResult())
				{
					case 3:
						action = TextureSpriteCache.getInstance().getAction(EFFECT, EFFECT_SLASH5);
						break;
					case 4:
						action = TextureSpriteCache.getInstance().getAction(EFFECT, EFFECT_SLASH4);
						break;
					case 5:
						action = TextureSpriteCache.getInstance().getAction(EFFECT, EFFECT_SLASH2);
						break;
					case 6:
						action = TextureSpriteCache.getInstance().getAction(EFFECT, EFFECT_SLASH1);
						break;
					default:

						switch (hittingAction.getHitDirection())
						{
							case 1:
								action = TextureSpriteCache.getInstance().getAction(EFFECT, EFFECT_SLASH3);
								break;
							case 2:
								action = TextureSpriteCache.getInstance().getAction(EFFECT, EFFECT_SLASH1);
								break;
							case 3:
								action = TextureSpriteCache.getInstance().getAction(EFFECT, EFFECT_SLASH2);
								break;
						}

						break;

				}

				break;


			default:
				action = TextureSpriteCache.getInstance().getAction(EFFECT, EFFECT_HIT);
				break;
		}

		// The effect faces the same way as the attack.
		if (action != null)
			action.setDirection(hittingAction.getDirection());

		return action;
	}

	/**
	 * 设置受击角色的受击动作，朝向与攻击动作相反
	 * @return true 受击动作设置成功
	 */
	public static boolean setDamageAction(SpRole sp_hit_role, Action action)
	{
		boolean damageDone = false;
		// The victim faces against the attacker, so an attack with direction 1 sets reactions with
		// -1.
		int direction = -action.getDirection();

		// Airborne victims: results 3 to 6 choose falling, rising or rolling reactions, with
		// HIT_RISE used when the role lacks HIT_ROLL. The float values shown are passed as extra
		// setAction arguments. Any result outside 3 to 6, or a reaction that could not be set,
		// ends in HIT_AIR.
		if (sp_hit_role.isAboveAir())
		{
			switch (action.getHitResult())
			{
				case 3:
					// HIT_FALL
					damageDone = sp_hit_role.setAction(Texture.ACTION_HIT_FALL, direction);
					break;
				case 4:
					// HIT_RISE
					damageDone = sp_hit_role.setAction(Texture.ACTION_HIT_RISE, direction);
					break;
				case 5:
					// HIT_ROLL
					if (sp_hit_role.hasAction(ACTION_HIT_ROLL))
						damageDone = sp_hit_role.setAction(ACTION_HIT_ROLL, direction, -14.0F, -28.0F);
					else
						damageDone = sp_hit_role.setAction(ACTION_HIT_RISE, direction, -12.0F);
					break;
				case 6:
					// HIT_ROLL
					if (sp_hit_role.hasAction(ACTION_HIT_ROLL))
						damageDone = sp_hit_role.setAction(ACTION_HIT_ROLL, direction, -14.0F);
					else
						damageDone = sp_hit_role.setAction(ACTION_HIT_RISE, direction, -14.0F, -18.0F);
					break;
			}

			// 没有上述飞行动作时，至少设置空中受击
			if (!damageDone)
				damageDone = sp_hit_role.setAction(Texture.ACTION_HIT_AIR, direction);
		}
		else
		{
			// Grounded victims: result 3 knocks down, using HIT_FALL when the role has no
			// HIT_DOWN. Results 4 and 5 rise, and 6 flies back or rises. Other results give
			// HIT_LOW, but only for hit_direction 3 when the role has that action.
			switch (action.getHitResult())
			{
				case 3:
					// HIT_DOWN
					if (sp_hit_role.hasAction(ACTION_HIT_DOWN))
						damageDone = sp_hit_role.setAction(ACTION_HIT_DOWN, direction);
						// HIT_FALL
					else
						damageDone = sp_hit_role.setAction(Texture.ACTION_HIT_FALL, direction);
					break;

				case 4:
					// ACTION_HIT_RISE
					damageDone = sp_hit_role.setAction(Texture.ACTION_HIT_RISE, direction);
					break;

				case 5:
					// ACTION_HIT_RISE
					damageDone = sp_hit_role.setAction(Texture.ACTION_HIT_RISE, direction, -14.0F);
					break;

				case 6:
					// ACTION_HIT_FLY_BACK
					if (sp_hit_role.hasAction(ACTION_HIT_FLY_BACK))
						damageDone = sp_hit_role.setAction(ACTION_HIT_FLY_BACK, direction);
					else
						damageDone = sp_hit_role.setAction(Texture.ACTION_HIT_RISE, direction, -12.0F, -18.0F);
					break;

				default:
					// ACTION_HIT_LOW
					if (action.getHitDirection() == 3 && sp_hit_role.hasAction(ACTION_HIT_LOW))
						damageDone = sp_hit_role.setAction(ACTION_HIT_LOW, direction);

					break;
			}

			// Anything still unset, including results outside 3 to 6 without a low-hit reaction,
			// falls back to the HIT stagger. The outcome is what this method returns.
			if (!damageDone)
				// ACTION_HIT，硬直效果
				damageDone = sp_hit_role.setAction(Texture.ACTION_HIT, direction);
		}

		return damageDone;
	}
}
