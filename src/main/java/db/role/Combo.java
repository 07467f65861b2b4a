/*
 * Row type for a combo, with its action text, hit count and cost.
 */
package db.role;

public final class Combo {
	public int _id;
	public String actions;
	public int hit_cnt;
	public int cost;
}
