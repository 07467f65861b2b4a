/*
 * Walks the dojo screen, reached from the map's dojo button, through previewing, upgrading,
 * unlocking and selecting roles. After each step it checks gold in the preferences and the rows in
 * core.db and the role databases. The dojo view is drawn frame by frame into a canvas, and its
 * private player field is read by reflection to trace the preview's actions. enterDojo, text and
 * player are package-level helpers that DojoRulesTest also uses.
 */
package app.dojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.map.MapActivity;

import db.DbFactory;
import db.core.Player;
import db.role.Skill;

import game.logic.SpPlayer;

import hfg.util.PreferenceUtil;

import indie.hfg.blade.AppMacros;
import indie.hfg.blade.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import testsupport.GameRun;

@RunWith(RobolectricTestRunner.class)
public class DojoActivityTest {

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	/** Map, then its dojo button: the doors close, the dojo loads, the doors open. */
	static ActivityController<DojoActivity> enterDojo(int speed, int gold) {
		// Speed picks the view kind, 1 a DojoView and 0 a DojoSurfaceView; gold is written after
		// the map opens and before the dojo reads it.
		MapActivity map = GameRun.openMap();
		PreferenceUtil.putInt("game_speed", speed);
		PreferenceUtil.putInt("gold", gold);
		map.findViewById(R.id.btnDojo).performClick();
		// The dojo starts after a delay, so the test polls. Robolectric only records the intent,
		// so the dojo is built from that intent and taken through setup here.
		GameRun.waitFor("the dojo to start", () -> shadowOf(map).peekNextStartedActivity() != null);
		Intent intent = shadowOf(map).getNextStartedActivity();
		assertEquals(DojoActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(DojoActivity.class, intent).setup();
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static Player player(int id) {
		// Reads the role row from core.db on each call, so assertions see what the dojo stored.
		return (Player) DbFactory.getInstance().getCoreDbORM(Player.class)
				.querySingleEntity("_id=" + id, null, null, null, null);
	}

	private static String actionOf(View dojoView) throws Exception {
		// Reflection on DojoView's private player field; a DojoSurfaceView would need its own
		// lookup.
		Field f = DojoView.class.getDeclaredField("player");
		f.setAccessible(true);
		return ((SpPlayer) f.get(dojoView)).getCurActionName();
	}

	/** The preview's actions over n frames, e.g. "ATK1 ATK1 ATK2 STAND ". */
	private static String play(View dojoView, int n) throws Exception {
		// Each draw advances the preview one frame; the action name is recorded after it.
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++) {
			dojoView.draw(canvas);
			s.append(actionOf(dojoView)).append(' ');
		}
		return s.toString();
	}

	/** List row: 0 is the capability head, then one row per skill. */
	private static View row(DojoActivity dojo, int position) {
		ListView list = (ListView) dojo.findViewById(R.id.list_capability);
		// Builds a fresh row view for the position from the adapter, apart from whatever the list
		// has laid out.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void dojoPreviewsUpgradesUnlocksAndSelectsRoles() throws Exception {
		// 1300 gold pays for the 300 combo, 200 hp, 300 unlock and 500 mei, leaving 0, so the 400
		// Star unlock is refused.
		DojoActivity dojo = enterDojo(1, 1300).get();
		View view = ((FrameLayout) dojo.findViewById(R.id.layout_dojo)).getChildAt(0);
		assertTrue(view instanceof DojoView);
		// kenji, role 1, starts selected; the first role hides the previous arrow and shows next.
		assertEquals("STAND STAND ", play(view, 2));
		assertEquals("kenji", text(dojo.findViewById(R.id.txtCharacterName)));
		assertEquals("Selected", text(dojo.findViewById(R.id.btnCmd)));
		assertEquals(View.INVISIBLE, dojo.findViewById(R.id.btnPrevious).getVisibility());
		assertEquals(View.VISIBLE, dojo.findViewById(R.id.btnNext).getVisibility());

		// The combo row previews combo 1 (ATK1,ATK2), then upgrades to combo 2 for 300.
		View head = row(dojo, 0);
		head.findViewById(R.id.btnPreview).performClick();
		String played = play(view, 40);
		// 40 frames hold the whole combo: a run of ATK1, then ATK2, then back to STAND.
		assertTrue(played, played.matches("(ATK1 )+(ATK2 )+(STAND )+"));
		head.findViewById(R.id.btnUpgrade).performClick();
		assertEquals(1000, PreferenceUtil.getInt("gold", 0));
		// txtCost shows the price spent, and the rating reaches 3 stars. The upgrade button goes
		// because combo 2 is the top one, and core.db holds combo_id 2.
		assertEquals("-300", text(dojo.findViewById(R.id.txtCost)));
		assertEquals(3, (int) ((RatingBar) head.findViewById(R.id.comboLvBar)).getRating());
		assertEquals(View.GONE, head.findViewById(R.id.btnUpgrade).getVisibility());
		assertEquals(2, player(1).combo_id);

		// HP 100 goes to the next tier, 150, for 200.
		head.findViewById(R.id.btnUpgradeHp).performClick();
		assertEquals(800, PreferenceUtil.getInt("gold", 0));
		assertEquals(150, player(1).hp);
		// The hp upgrade keeps combo_id 2 in core.db, so the earlier change is not overwritten.
		assertEquals(2, player(1).combo_id);

		// The locked skill Rising unlocks for 300 and then previews.
		assertEquals(View.GONE, row(dojo, 2).findViewById(R.id.btnPreview).getVisibility());
		row(dojo, 2).findViewById(R.id.btnUnlock).performClick();
		assertEquals(500, PreferenceUtil.getInt("gold", 0));
		// The unlock is stored in kenji.db's Skill table.
		assertTrue(((Skill) DbFactory.getInstance().getRoleDbORM(Skill.class, "kenji.db")
				.querySingleEntity("_id=2", null, null, null, null)).unlock);
		row(dojo, 2).findViewById(R.id.btnPreview).performClick();
		assertTrue(play(view, 1).startsWith("SKI_RISE"));

		// Next loads mei's textures behind a progress dialog.
		dojo.findViewById(R.id.btnNext).performClick();
		// mei loads behind a progress dialog, so her name is polled. As the last role, she shows
		// the previous arrow and hides next.
		GameRun.waitFor("mei", () -> text(dojo.findViewById(R.id.txtCharacterName)).equals("mei"));
		assertEquals(View.VISIBLE, dojo.findViewById(R.id.btnPrevious).getVisibility());
		assertEquals(View.INVISIBLE, dojo.findViewById(R.id.btnNext).getVisibility());
		assertEquals("Spin", text(row(dojo, 1).findViewById(R.id.txtName)));
		// A locked role's command button offers an unlock for 500 gold; the preview starts again
		// at STAND.
		assertEquals("500gUnlock", text(dojo.findViewById(R.id.btnCmd)));
		assertEquals("STAND ", play(view, 1));

		// Unlock mei for 500, then select her.
		dojo.findViewById(R.id.btnCmd).performClick();
		// The unlock spends the last 500 and marks role 2 in core.db; a second tap selects her,
		// stored as player_id 2.
		assertEquals(0, PreferenceUtil.getInt("gold", 0));
		assertTrue(player(2).unlock);
		assertEquals("Select", text(dojo.findViewById(R.id.btnCmd)));
		dojo.findViewById(R.id.btnCmd).performClick();
		assertEquals("Selected", text(dojo.findViewById(R.id.btnCmd)));
		assertEquals(2, PreferenceUtil.getInt("player_id", 0));

		// Star costs 400: with no gold a dialog says so and nothing changes.
		row(dojo, 2).findViewById(R.id.btnUnlock).performClick();
		// mei's row 2 is Star at 400; with 0 gold a dialog appears and mei.db's skill 2 stays
		// locked.
		assertEquals("Not enough gold",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(0, PreferenceUtil.getInt("gold", 0));
		assertFalse(((Skill) DbFactory.getInstance().getRoleDbORM(Skill.class, "mei.db")
				.querySingleEntity("_id=2", null, null, null, null)).unlock);

		dojo.findViewById(R.id.btnExit).performClick();
		assertTrue(dojo.isFinishing());

		// Back on the map, the player is mei, read again from core.db.
		Player selected = AppMacros.PLAYER;
		// A new MapActivity replaces AppMacros.PLAYER with a fresh object, now mei.
		Robolectric.buildActivity(MapActivity.class).setup();
		assertNotSame(selected, AppMacros.PLAYER);
		assertEquals("mei", AppMacros.PLAYER.name);
	}

	@Test
	public void surfaceViewKindRunsAndPauses() {
		// Speed 0 gives the SurfaceView kind; surfaceCreated is called by hand, a preview runs for
		// 100 ms, and pausing finishes the dojo.
		ActivityController<DojoActivity> controller = enterDojo(0, 0);
		View view = ((FrameLayout) controller.get().findViewById(R.id.layout_dojo)).getChildAt(0);
		assertTrue(view instanceof DojoSurfaceView);
		DojoSurfaceView surface = (DojoSurfaceView) view;
		surface.surfaceCreated(surface.getHolder());
		row(controller.get(), 0).findViewById(R.id.btnPreview).performClick();
		GameRun.sleep(100);
		controller.pause();
		assertTrue(controller.get().isFinishing());
	}
}
