/*
 * Robolectric tests of hits, item pickup, enemy AI and enemy spawning on stage 1 with the game's
 * own roles. loadStage opens the map for its databases, loads stage 1, reloads the effect, player
 * and every enemy sprite, resets BattleManager's stage data and stands the player at (300, 280)
 * facing right. enemy builds an SpEnemy targeting that player from the enemy's row, with either
 * its own AI script or a given JSON one, and the scene listener records every sprite the roles
 * add.
 */
package game.logic;

import static org.junit.Assert.assertEquals;

import android.content.res.AssetManager;
import android.graphics.Rect;

import db.DbFactory;
import db.core.Enemy;
import db.core.Stage;

import game.BattleManager;
import game.texture.TextureSpriteCache;
import game.texture.TextureStage;

import indie.hfg.blade.AppMacros;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.GameRun;

/** Hits, enemy AI choices and enemy spawning on stage 1 with the game's own roles. */
@RunWith(RobolectricTestRunner.class)
public class FightRulesTest {

	/**
	 * Effects are appended in the order they are added, so tests read them by index.
	 */
	private final ArrayList<Sprite> added = new ArrayList<Sprite>();
	private final SceneListener scene = new SceneListener() {
		public void addSprite(Sprite sp) {
			added.add(sp);
		}

		public void removeSprite(Sprite sp) {
		}
	};
	private ArrayList<Enemy> enemies;
	private SpPlayer player;
	private NpcController ai;

	@Before
	@SuppressWarnings("unchecked")
	public void loadStage() {
		GameRun.openMap();
		AssetManager am = RuntimeEnvironment.getApplication().getAssets();
		TextureStage.initStage((Stage) DbFactory.getInstance().getCoreDbORM(Stage.class)
				.querySingleEntity("_id=1", null, null, null, null), am);
		TextureSpriteCache.getInstance().release();
		TextureSpriteCache.getInstance().loadEffect(am);
		TextureSpriteCache.getInstance().loadPlayer(am, AppMacros.PLAYER);
		enemies = DbFactory.getInstance().getCoreDbORM(Enemy.class).query(null, null, null, null, "_id");
		for (Enemy e : enemies)
			TextureSpriteCache.getInstance().loadEnemy(am, e);
		BattleManager.getInstance().resetStageData();
		player = new SpPlayer(AppMacros.PLAYER);
		player.setSceneListener(scene);
		player.setPosition(300, 280);
		player.setAction("STAND", 1);
	}

	private SpEnemy enemy(int idx, String script, float x) throws Exception {
		Enemy config = enemies.get(idx);
		// ai is replaced on every call, so it always holds the AI of the latest enemy built.
		ai = new NpcController(new JSONArray(script != null ? script : config.ai_script));
		SpEnemy e = new SpEnemy(config, player, ai);
		e.setPosition(x, 280);
		e.setAction("STAND", -1);
		return e;
	}

	/** The enemy starts a new swing of its ATK1. */
	private static void swing(SpEnemy e, int direction) {
		// Passing through STAND makes ATK1 start over as a new attack.
		e.setAction("STAND", direction);
		e.setAction("ATK1", direction);
	}

