/*
 * Tests the dojo's capability head row on its own. ListHeadLayout inflates the row and binds it to
 * a kenji Player from core.db with chosen stats. A stub DojoCallback stands in for the activity:
 * it pays only while pay is set and records total paid, role updates and the previewed action
 * list. Each click can then be checked against the tiers and combos in the game data. A last test
 * goes through the real DojoActivity for its gold check and the ends of the role list.
 */
package app.dojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import db.DbFactory;
import db.core.Player;

import hfg.util.PreferenceUtil;

import indie.hfg.blade.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import testsupport.GameRun;

@RunWith(RobolectricTestRunner.class)
public class DojoRulesTest {

	/** Stands for the activity: pays while pay is set and records what the panels ask. */
	private static class Callback implements DojoCallback {
		/**
		 * When false, onGoldDecrease refuses and adds nothing to paid.
		 */
		boolean pay = true;
		int paid;
		int updates;
		String previewed;

		public void onCostTextSet(TextView tv, int gold, int textResId) {
			// Writes the bare number, so buttons read like "200"; textResId is ignored.
			tv.setText("" + gold);
		}

		public boolean onGoldDecrease(int price) {
			paid += pay ? price : 0;
			return pay;
		}

		public void onActionsPreview(String actions) {
			previewed = actions;
		}

		public void onRoleUpdate() {
			updates++;
		}
	}

	/** kenji's row from the game's data, with the given stats and combo. */
	private static Player kenji(int hp, int mp, int attack, int comboId) {
		Application app = RuntimeEnvironment.getApplication();
		// No activity runs here, so the database folder and files are set up before the row is
		// read.
		DbFactory.getInstance().initDbFolder(app);
		DbFactory.getInstance().initDbFiles(app.getAssets());
		Player kenji = DojoActivityTest.player(1);
		kenji.hp = hp;
		kenji.mp = mp;
		kenji.attack = attack;
		kenji.combo_id = comboId;
		return kenji;
	}

	private static View head(Callback callback, Player role) {
		View head = View.inflate(RuntimeEnvironment.getApplication(), R.layout.list_head_capability, null);
		// updatePlayer fills the bars and buttons from role.
		new ListHeadLayout(head, callback).updatePlayer(role);
		return head;
	}

	private static String bar(View head, int id) {
		ProgressBar bar = (ProgressBar) head.findViewById(id);
		// Reads as "progress/max", e.g. "100/200" for hp 100 under a top tier of 200.
		return bar.getProgress() + "/" + bar.getMax();
	}

	private static String button(View head, int id) {
		View v = head.findViewById(id);
		// The visible button's text, else "hidden".
		return v.getVisibility() == View.VISIBLE ? DojoActivityTest.text(v) : "hidden";
	}

	@Test
	public void capabilityUpgradesToTheSmallestTierAbove() {
		// Tiers: hp 150 (200g), 200 (500g); mp 100, 150 (500g); attack 25, 30.
		Callback callback = new Callback();
		// hp 100 lies below 150 and 200, so the next tier is 150 for 200 gold and the bar's max is
		// 200; attack 30 is already the top, so its button hides.
		Player kenji = kenji(100, 100, 30, 1);
		View head = head(callback, kenji);
		assertEquals("100/200", bar(head, R.id.progressHp));
		assertEquals("200", button(head, R.id.btnUpgradeHp));
		assertEquals("100/150", bar(head, R.id.progressMp));
		assertEquals("500", button(head, R.id.btnUpgradeMp));
		assertEquals("30/30", bar(head, R.id.progressAtk));
		assertEquals("hidden", button(head, R.id.btnUpgradeAtk));

		// Two hp upgrades pay 200, then 500, 700 in all, and end at the top tier with the button
		// hidden.
		head.findViewById(R.id.btnUpgradeHp).performClick();
		assertEquals(150, kenji.hp);
		assertEquals("150/200", bar(head, R.id.progressHp));
		assertEquals("500", button(head, R.id.btnUpgradeHp));
		head.findViewById(R.id.btnUpgradeHp).performClick();
		assertEquals("200/200", bar(head, R.id.progressHp));
		assertEquals("hidden", button(head, R.id.btnUpgradeHp));
		assertEquals(700, callback.paid);
		assertEquals(200, kenji.hp);

		// With payment refused, mp stays 100 and attack stays 30. updates is 2, one for each paid
		// hp upgrade.
		callback.pay = false;
		head.findViewById(R.id.btnUpgradeMp).performClick();
		head.findViewById(R.id.btnUpgradeAtk).performClick();
		assertEquals("100/150", bar(head, R.id.progressMp));
		assertEquals(100, kenji.mp);
		assertEquals(30, kenji.attack);
		assertEquals(2, callback.updates);
	}

