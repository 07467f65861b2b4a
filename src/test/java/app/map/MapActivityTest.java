/*
 * Robolectric tests that drive the map screen: setUp seeds the gold and player id preferences,
 * empties the UI and sprite texture caches, opens the map through GameRun and waits out any scroll
 * thread. The tests read what the map view draws onto fresh canvases, tap and drag it to select
 * stages and scroll, leave through the back-key confirm dialog, and press the access and dojo
 * buttons that start the next activity. Scrolling can run on MapView's own thread, so positions
 * are read only after waitScroll has joined it.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.battle.BattleActivity;
import app.dojo.DojoActivity;
import db.core.Enemy;
import game.BattleManager;
import game.texture.TextureSpriteCache;
import game.texture.TextureStage;
import game.texture.TextureUICache;
import hfg.content.AssetLoader;
import hfg.util.PreferenceUtil;
import indie.hfg.blade.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import testsupport.GameRun;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	private MapActivity map;
	private View mapView;

	@Before
	public void setUp() {
		// Every media source reports a 300 ms duration with no preparation delay, so any media the
		// map plays can be prepared under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
		PreferenceUtil.init(RuntimeEnvironment.getApplication());
		// The gold value comes back as the "1234g" label, and player id 2 is what makes the header
		// show mei_thumb.png.
		PreferenceUtil.putInt("gold", 1234);
		PreferenceUtil.putInt("player_id", 2);
		// Both caches start empty, so the later checks can tell that the map's exit released
		// textures and that entering a stage loaded them.
		TextureUICache.getInstance().release();
		TextureSpriteCache.getInstance().release();
		map = GameRun.openMap();
		mapView = map.findViewById(R.id.mapView);
		waitScroll();
	}

	@Test
	public void mapShowsStagesScrollsSelectsAndExits() {
		assertEquals("1234g", text(R.id.txtGold));
		assertTrue(shows(R.id.imgThumb, "mei_thumb.png"));
		Canvas c = draw();
		// These match the map_x and map_y of stages 1 to 3; the stage circles are read at indices
		// 0, 2 and 4 of the canvas history.
		float[][] points = { { 200, 300 }, { 550, 180 }, { 900, 320 } };
		for (int i = 0; i < 3; i++) {
			assertEquals(points[i][0], shadowOf(c).getDrawnCircle(2 * i).centerX, 0);
			assertEquals(points[i][1], shadowOf(c).getDrawnCircle(2 * i).centerY, 0);
		}
		// Three points give two drawn lines and exactly one text, the "1" beside the first stage.
		assertEquals(2, shadowOf(c).getLinePaintHistoryCount());
		assertEquals("1", shadowOf(c).getDrawnTextEvent(0).text);
		assertEquals(1, shadowOf(c).getTextHistoryCount());
		String drawn = ShadowCanvas.visualize(c);
		// Stages 2 and 3 each get a drawing translated 12 px up and left of their centres (550-12,
		// 180-12 and 900-12, 320-12); stage 1 gets none.
		assertTrue(drawn, drawn.contains("translate 538.0 168.0") && drawn.contains("translate 888.0 308.0"));
		waitScroll();

		View panel = map.findViewById(R.id.layoutStage);
		GameRun.tap(mapView, 550, 180);
		// Stage 2 is one of the marked points, and tapping it leaves the stage panel hidden.
		assertEquals(View.GONE, panel.getVisibility());

		// A drag of (-100, +100) moves the points 100 px left, but the vertical part is clamped
		// away, so the first point stays at y 300.
		drag(400, 240, 300, 340);
		assertEquals(100, firstPointX(), 0);
		assertEquals(300, shadowOf(draw()).getDrawnCircle(0).centerY, 0);
		// The tap must hit stage 1 where it is drawn now, at x 100, not at its map x of 200.
		GameRun.tap(mapView, 100, 300);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("1-Field", text(R.id.txtStageName));
		assertTrue(shows(R.id.imgStageThumb, "stage/stage1_thumb.png"));
		// Selecting a stage scrolls to centre it; for a point at x 200 in an 800 px view the
		// offset clamps at 0, which brings the point back to 200.
		waitScroll();
		assertEquals(200, firstPointX(), 0);

		// A 1000 px drag left stops at an offset of -400, so the first point lands at -200; the
		// same drag right clamps back at 0.
		drag(700, 240, -300, 240);
		assertEquals(-200, firstPointX(), 0);
		drag(100, 240, 1100, 240);
		assertEquals(200, firstPointX(), 0);
		// A tap on empty ground hides the panel.
		GameRun.tap(mapView, 400, 420);
		assertEquals(View.GONE, panel.getVisibility());

		// Textures are loaded here so the exit below has something to release.
		TextureUICache.getInstance().loadTexture(map.getAssets(), "sprite/ui.json");
		TextureSpriteCache.getInstance().loadEffect(map.getAssets());
		// Cancelling closes the dialog and keeps the activity; confirming finishes it, empties the
		// UI cache and drops the "effect" sprites.
		AlertDialog dialog = back(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(map.isFinishing());
		back(AlertDialog.BUTTON_POSITIVE);
		assertTrue(map.isFinishing());
		assertTrue(TextureUICache.getInstance().isEmpty());
		assertFalse(TextureSpriteCache.getInstance().hasSprite("effect"));
	}

	@Test
	public void accessButtonLoadsTheStageAndStartsTheBattle() {
		GameRun.tap(mapView, 200, 300);
		enter(R.id.btnStageAccess, BattleActivity.class);
		assertEquals("Field", TextureStage.getInstance().getName());
		assertEquals(1, BattleManager.getInstance().enemies.size());
		Enemy enemy = BattleManager.getInstance().enemies.get(0);
		assertEquals("bandit", enemy.name);
		assertTrue(TextureSpriteCache.getInstance().hasSprite("bandit"));
	}

	@Test
	public void dojoButtonLoadsTheDojoAndStartsIt() {
		enter(R.id.btnDojo, DojoActivity.class);
		assertEquals("dojo", TextureStage.getInstance().getName());
	}

	/**
	 * Shared steps for buttons that leave the map: the door animation layout shows, a toast shows
	 * one of the entities_tips strings, and once the activity has started both doors are hidden
	 * and the UI, player ("mei") and "effect" sprites are loaded.
	 */
	private void enter(int button, Class<?> next) {
		map.findViewById(button).performClick();
		assertEquals(View.VISIBLE, map.findViewById(R.id.layoutAnimationDoor).getVisibility());
		String[] tips = map.getResources().getStringArray(R.array.entities_tips);
		assertTrue(Arrays.asList(tips).contains(ShadowToast.getTextOfLatestToast()));
		GameRun.waitFor(next.getSimpleName(), () -> shadowOf(map).peekNextStartedActivity() != null);
		assertEquals(next.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, map.findViewById(R.id.doorLeft).getVisibility());
		assertEquals(View.GONE, map.findViewById(R.id.doorRight).getVisibility());
		assertFalse(TextureUICache.getInstance().isEmpty());
		assertTrue(TextureSpriteCache.getInstance().hasSprite("mei"));
		assertTrue(TextureSpriteCache.getInstance().hasSprite("effect"));
	}

	private String text(int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	/**
	 * Compares pixels with sameAs against a bitmap freshly read from the asset.
	 */
	private boolean shows(int id, String asset) {
		Bitmap shown = ((BitmapDrawable) ((ImageView) map.findViewById(id)).getDrawable()).getBitmap();
		return shown.sameAs(AssetLoader.getBitmap(map.getAssets(), asset));
	}

	/**
	 * A new 800x480 canvas on each call keeps the shadow's draw history to this one draw.
	 */
	private Canvas draw() {
		Canvas c = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		mapView.draw(c);
		return c;
	}

	/**
	 * Screen x of stage 1's circle, which moves with the map's scroll offset.
	 */
	private float firstPointX() {
		return shadowOf(draw()).getDrawnCircle(0).centerX;
	}

	/**
	 * The whole delta comes in a single move event between down and up.
	 */
	private void drag(float x0, float y0, float x1, float y1) {
		GameRun.touch(mapView, MotionEvent.ACTION_DOWN, x0, y0);
		GameRun.touch(mapView, MotionEvent.ACTION_MOVE, x1, y1);
		GameRun.touch(mapView, MotionEvent.ACTION_UP, x1, y1);
	}

	/**
	 * The key must be consumed and must raise a showing dialog; the main looper is idled after the
	 * click so work posted by the button runs before the caller asserts.
	 */
	private AlertDialog back(int button) {
		assertTrue(map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/** Waits for MapView's scroll thread, if one runs. */
	private static void waitScroll() {
		// The scroll thread is found by its nested class name, and each join waits at most 5 s; an
		// interrupt is rethrown unchecked so the test fails.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().equals("app.map.MapView$ScrollThread")) {
				try {
					t.join(5000);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