	@Test
	public void blockFromTheFrontAbsorbsUntilItCrashesAndAnAttackHurtsOnceUntilTheHitEnds() throws Exception {
		// bandit attack 8; kenji hp 100, defense 5
		SpEnemy bandit = enemy(0, null, 330);
		player.setAction("BLOCK", 1);
		// A front block takes the bandit's 8 damage to 0 but costs one defence, adds a BLOCK2
		// effect and pushes the player 10 px back; the fifth block, at defence 0, turns into
		// BLOCK_CRASH.
		for (int i = 1; i <= 5; i++) {
			swing(bandit, -1);
			player.hitBy(bandit);
			assertEquals(0, bandit.action.getDamage(), 0);
			assertEquals(5 - i, player.property.defense, 0);
			assertEquals(i < 5 ? "BLOCK" : "BLOCK_CRASH", player.getCurActionName());
			assertEquals("BLOCK2", added.get(i - 1).getCurActionName());
			assertEquals(300 - 10 * i, player.position.x, 0);
		}
		assertEquals(100, player.property.hp, 0);
		// Standing again restores defence to 5.
		player.setPosition(300, 280);
		player.setAction("STAND", 1);
		assertEquals(5, player.property.defense, 0);
		player.setAction("BLOCK", 1);

		// From behind the block does nothing: hp 100 - 8 = 92, the player turns to face the hit,
		// and HIT and BLEED0 effects follow the five block effects.
		bandit.setPosition(270, 280);
		swing(bandit, 1);
		player.hitBy(bandit);
		assertEquals(92, player.property.hp, 0);
		assertEquals("HIT-1", player.getCurActionName() + player.getCurDirection());
		assertEquals("HIT", added.get(5).getCurActionName());
		assertEquals("BLEED0", added.get(6).getCurActionName());
		// A new swing hurts nothing while the player is still in HIT; once the player stands, the
		// same bandit hurts again, and a second enemy with another id hurts on its own.
		swing(bandit, 1);
		player.hitBy(bandit);
		assertEquals(92, player.property.hp, 0);
		player.setAction("STAND", -1);
		player.hitBy(bandit);
		assertEquals(84, player.property.hp, 0);
		SpEnemy other = enemy(0, null, 270);
		other.setId(1);
		swing(other, 1);
		player.hitBy(other);
		assertEquals(76, player.property.hp, 0);
		// Three hits got through, and only those count as hurts.
		assertEquals(3, BattleManager.getInstance().battleData.getHurtCnt());
	}

	@Test
	public void itemsWithin18PxOfTheGroundedPlayerGiveGoldHpOrMpAndArePicked() {
		player.property.updateHp(-90);
		player.property.updateMp(-60);
		ArrayList<SpItem> items = new ArrayList<SpItem>();
		String[] names = { "GOLD2", "FOOD1", "SCROLL1", "GOLD1" };
		// Items at 300, 318 and 282 are within 18 px of the player's x of 300 and get picked; the
		// GOLD1 at 319 is not.
		float[] xs = { 300, 318, 282, 319 };
		for (int i = 0; i < names.length; i++) {
			SpItem item = new SpItem(names[i]);
			item.setSceneListener(scene);
			item.setPosition(xs[i], 280);
			items.add(item);
		}
		player.update(items, null);
		// GOLD2 gives 200 gold, FOOD1 takes hp from 10 to 40, and SCROLL1 takes mp from 0 to 30.5.
		assertEquals(200, BattleManager.getInstance().battleData.getGold());
		assertEquals(40, player.property.hp, 0);
		assertEquals(30.5, player.property.mp, 0);
		assertEquals("PICK PICK PICK GOLD1", items.get(0).getCurActionName() + " " + items.get(1).getCurActionName()
				+ " " + items.get(2).getCurActionName() + " " + items.get(3).getCurActionName());

		items.get(3).setPosition(300, 280);
		// A jumping player picks nothing, even with the item at the same x.
		player.setAction("JUMP", 1);
		player.update(items, null);
		assertEquals(200, BattleManager.getInstance().battleData.getGold());
	}

