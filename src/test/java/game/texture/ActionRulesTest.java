/*
 * Robolectric tests of action playback and of the reaction and effect actions Texture picks for an
 * attack. loadSprites opens the map, adds a HIT_LOW action to kenji's database, loads stage 1 and
 * reloads the effect and every player sprite; release empties the sprite cache after each test.
 * action wraps one of kenji's actions with a listener that logs B for a break, the next action's
 * name in angle brackets for an end and T with the blast name for a trigger, and attack builds a
 * left-facing ActionLandOnce carrying given hit parameters.
 */
package game.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import db.DbFactory;
import db.core.Player;
import db.core.Stage;

import game.logic.SpPlayer;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.GameRun;

/** Action playback and the hit reactions Texture chooses, on the game's own sprite rows. */
@RunWith(RobolectricTestRunner.class)
public class ActionRulesTest {

	private final StringBuilder log = new StringBuilder();
	private final Canvas canvas = new Canvas();
	private final Rect camera = new Rect(0, 0, 800, 480);
	private ArrayList<Player> players;

	@Before
	@SuppressWarnings("unchecked")
	public void loadSprites() {
		GameRun.openMap();
		Application app = RuntimeEnvironment.getApplication();
		// kenji gets a HIT_LOW action, which no role of the game has
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("kenji.db").getPath(), null, 0);
		db.execSQL("INSERT INTO Action (name, action_type, frames) VALUES ('HIT_LOW', 'ActionLandOnce', 'kenji_hit_0.png')");
		db.close();
		TextureStage.initStage((Stage) DbFactory.getInstance().getCoreDbORM(Stage.class)
				.querySingleEntity("_id=1", null, null, null, null), app.getAssets());
		TextureSpriteCache.getInstance().release();
		TextureSpriteCache.getInstance().loadEffect(app.getAssets());
		players = DbFactory.getInstance().getCoreDbORM(Player.class).query(null, null, null, null, "_id");
		for (Player p : players)
			TextureSpriteCache.getInstance().loadPlayer(app.getAssets(), p);
	}

	@After
	public void release() {
		TextureSpriteCache.getInstance().release();
	}

	private Action action(String name) {
		Action a = TextureSpriteCache.getInstance().getAction("kenji", name);
		a.setActionListener(new ActionListener() {
			public void onActionBreak(Action action) {
				log.append('B');
			}

			public void onActionEnd(Action action, String next) {
				log.append('<').append(next).append('>');
			}

			public void onActionTrigger(Action action, JSONObject blast) {
				log.append('T').append(blast.optString("action"));
			}
		});
		return a;
	}

	/** An action row with the attack "hit_type hit_result hit_direction", facing left. */
	private static Action attack(String hit) {
		String[] p = hit.split(" ");
		db.role.Action row = new db.role.Action();
		row.name = "A";
		// The three numbers are placed unquoted, so they are read as JSON numbers.
		row.attack_params = "{\"hit_type\":" + p[0] + ",\"hit_result\":" + p[1] + ",\"hit_direction\":" + p[2] + "}";
		Action a = new ActionLandOnce(row);
		a.setDirection(-1);
		return a;
	}

	@Test
	public void framesStepByStayTriggersFireOnceAndOnceActionsFreezeAndEndOnTheLastFrame() {
		// SKI_WAVE: stays 4, 6, 3; the blast on frame 1, the break on frame 2
		Action a = action("SKI_WAVE");
		assertFalse(a.isBreakArchived());
		// Frame 0 shows for three updates, frame 1 for six and frame 2 from the tenth; the draw
		// after reaching frame 1 fires the WAVE trigger and the draw after frame 2 the break; from
		// the thirteenth update the action stays on frame 2 marked last, and each draw after that
		// reports the end with STAND next.
		for (int i = 0; i < 14; i++) {
			a.update();
			log.append(a.cur_frame_idx).append(a.isLastFrame() ? "L" : "");
			a.draw(canvas, new PointF(100, 280), camera);
		}
		assertEquals("0001TWAVE111112B222L<STAND>2L<STAND>", log.toString());
		assertTrue(a.isBreakArchived());
		// STAND repeats its two frames of 8
		Action stand = action("STAND");
		for (int i = 0; i < 16; i++)
			stand.update();
		assertEquals(0, stand.cur_frame_idx);
		assertFalse(stand.isLastFrame());
	}

	@Test
	public void delayStepsBackDamageFollowsTheRateAndTurnBackMirrorsTheFacing() {
		Action a = action("SKI_WAVE");
		// After two updates the step is 2; delay takes it down one at a time but not below 0.
		a.update();
		a.update();
		a.delay();
		assertEquals(1, a.frame_step);
		a.delay();
		a.delay();
		assertEquals(0, a.frame_step);
		// Four updates reach frame 1, and a delay there with step 0 moves back to frame 0.
		for (int i = 0; i < 4; i++)
			a.update();
		assertEquals(1, a.cur_frame_idx);
		a.delay();
		assertEquals(0, a.cur_frame_idx);

		// SKI_WAVE and STAND deal nothing whatever damage is set, and ATK3 turns 20 into 30.
		a.setDamage(20);
		assertEquals(0, a.getDamage(), 0);
		Action atk3 = action("ATK3");
		atk3.setDamage(20);
		assertEquals(30, atk3.getDamage(), 0);
		Action stand = action("STAND");
		stand.setDamage(20);
		assertEquals(0, stand.getDamage(), 0);

		stand.setDirection(-1);
		assertEquals(-1, stand.getDirection());
		db.role.Action row = new db.role.Action();
		// A turn_back row mirrors any direction set on it, so 1 becomes -1.
		row.turn_back = true;
		Action back = new ActionLandRepeat(row);
		back.setDirection(1);
		assertEquals(-1, back.getDirection());
	}

	@Test
	public void riseEndsAtTheApexFallOnTheLandLineAndDeathAfterOneSecond() throws Exception {
		// HIT_RISE: one frame of 2, speed_y -24
		Action rise = action("HIT_RISE");
		PointF foot = new PointF(100, 200);
		// The HIT_RISE rise reaches its apex on the fifth update, where the draw ends it with
		// HIT_FALL next.
		for (int i = 1; i <= 5; i++) {
			rise.update();
			log.append(i);
			rise.draw(canvas, foot, camera);
		}
		assertEquals("12345<HIT_FALL>", log.toString());

		log.setLength(0);
		Action fall = action("FALL");
		int n = 0;
		// Each round adjusts the foot, updates and draws until the listener logs; FALL ends after
		// 7 rounds with LAND next, the foot put on the land line at 280 and the fall speed at 30,
		// and the 20-round cap stops the loop if no event comes.
		while (log.length() == 0 && n++ < 20) {
			fall.adjustSpritePosition(foot);
			fall.update();
			fall.draw(canvas, foot, camera);
		}
		assertEquals("<LAND>", log.toString());
		assertEquals(7, n);
		assertEquals(280, foot.y, 0);
		assertEquals(30, fall.speed_y, 0);

		log.setLength(0);
		Action die = action("DIE");
		// DIE reports nothing on its first draw and ends with no next action once more than a
		// second has passed.
		die.draw(canvas, foot, camera);
		assertEquals("", log.toString());
		Thread.sleep(1050);
		die.draw(canvas, foot, camera);
		assertEquals("<>", log.toString());
	}

	@Test
	public void damageActionFollowsTheHitResultWithFallbacksAndEffectsFollowTheHitType() {
		SpPlayer kenji = new SpPlayer(players.get(0)), mei = new SpPlayer(players.get(1));
		// the role's action, the attack, the reaction
		String[] cases = { "STAND,1 2 1,HIT", "STAND,1 3 1,HIT_FALL", "STAND,1 4 1,HIT_RISE",
				"STAND,1 5 1,HIT_RISE", "STAND,1 6 1,HIT_RISE", "STAND,1 2 3,HIT_LOW", "JUMP,1 2 1,HIT_AIR",
				"JUMP,1 3 1,HIT_FALL", "JUMP,1 4 1,HIT_RISE", "JUMP,1 5 1,HIT_RISE", "JUMP,1 6 1,HIT_RISE" };
		for (String c : cases) {
			String[] p = c.split(",");
			kenji.setAction(p[0], -1);
			assertTrue(c, Texture.setDamageAction(kenji, attack(p[1])));
			assertEquals(c, p[2] + 1, kenji.getCurActionName() + kenji.getCurDirection());
		}
		// A role in HIT_FALL hit with result 3 goes to HIT_AIR, one already in HIT is not hit
		// again, and mei, who has no HIT_LOW row, falls back to HIT.
		kenji.setAction("HIT_FALL", 1);
		assertTrue(Texture.setDamageAction(kenji, attack("1 3 1")));
		assertEquals("HIT_AIR", kenji.getCurActionName());
		kenji.setAction("HIT", 1);
		assertFalse(Texture.setDamageAction(kenji, attack("1 2 1")));
		mei.setAction("STAND", 1);
		assertTrue(Texture.setDamageAction(mei, attack("1 2 3")));
		assertEquals("HIT", mei.getCurActionName());

		// Hit type 1 gives the HIT effect; type 2 with results 3 to 6 gives SLASH5, SLASH4, SLASH2
		// and SLASH1, and result 2 picks by direction, 1 SLASH3, 2 SLASH1 and 3 SLASH2; each
		// effect faces -1 like the attack.
		String[] effects = { "1 2 1,HIT", "2 3 1,SLASH5", "2 4 1,SLASH4", "2 5 1,SLASH2", "2 6 1,SLASH1",
				"2 2 1,SLASH3", "2 2 2,SLASH1", "2 2 3,SLASH2" };
		for (String c : effects) {
			String[] p = c.split(",");
			Action fx = Texture.getHitEffectAction(attack(p[0]));
			assertEquals(c, p[1] + -1, fx.getName() + fx.getDirection());
		}
		// Direction 0 with result 2 gives no effect.
		assertNull(Texture.getHitEffectAction(attack("2 2 0")));
		// Block kind 1 gives BLOCK2 in the given direction, kind 2 BLOCK1, and kind 3 nothing.
		Action block = Texture.getBlockEffectAction(1, -1);
		assertEquals("BLOCK2-1", block.getName() + block.getDirection());
		assertEquals("BLOCK1", Texture.getBlockEffectAction(2, 1).getName());
		assertNull(Texture.getBlockEffectAction(3, 1));
	}
}
