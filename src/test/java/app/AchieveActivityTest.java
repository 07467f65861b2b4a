/*
 * Plays the last stage through the real screens under Robolectric and checks the all-clear screen
 * that follows. With two stages stored as cleared, it taps stage 3 on the map and enters the
 * battle. It then forces a win through the battle listener and taps the summary. The next screen
 * must be AchieveActivity showing its clear text, with a toast carrying the game_clear string.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.battle.BattleActivity;
import app.map.MapActivity;

import db.DbFactory;
import db.core.Stage;

import game.BattleManager;

import hfg.util.PreferenceUtil;

import indie.hfg.blade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import testsupport.GameRun;

@RunWith(RobolectricTestRunner.class)
public class AchieveActivityTest {

	@Test
	public void winningTheLastStageOpensTheAllClearScreen() {
		// Gives every media file a 300 ms length and no preparation delay, so the shadow
		// MediaPlayer accepts the game's sound files.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// Opening the map once sets up the app's data and preferences, so the progress written
		// next lands where the second start reads it.
		GameRun.openMap();
		// Stages 1 and 2 cleared; the next start keeps that progress.
		PreferenceUtil.putInt("stage_progress", 2);
		final MapActivity map = GameRun.openMap();
		// Stage _id 3 is the last stage; its map_x and map_y are where the tap must land to pick
		// it on the map view.
		Stage last = (Stage) DbFactory.getInstance().getCoreDbORM(Stage.class)
				.querySingleEntity("_id=3", null, null, null, null);
		GameRun.tap(map.findViewById(R.id.mapView), last.map_x, last.map_y);
		map.findViewById(R.id.btnStageAccess).performClick();
		// The battle is started after a delay, so the test polls until an activity start has been
		// recorded.
		GameRun.waitFor("the battle to start", () -> shadowOf(map).peekNextStartedActivity() != null);
		BattleActivity battle = GameRun.next(map, BattleActivity.class);

		// Calls the win callback directly instead of fighting, then idles the main looper so
		// posted UI work, such as showing the summary, runs.
		BattleManager.getInstance().battleListener.onGameWin();
		ShadowLooper.idleMainLooper();
		View summary = battle.findViewById(R.id.layoutSummary);
		assertEquals(View.VISIBLE, summary.getVisibility());
		summary.performClick();

		AchieveActivity clear = GameRun.next(battle, AchieveActivity.class);
		ViewGroup content = (ViewGroup) clear.findViewById(android.R.id.content);
		// The clear screen's content root holds a group whose first child is the text view checked
		// below.
		View text = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals("All stages cleared", ((TextView) text).getText().toString());
		assertEquals(clear.getString(R.string.game_clear), ShadowToast.getTextOfLatestToast());
	}
}