	@Test
	public void npcRunsOrWalksByTheEnemiesBetweenStandsTenUpdatesThenPlaysItsScript() throws Exception {
		SpEnemy bandit = enemy(0, null, 100);
		player.setPosition(500, 280);
		int[] between = { 0 };
		// The callback stands in for the count of enemies between the NPC and its target: 0 gives
		// RUN, 1 WALK and 2 STAND, each facing the player to the right.
		NpcController.groupCallback = (left, right) -> between[0];
		String[] choices = { "RUN", "WALK", "STAND" };
		for (int n = 0; n < 3; n++) {
			between[0] = n;
			bandit.setAction("STAND", -1);
			bandit.update(null, null);
			assertEquals(choices[n] + 1, bandit.getCurActionName() + bandit.getCurDirection());
		}
		// An NPC already running keeps running when one enemy stands between.
		bandit.setAction("RUN", 1);
		between[0] = 1;
		bandit.update(null, null);
		assertEquals("RUN", bandit.getCurActionName());

		between[0] = 0;
		bandit.setPosition(530, 280);
		// The brute stands 40 px from the player, inside its script's distance of 44; both enemies
		// stand for ten updates and attack on the eleventh, the bandit turned left toward the
		// player.
		SpEnemy brute = enemy(1, "[{\"action\":\"ATK1,ATK2\",\"distance\":44}]", 460);
		for (int i = 1; i <= 11; i++) {
			bandit.update(null, null);
			brute.update(null, null);
			assertEquals(i <= 10 ? "STAND-1" : "ATK1-1", bandit.getCurActionName() + bandit.getCurDirection());
			assertEquals(i <= 10 ? "STAND" : "ATK1", brute.getCurActionName());
		}
		// brute's ATK1 (stays 6, 3) breaks into the queued ATK2 on frame 2
		for (int i = 1; i <= 10; i++) {
			brute.update(null, null);
			assertEquals(i < 10 ? "ATK1" : "ATK2", brute.getCurActionName());
		}

		// SpEnemy asks its AI on land only while the target lives; the AI's own rule:
		player.property.updateHp(-100);
		brute.setAction("RUN", -1);
		ai.onLandUpdate(-1, "RUN");
		assertEquals("STAND", brute.getCurActionName());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void enemiesSpawnEveryTwentyFramesByThePlayersFacingAtMostFiveAndDefeatsAreCounted() throws Exception {
		// Only the bandit can spawn, and the group's private enemy list is read through reflection
		// to check positions.
		BattleManager.getInstance().enemies = new ArrayList<Enemy>(enemies.subList(0, 1));
		SpEnemyGroup group = new SpEnemyGroup();
		Field f = SpEnemyGroup.class.getDeclaredField("enemies");
		f.setAccessible(true);
		List<SpEnemy> alive = (List<SpEnemy>) f.get(group);
		Rect camera = new Rect(200, 0, 768, 320);
		player.setPosition(500, 280);
		// One enemy appears every 20 updates up to 5; at update 20 the player faces right and the
		// enemy comes in at the camera's left edge, x 200, facing right, and at update 40 the
		// player faces left and it comes in at the right edge, 768, facing left.
		for (int i = 1; i <= 120; i++) {
			if (i == 21)
				player.setAction("STAND", -1);
			group.update(player, null);
			group.randomNewEnemy(player, camera, scene);
			assertEquals(Math.min(5, i / 20), group.getCurrentLifeEnemyCount());
			if (i == 20 || i == 40) {
				SpEnemy e = alive.get(i / 20 - 1);
				assertEquals(i == 20 ? "200.0 1" : "768.0 -1", e.position.x + " " + e.getCurDirection());
			}
		}
		// Dead enemies stay in the count until cleanDead removes them, and each death counts as
		// one defeat.
		group.enemyDead(alive.get(0));
		group.enemyDead(alive.get(1));
		assertEquals(5, group.getCurrentLifeEnemyCount());
		group.cleanDead();
		assertEquals(3, group.getCurrentLifeEnemyCount());
		assertEquals(2, BattleManager.getInstance().battleData.getDefeatCnt());

		for (int i = 0; i < 3; i++)
			alive.get(i).setPosition(100 * (i + 1), 280);
		// Bounds are exclusive and dead enemies are skipped: with enemies at 100, 200 and a dead
		// one at 300, (100, 300) counts 1 and (99, 301) counts 2.
		alive.get(2).property.updateHp(-1000);
		assertEquals(1, group.getEnemyCntBetween(100, 300));
		assertEquals(2, group.getEnemyCntBetween(99, 301));
	}
}
