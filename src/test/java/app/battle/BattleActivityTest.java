/*
 * Plays stage 1 through the real map and battle screens, driving the game view by hand. Each frame
 * draws the view into an 800x480 shadow canvas, idles the main looper and sleeps. The texts drawn
 * in a frame serve as the HUD readout. Touches at fixed points act as the stick, attack, jump,
 * skill and pause controls, and reflection reaches the view's scene layer to read the player's
 * action and facing. Tests cover movement, jumps, air attacks, blocking and the wave skill, the
 * win summary and its rewards, death with a paid revive, pausing, and the SurfaceView kind's loop
 * thread.
 */
package app.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.map.MapActivity;

import game.BattleManager;
import game.logic.BattleData;
import game.logic.SpPlayer;

import hfg.util.PreferenceUtil;

import indie.hfg.blade.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import testsupport.GameRun;

/** A battle on stage 1, entered from the map's stage panel, with the player touching the controls. */
@RunWith(RobolectricTestRunner.class)
public class BattleActivityTest {

	/**
	 * Touch points, in game view coordinates, of the attack and jump controls.
	 */
	private static final int ATTACK_X = 703, ATTACK_Y = 404, JUMP_X = 743, JUMP_Y = 312;
	/**
	 * The stick's row with its left and right points, and the skill control.
	 */
	private static final int STICK_Y = 415, LEFT_X = 75, RIGHT_X = 189, SKILL_X = 606, SKILL_Y = 423;

