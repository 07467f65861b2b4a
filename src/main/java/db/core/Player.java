/*
 * Row type for a playable character; like Enemy, its name gives its sprite path and its database
 * file name.
 */
package db.core;

public final class Player {
	public int _id;
	public String name;
	public int hp;
	public int mp;
	public int attack;
	public int speed;
	public int defense;
	public int combo_id;
	public boolean unlock;
	public int price;

	public String getTextureFile() {
		return "sprite/" + name + ".json";
	}

	public String getDbFile() {
		return name + ".db";
	}

}
