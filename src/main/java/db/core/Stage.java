/*
 * Row type for a stage. getDojoStage builds one fixed stage in code, with its texture, music,
 * animation delay, size and ground line, and leaves the map and enemy fields at their defaults.
 */
package db.core;

public final class Stage {

	public int _id;

	public String name;
	public String thumbnail;
	public String textures;
	public int enemy_cnt;
	public String enemy_ids;
	public String bgm;
	public int anim_delay;
	public int map_x;
	public int map_y;
	public int width;
	public int height;
	public int land_y;

	public static Stage getDojoStage() {
		Stage stage = new Stage();
		stage.name = "dojo";
		stage.textures = "stage/dojo.png";
		stage.bgm = "sound/bgm_dojo.mp3";
		stage.anim_delay = 5;
		stage.width = 738;
		stage.height = 320;
		stage.land_y = 250;
		return stage;
	}
}