	private BattleActivity battle;
	private View gameView;
	/**
	 * Offscreen canvas; its Robolectric shadow records each drawn text, which frame reads back.
	 */
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));

	@Before
	public void setUp() {
		// Every sound played in the battle gets a 300 ms length, so the shadow player accepts it.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	/** Map, tap on stage 1, then the panel's access button; battle is the BattleActivity it starts. */
	private void enterStage(int speed, int gold) {
		MapActivity map = GameRun.openMap();
		// Speed and gold are written once the map is open and before the battle reads them; speed
		// 0 gives the SurfaceView kind, as the last test asserts.
		PreferenceUtil.putInt("game_speed", speed);
		PreferenceUtil.putInt("gold", gold);
		View panel = map.findViewById(R.id.layoutStage);
		// The tap at (200,300) is repeated until the stage panel shows, since an early tap may not
		// open it.
		GameRun.waitFor("the stage panel", () -> {
			GameRun.tap(map.findViewById(R.id.mapView), 200, 300);
			return panel.getVisibility() == View.VISIBLE;
		});
		map.findViewById(R.id.btnStageAccess).performClick();
		GameRun.waitFor("the battle", () -> shadowOf(map).peekNextStartedActivity() != null);
		battle = GameRun.next(map, BattleActivity.class);
		// The game view is the first child of layout_battle; frames draw it directly.
		gameView = ((FrameLayout) battle.findViewById(R.id.layout_battle)).getChildAt(0);
	}

	/** One frame of the loop, paced like the loop's 33 ms; returns the texts it drew (HUD bars, combo). */
	private String frame(long millis) {
		// The history is cleared first, so only this frame's texts are returned.
		shadowOf(canvas).resetCanvasHistory();
		gameView.draw(canvas);
		// Idling runs the work the draw posted to the main thread; the sleep then spaces frames
		// out in real time.
		shadowOf(Looper.getMainLooper()).idle();
		GameRun.sleep(millis);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			s.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
		}
		return s.toString();
	}

	private void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame(33);
		}
	}

	private SpPlayer player() throws Exception {
		// Reads GameView's private sceneLayer, then that object's player field; either name
		// changing makes the lookup throw.
		Field scene = GameView.class.getDeclaredField("sceneLayer");
		scene.setAccessible(true);
		Object stage = scene.get(gameView);
		Field player = stage.getClass().getDeclaredField("player");
		player.setAccessible(true);
		return (SpPlayer) player.get(stage);
	}

	private String action() throws Exception {
		return player().getCurActionName();
	}

	private boolean shows(int id) {
		// Idles the main looper first, so visibility changes posted by the game apply before the
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return battle.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private String text(int popup, int id) {
		return ((TextView) battle.findViewById(popup).findViewById(id)).getText().toString();
	}

	/** Attacks every sixth frame until the popup shows; returns whether a combo counter was drawn. */
	private boolean fightUntil(int popup) {
		boolean comboShown = false;
		// Fails after 1500 frames without the popup; a tap every sixth frame lets attacks chain
		// into combos.
		for (int i = 0; !shows(popup); i++) {
			assertTrue("no end after " + i + " frames", i < 1500);
			if (i % 6 == 0) {
				GameRun.tap(gameView, ATTACK_X, ATTACK_Y);
			}
			// A combo counter is a drawn text exactly " hits" between bars.
			comboShown |= frame(33).contains("| hits|");
		}
		return comboShown;
	}

	private void dieIdle() {
		// The player stands still while enemies attack; only every tenth frame sleeps 5 ms, so up
		// to 3000 frames run quickly.
		for (int i = 0; !shows(R.id.layoutFail); i++) {
			assertTrue("still alive after " + i + " frames", i < 3000);
			frame(i % 10 == 0 ? 5 : 0);
		}
	}

	private void fallFromTheApex() throws Exception {
		// Runs frames until the jump passes its apex and the action turns FALL; there is no frame
		// cap.
		while (!"FALL".equals(action())) {
			frame(33);
		}
	}

	@Test
	public void controlsMoveJumpAttackBlockAndCastAndEnemiesFight() throws Exception {
		enterStage(1, 0);
		// The first frame shows full bars, hp 100 of 100 and mp 60 of 60, with a backslash between
		// the values.
		assertEquals("100\\100|60\\60|", frame(33));
		// Holding right for three frames gives RUN facing 1; lifting the touch returns STAND at
		// once.
		GameRun.touch(gameView, MotionEvent.ACTION_DOWN, RIGHT_X, STICK_Y);
		frames(3);
		assertEquals("RUN", action());
		assertEquals(1, player().getCurDirection());
		GameRun.touch(gameView, MotionEvent.ACTION_UP, RIGHT_X, STICK_Y);
		assertEquals("STAND", action());
		// Two quick taps on left give a DODGE facing -1; 15 frames let it end.
		GameRun.tap(gameView, LEFT_X, STICK_Y);
		GameRun.tap(gameView, LEFT_X, STICK_Y);
		assertEquals("DODGE", action());
		assertEquals(-1, player().getCurDirection());
		frames(15);

		// Ground jump, then one air jump after the apex; a third tap while falling keeps FALL.
		GameRun.tap(gameView, JUMP_X, JUMP_Y);
		frames(3);
		assertTrue(player().isAboveAir());
		fallFromTheApex();
		GameRun.tap(gameView, JUMP_X, JUMP_Y);
		assertEquals("JUMP", action());
		fallFromTheApex();
		GameRun.tap(gameView, JUMP_X, JUMP_Y);
		assertEquals("one air jump only", "FALL", action());
		// An attack in the air is ATK_AIR; frames then run until landing, capped at 100.
		GameRun.tap(gameView, ATTACK_X, ATTACK_Y);
		assertEquals("ATK_AIR", action());
		for (int i = 0; player().isAboveAir(); i++) {
			assertTrue(i < 100);
			frame(33);
		}
		frames(15);

		// Holding attack for 12 frames turns into BLOCK; releasing it returns to STAND within two
		// frames.
		GameRun.touch(gameView, MotionEvent.ACTION_DOWN, ATTACK_X, ATTACK_Y);
		frames(12);
		assertEquals("BLOCK", action());
		GameRun.touch(gameView, MotionEvent.ACTION_UP, ATTACK_X, ATTACK_Y);
		frames(2);
		assertEquals("STAND", action());

		// The wave skill costs 20 mp, so the second bar drops from 60\60 to 60\40. A tap right
		// after the skill ends is refused while it cools down.
		GameRun.tap(gameView, SKILL_X, SKILL_Y);
		assertEquals("SKI_WAVE", action());
		assertTrue(frame(33).startsWith("100\\100|60\\40|"));
		while ("SKI_WAVE".equals(action())) {
			frame(33);
		}
		GameRun.tap(gameView, SKILL_X, SKILL_Y);
		assertFalse("cooling down", "SKI_WAVE".equals(action()));

		// The stage ends with two enemies defeated, at least one hit taken and a best combo above
		// 1.
		assertTrue("no combo counter", fightUntil(R.id.layoutSummary));
		BattleData data = BattleManager.getInstance().battleData;
		assertEquals(2, data.getDefeatCnt());
		assertTrue(data.getHurtCnt() + " hurts", data.getHurtCnt() > 0);
		assertTrue(data.getMaxCombatCnt() > 1);
	}

	@Test
	public void winShowsTheSummaryAddsTheGoldRaisesProgressAndTapReturnsToTheMap() {
		// Starting gold 50 shows the earnings are added to it; txtGold's first character is
		// dropped before parsing.
		enterStage(1, 50);
		fightUntil(R.id.layoutSummary);
		assertEquals("x2", text(R.id.layoutSummary, R.id.txtKill));
		int earned = Integer.parseInt(text(R.id.layoutSummary, R.id.txtGold).substring(1));
		assertEquals(50 + earned, PreferenceUtil.getInt("gold", 0));
		// Winning stage 1 stores stage_progress 1; this short fight yields rank D and a time under
		// ten seconds.
		assertEquals(1, PreferenceUtil.getInt("stage_progress", 0));
		assertEquals("D", text(R.id.layoutSummary, R.id.txtRank));
		assertTrue(text(R.id.layoutSummary, R.id.txtTime).matches("00:0\\d"));
		// The back key after a win must not pause; tapping the summary finishes the battle without
		// starting another screen.
		battle.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse("no pause once won", shows(R.id.layoutPause));
		battle.findViewById(R.id.layoutSummary).performClick();
		assertTrue(battle.isFinishing());
		assertNull(shadowOf(battle).getNextStartedActivity());
	}

	@Test
	public void deathOffersARevivePaidInGoldThenLeavesWhenGoldIsShort() throws Exception {
		// 300 gold covers one 200-gold revive and leaves 100, too little for a second.
		enterStage(1, 300);
		dieIdle();
		assertEquals("DIE", action());
		assertTrue(text(R.id.layoutFail, R.id.txtTime).matches("Survived 00:\\d\\d"));
		assertEquals("200gRevive", text(R.id.layoutFail, R.id.btnRevive));
		battle.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse("no pause once dead", shows(R.id.layoutPause));
		// A paid revive hides the fail popup, takes 200 gold and brings the player back standing
		// with full hp.
		battle.findViewById(R.id.btnRevive).performClick();
		assertFalse(shows(R.id.layoutFail));
		assertEquals(100, PreferenceUtil.getInt("gold", 0));
		assertTrue(frame(0).startsWith("100\\100|"));
		assertEquals("STAND", action());

		dieIdle();
		battle.findViewById(R.id.btnRevive).performClick();
		// The second revive, with only 100 gold, raises a dialog and leaves gold alone; its
		// positive button finishes the battle once the looper idles.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(battle.getString(R.string.gold_not_enough), shadowOf(dialog).getTitle());
		assertEquals(100, PreferenceUtil.getInt("gold", 0));
		assertFalse(battle.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(battle.isFinishing());

		// A fresh battle with 0 gold checks that the quit button finishes it.
		enterStage(1, 0);
		dieIdle();
		battle.findViewById(R.id.btnQuit).performClick();
		assertTrue(battle.isFinishing());
	}

	@Test
	public void pauseButtonAndBackKeyFreezeTheBattleUntilContinueOrEscape() throws Exception {
		enterStage(1, 0);
		frames(3);
		// (34,34) hits the pause control near the view's top-left corner.
		GameRun.tap(gameView, 34, 34);
		assertTrue(shows(R.id.layoutPause));
		long time = BattleManager.getInstance().battleData.getGameTime();
		// While paused, a 100 ms frame draws no text and game time does not move.
		assertEquals("frozen loop draws nothing", "", frame(100));
		assertEquals(time, BattleManager.getInstance().battleData.getGameTime());
		battle.findViewById(R.id.btnContinue).performClick();
		assertFalse(shows(R.id.layoutPause));
		assertTrue(frame(0).startsWith("100\\100|"));

		// The back key is consumed and pauses; escape from the pause popup finishes the battle.
		assertTrue(battle.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(shows(R.id.layoutPause));
		assertEquals("", frame(0));
		battle.findViewById(R.id.btnEscape).performClick();
		assertTrue(battle.isFinishing());
	}

	@Test
	public void surfaceViewKindRunsItsLoopWithoutACanvasAndStopsOnPause() {
		// Robolectric makes no real surface, so surfaceCreated is called by hand; it starts the
		// thread named LoopSurfaceView.
		enterStage(0, 0);
		assertTrue(gameView instanceof GameSurfaceView);
		GameSurfaceView surface = (GameSurfaceView) gameView;
		surface.surfaceCreated(surface.getHolder());
		GameRun.sleep(100);
		assertTrue(loopThreadRuns());
		// Pausing ends the loop thread, continue starts it again, and surfaceDestroyed ends it.
		battle.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shows(R.id.layoutPause));
		assertFalse(loopThreadRuns());
		battle.findViewById(R.id.btnContinue).performClick();
		assertTrue(loopThreadRuns());
		surface.surfaceDestroyed(surface.getHolder());
		assertFalse(loopThreadRuns());
	}

	private static boolean loopThreadRuns() {
		// Finds the loop thread by name among all threads the JVM reports.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("LoopSurfaceView") && t.isAlive()) {
				return true;
			}
		}
		return false;
	}
}
