/*
 * Row type that pairs an id and a name with a sound file path.
 */
package db.core;

public final class Sound {
	public int _id;
	public String name;
	public String file;
}
