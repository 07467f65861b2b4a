/*
 * Row type for a skill with cooldown, MP cost, unlock flag and price; getActions splits its
 * comma-separated action list, or returns null when the list is empty.
 */
package db.role;

public final class Skill {
	public int _id;
	public String name;
	public String actions;
	public String icon;
	public int cool_down;
	public int mp_cost;
	public boolean unlock;
	public int price;

	public String[] getActions() {
		String[] array = null;
		if (actions != null && actions.length() > 0) {
			array = actions.split(",");
		}
		return array;
	}
}
