/*
 * Plain JUnit tests, without Robolectric, of BattleData's score, combo, timing and gold rules and
 * SpRoleProperty's hp, mp and defence limits; each test sets public fields or calls the update
 * methods, then reads the getters.
 */
package game.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import db.core.Player;

import org.junit.Test;

/** The score, combo and timing rules of BattleData and the stat limits of SpRoleProperty. */
public class BattleRulesTest {

	@Test
	public void evaluateFollowsTheScoreTableWithTheTenAndSixtySecondRules() {
		// hurts, defeats, max combo, running combo, game time ms, score
		int[][] rows = { { 1, 9, 10, 0, 11000, 0 }, { 1, 10, 0, 11, 11000, 2 }, { 1, 49, 50, 0, 11000, 2 },
				{ 1, 50, 51, 0, 11000, 4 }, { 1, 99, 99, 0, 11000, 4 }, { 0, 100, 100, 0, 60999, 8 },
				{ 0, 100, 100, 0, 61000, 9 }, { 0, 100, 100, 0, 10999, 0 } };
		for (int[] r : rows) {
			BattleData d = new BattleData();
			d.hurt_cnt = r[0];
			d.defeat_cnt = r[1];
			d.max_combat_cnt = r[2];
			d.current_combat_cnt = r[3];
			d.game_time = r[4];
			assertEquals(java.util.Arrays.toString(r), r[5], d.getEvaluate());
		}
	}

	@Test
	public void hitsWithin1500MsMakeACountedComboAndTheMaximumKeepsTheRunningOne() {
		BattleData d = new BattleData();
		// One hit makes no visible combo and a second within 1500 ms does; moving the last hit
		// back 1.6 s hides it, the next hit starts the run at 1, and the maximum stays 2 until the
		// run reaches 3.
		d.updateCombat();
		assertFalse(d.isCombatCntVisible());
		d.updateCombat();
		assertTrue(d.isCombatCntVisible());
		d.previous_hit_nano_time -= 1600_000_000L;
		assertFalse(d.isCombatCntVisible());
		d.updateCombat();
		assertEquals(1, d.getCurCombatCnt());
		assertEquals(2, d.getMaxCombatCnt());
		d.updateCombat();
		d.updateCombat();
		assertEquals(3, d.getMaxCombatCnt());
	}

	@Test
	public void freezingTwiceCountsOnceAndUnfreezingResumesAndGoldResets() throws Exception {
		BattleData d = new BattleData();
		Thread.sleep(50);
		// A second freeze keeps the frozen time, and only time after the unfreeze is added.
		d.freezeGameTiming();
		long t = d.getGameTime();
		assertTrue(t >= 50);
		Thread.sleep(50);
		d.freezeGameTiming();
		assertEquals(t, d.getGameTime());
		d.unFreezeGameTiming();
		Thread.sleep(50);
		d.freezeGameTiming();
		assertTrue(d.getGameTime() >= t + 50);
		d.gold = 300;
		d.resetGold();
		assertEquals(0, d.getGold());
	}

	@Test
	public void hpAndMpStayWithinZeroAndTheCeilingAndDefenceGoesBelowZeroUntilReset() {
		Player p = new Player();
		p.hp = 100;
		p.mp = 60;
		p.defense = 2;
		SpRoleProperty r = new SpRoleProperty(p);
		// 100 - 30.5 leaves 69.5, shown as "100\69" with ratio 0.695; hp then clamps at 0 and at
		// the ceiling of 100.
		r.updateHp(-30.5f);
		assertEquals("100\\69", r.getHpStr());
		assertEquals(0.695f, r.getHpPercent(), 1e-4);
		r.updateHp(-100);
		assertEquals(0, r.hp, 0);
		r.updateHp(500);
		assertEquals(100, r.hp, 0);
		r.updateHp(-50);
		r.resetHp();
		assertEquals(100, r.hp, 0);
		r.updateMp(-80);
		assertEquals("60\\0", r.getMpStr());
		r.updateMp(100);
		assertEquals(1, r.getMpPercent(), 0);
		// Each decrease takes 0.5 from the ratio of 1, so three leave -0.5; reset restores 1.
		r.defDecrease();
		r.defDecrease();
		r.defDecrease();
		assertEquals(-0.5f, r.getDefPercent(), 0);
		r.defReset();
		assertEquals(1, r.getDefPercent(), 0);
	}
}