	@Test
	public void comboRowFollowsComboId() {
		// kenji's combos: 1 ATK1,ATK2 (2 hits), 2 ATK1,ATK2,ATK3 (3 hits, 300g).
		Callback callback = new Callback();
		// With combo_id 1, the rating shows its 2 hits out of 3 stars, the hits of the top combo,
		// and the button offers combo 2 for 300.
		Player kenji = kenji(100, 60, 20, 1);
		View head = head(callback, kenji);
		RatingBar stars = (RatingBar) head.findViewById(R.id.comboLvBar);
		assertEquals(3, stars.getNumStars());
		assertEquals(2, (int) stars.getRating());
		assertEquals("300", button(head, R.id.btnUpgrade));
		head.findViewById(R.id.btnPreview).performClick();
		assertEquals("ATK1,ATK2", callback.previewed);

		callback.pay = false;
		// A refused payment keeps 2 stars; a paid one moves to combo 2 with 3 stars and hides the
		// button, as no higher combo exists.
		head.findViewById(R.id.btnUpgrade).performClick();
		assertEquals(2, (int) stars.getRating());
		callback.pay = true;
		head.findViewById(R.id.btnUpgrade).performClick();
		assertEquals(3, (int) stars.getRating());
		assertEquals("hidden", button(head, R.id.btnUpgrade));
		assertEquals(2, kenji.combo_id);
		head.findViewById(R.id.btnPreview).performClick();
		assertEquals("ATK1,ATK2,ATK3", callback.previewed);

		callback = new Callback();
		// A combo_id with no matching combo previews nothing and offers no upgrade.
		kenji.combo_id = 9;
		head = head(callback, kenji);
		head.findViewById(R.id.btnPreview).performClick();
		assertNull(callback.previewed);
		assertEquals("hidden", button(head, R.id.btnUpgrade));
	}

	@Test
	public void goldCheckAndRoleEnds() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// 200 gold through the real dojo: asking 201 is refused with a dialog and no cost text,
		// and asking 200 succeeds and leaves 0.
		DojoActivity dojo = DojoActivityTest.enterDojo(1, 200).get();
		TextView txtCost = (TextView) dojo.findViewById(R.id.txtCost);
		assertFalse(dojo.onGoldDecrease(201));
		assertEquals("Not enough gold",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(View.GONE, txtCost.getVisibility());
		assertTrue(dojo.onGoldDecrease(200));
		assertEquals(0, PreferenceUtil.getInt("gold", 0));
		assertEquals("0g", DojoActivityTest.text(dojo.findViewById(R.id.txtGold)));
		assertEquals("-200", txtCost.getText().toString());
		assertEquals(View.VISIBLE, txtCost.getVisibility());
		// The cost text hides again once the main looper has advanced a second.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, txtCost.getVisibility());

		// No role has _id 0 or 3: previous on kenji and next on mei load nothing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Previous on the first role opens no new dialog, so the latest dialog stays the same.
		dojo.findViewById(R.id.btnPrevious).performClick();
		assertSame(dialog, ShadowDialog.getLatestDialog());
		dojo.findViewById(R.id.btnNext).performClick();
		GameRun.waitFor("mei", () -> DojoActivityTest.text(dojo.findViewById(R.id.txtCharacterName)).equals("mei"));
		// After mei loads, her dialog is dismissed; next on the last role opens no new one, and
		// the name stays mei.
		dialog = ShadowDialog.getLatestDialog();
		assertFalse(dialog.isShowing());
		dojo.findViewById(R.id.btnNext).performClick();
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertEquals("mei", DojoActivityTest.text(dojo.findViewById(R.id.txtCharacterName)));
	}
}
