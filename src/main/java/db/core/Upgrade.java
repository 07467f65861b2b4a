/*
 * Row type holding an upgrade's name, value and cost.
 */
package db.core;

public final class Upgrade {
	public int _id;
	public String name;
	public int value;
	public int cost;
}
