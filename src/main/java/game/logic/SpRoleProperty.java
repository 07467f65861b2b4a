/*
 * Holds a role's combat stats copied from a Player or Enemy record: fixed ceilings alongside
 * current hp, mp and defense, which SpRole changes through the package-private methods. HP and MP
 * updates clamp to the range 0 to ceiling; defense drops by one per block and returns to its
 * ceiling on reset.
 */
package game.logic;

import db.core.Enemy;
import db.core.Player;

final class SpRoleProperty {

	final int id;
	final int attack;

	final int speed_x;

	final private float hp_ceiling;
	float hp;

	final private float mp_ceiling;
	float mp;

	final private int defense_ceiling;
	float defense;

	// 玩家属性使用
	public SpRoleProperty(Player player) {
		this.id = player._id;
		this.hp_ceiling = player.hp;
		this.hp = player.hp;
		this.mp_ceiling = player.mp;
		this.mp = player.mp;
		this.defense_ceiling = player.defense;
		this.defense = player.defense;
		this.speed_x = player.speed;
		this.attack = player.attack;
	}

	// 敌人战斗使用
	public SpRoleProperty(Enemy enemy) {
		// Enemies get attack and hp only; mp, defense, both of their ceilings and speed_x stay at
		// 0.
		this.id = enemy._id;
		this.hp_ceiling = enemy.hp;
		this.hp = enemy.hp;

		this.mp_ceiling = 0;
		this.defense_ceiling = 0;

		this.speed_x = 0;
		this.attack = enemy.attack;
	}

	public float getHpPercent() {
		return hp / hp_ceiling;
	}

	public String getHpStr() {
		// Ceiling, then a single backslash, then current, both truncated: ceiling 100 and hp 37.5
		// give "100\37".
		return (int) hp_ceiling + "\\" + (int) hp;
	}

	void updateHp(float delta) {
		// With a ceiling of 100, hp 10 and delta -25 give 0, and hp 95 and delta +10 give 100.
		hp = Math.max(0, Math.min(hp + delta, hp_ceiling));
	}

	void resetHp() {
		hp = hp_ceiling;
	}

	public float getMpPercent() {
		return mp / mp_ceiling;
	}

	public String getMpStr() {
		return (int) mp_ceiling + "\\" + (int) mp;
	}

	void updateMp(float delta) {
		mp = Math.max(0, Math.min(mp + delta, mp_ceiling));
	}

	void defDecrease() {
		defense -= 1;
	}

	void defReset() {
		defense = defense_ceiling;
	}

	float getDefPercent() {
		return defense / defense_ceiling;
	}
}
