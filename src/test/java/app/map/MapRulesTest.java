/*
 * Rules of the map's parts tested on their own: MapLayer's offset clamping, centring and frame
 * scrolling, MapPoint's hit square, TouchCalculater's deltas, how the count of open stages limits
 * which points answer taps in MapLayer and MapView, and how Stage and Enemy rows load through the
 * ORM. stages() builds three stages with ids 1 to 3 at the same map coordinates the game's
 * database gives them.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import db.DbFactory;
import db.core.Enemy;
import db.core.Stage;
import hfg.orm.SQLiteDao;
import indie.hfg.blade.AppMacros;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import testsupport.GameRun;

@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {

	private static ArrayList<Stage> stages() {
		ArrayList<Stage> list = new ArrayList<Stage>();
		int[][] xy = { { 200, 300 }, { 550, 180 }, { 900, 320 } };
		for (int i = 0; i < 3; i++) {
			Stage s = new Stage();
			s._id = i + 1;
			s.map_x = xy[i][0];
			s.map_y = xy[i][1];
			list.add(s);
		}
		return list;
	}

	private static void assertPoint(float x, float y, PointF p) {
		assertEquals(x, p.x, 0);
		assertEquals(y, p.y, 0);
	}

	@Test
	public void offsetIsClampedToTheImageAndCentresOnAPoint() {
		// An 800x480 bitmap at scale 2 allows offsets of -800..0 in x and -480..0 in y once the
		// limits are set for an 800x480 view; before that adjustOffet returns null.
		MapLayer layer = new MapLayer(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888), 2f);
		assertTrue(layer.offsetLimitNoSet());
		assertNull(layer.adjustOffet(new PointF(900, 320)));
		layer.initOffsetLimit(800, 480);
		assertFalse(layer.offsetLimitNoSet());

		// Offsets add up and clamp: -1000 stops at -800 and +50 at 0, then +150 gives -650 and
		// -600 stops at -480, then +900 returns both to 0.
		layer.offset(-1000, 50);
		assertPoint(-800, 0, new PointF(layer.offset_x, layer.offset_y));
		layer.offset(150, -600);
		assertPoint(-650, -480, new PointF(layer.offset_x, layer.offset_y));
		layer.offset(900, 900);
		assertPoint(0, 0, new PointF(layer.offset_x, layer.offset_y));

		// Centring rewrites and returns the same object: 400 - 900 = -500 and 240 - 320 = -80.
		PointF center = new PointF(900, 320);
		assertSame(center, layer.adjustOffet(center));
		assertPoint(-500, -80, center);
		// (200, 100) would give +200 and +140, clamped to 0; (1500, 900) would give -1100 and
		// -660, clamped to -800 and -480.
		assertPoint(0, 0, layer.adjustOffet(new PointF(200, 100)));
		assertPoint(-800, -480, layer.adjustOffet(new PointF(1500, 900)));
		// x 1700 lies past the 1600 px scaled width and y -1 above the image, so both return null,
		// as does null itself.
		assertNull(layer.adjustOffet(new PointF(1700, 100)));
		assertNull(layer.adjustOffet(new PointF(100, -1)));
		assertNull(layer.adjustOffet(null));

		// The first call reaches the y target of -30 at once but moves x only 96 toward -250 and
		// returns false; x then goes -192 and finally -250, where the call returns true.
		assertFalse(layer.frameScroll(96, -250, -30));
		assertPoint(-96, -30, new PointF(layer.offset_x, layer.offset_y));
		assertFalse(layer.frameScroll(96, -250, -30));
		assertTrue(layer.frameScroll(96, -250, -30));
		assertPoint(-250, -30, new PointF(layer.offset_x, layer.offset_y));
	}

	@Test
	public void pointHitAreaIsASquareOfTheRadius() {
		// At scale 1 and no offset a tap hits when it is less than 20 px from (200, 300) on each
		// axis: 219, 319 hits, while 220 in x or 280 in y misses.
		MapPoint point = new MapPoint(stages().get(0), 1f);
		assertTrue(point.isClicked(1f, 0, 0, 219, 319));
		assertFalse(point.isClicked(1f, 0, 0, 220, 300));
		assertFalse(point.isClicked(1f, 0, 0, 200, 280));
		// An x offset of -100 moves the hit square with the point to x 100.
		assertTrue(point.isClicked(1f, -100, 0, 100, 300));
	}

	@Test
	public void touchOffsetsAreTruncatedDeltasFromTheLastTouch() {
		// The first touch after construction or reset has no offset; (112.7-100, 47.2-50)
		// truncates to (12, -2), and the next delta (8, -7) matches 120-112 and 40-47, the last
		// touch with its fraction dropped.
		TouchCalculater touch = new TouchCalculater();
		touch.onSingleTouch(100, 50);
		assertNull(touch.getOffset());
		touch.onSingleTouch(112.7f, 47.2f);
		assertEquals(new Point(12, -2), touch.getOffset());
		touch.onSingleTouch(120, 40);
		assertEquals(new Point(8, -7), touch.getOffset());
		touch.reset();
		touch.onSingleTouch(0, 0);
		assertNull(touch.getOffset());
	}

	@Test
	public void pointsPastProgressAreLockedAndIgnoreTaps() {
		MapLayer layer = new MapLayer(Bitmap.createBitmap(1200, 480, Bitmap.Config.ARGB_8888), 1f);
		layer.importStageData(stages());
		// With a count of 1 only stage 1 answers a tap; a count of 9, above the three stages,
		// opens all of them.
		layer.updateVisiblePointCnt(1);
		assertEquals(1, layer.getClickedStage(200, 300)._id);
		assertNull(layer.getClickedStage(550, 180));
		layer.updateVisiblePointCnt(9);
		assertEquals(3, layer.getClickedStage(900, 320)._id);
		layer.initOffsetLimit(800, 480);
		layer.offset(-100, 0);
		assertEquals(1, layer.getClickedStage(100, 300)._id);

		// MapView reads the screen rectangle, so it is set before the view is built.
		AppMacros.DEVICE_SCREEN_RECT = new Rect(0, 0, 800, 480);
		MapView view = new MapView(RuntimeEnvironment.getApplication());
		view.importStageData(stages());
		// Here focus point 1 leaves stage 2 tappable; a tap on stage 3 calls back with null, and
		// only stage 3 gets the drawing at 888, 308.
		view.updateFocusPoint(1);
		Stage[] selected = new Stage[1];
		view.setOnMapClickCallBack(stage -> selected[0] = stage);
		GameRun.tap(view, 550, 180);
		assertEquals(2, selected[0]._id);
		GameRun.tap(view, 900, 320);
		assertNull(selected[0]);
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		String drawn = ShadowCanvas.visualize(canvas);
		assertTrue(drawn, drawn.contains("translate 888.0 308.0") && !drawn.contains("translate 538.0 168.0"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void stageAndEnemyRowsMapToTheirFields() {
		// Opening the map is what makes the core database available to DbFactory.
		GameRun.openMap();
		SQLiteDao<Stage> stageDao = DbFactory.getInstance().getCoreDbORM(Stage.class);
		ArrayList<Stage> stages = stageDao.query(null, null, null, null, "_id");
		assertEquals(3, stages.size());
		Stage s = stages.get(1);
		assertEquals(Arrays.asList(2, "Canyon", "stage/stage2_thumb.png", "stage/stage2.png", 3, "1,2",
				"sound/bgm_2.mp3", 5, 550, 180, 1200, 320, 270),
				Arrays.asList(s._id, s.name, s.thumbnail, s.textures, s.enemy_cnt, s.enemy_ids,
						s.bgm, s.anim_delay, s.map_x, s.map_y, s.width, s.height, s.land_y));
		assertNull(stageDao.querySingleEntity("_id=?", new String[] { "4" }, null, null, null));

		SQLiteDao<Enemy> enemyDao = DbFactory.getInstance().getCoreDbORM(Enemy.class);
		// enemy_ids "1,2" is spliced into the IN clause, giving bandit and brute in _id order.
		ArrayList<Enemy> enemies = enemyDao.query("_id IN(" + s.enemy_ids + ")", null, null, null, "_id");
		assertEquals(2, enemies.size());
		Enemy brute = enemies.get(1);
		assertEquals(Arrays.asList(2, "brute", 80, 10, 2),
				Arrays.asList(brute._id, brute.name, brute.hp, brute.attack, brute.getAiScript().length()));
		assertEquals("bandit", enemies.get(0).name);
	}
}
