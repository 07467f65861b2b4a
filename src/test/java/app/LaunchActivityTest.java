/*
 * Checks the launch screen's data setup and its version check under Robolectric. On a first start,
 * the start button does nothing until the data task finishes. After that, the button opens the
 * map, all six database files exist and the stored stage progress is reset to 0. A throwaway
 * "mark" file in the database folder shows whether a later start unpacked again: it survives a
 * same-version start but disappears after a version mismatch or a deleted core.db.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import app.map.MapActivity;

import hfg.util.PreferenceUtil;

import indie.hfg.blade.R;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.GameRun;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	/**
	 * The database folder is where the unpacked databases and the mark file are both checked.
	 */
	private static File dbFile(String name) {
		return RuntimeEnvironment.getApplication().getDatabasePath(name);
	}

	@Test
	public void firstStartUnpacksTheDataBeforeStartOpensTheMap() throws Exception {
		// No activity has run yet in this test, so the preferences are set up by hand before the
		// write.
		PreferenceUtil.init(RuntimeEnvironment.getApplication());
		// A stored progress of 2 lets the test see the first unpack reset it to 0.
		PreferenceUtil.putInt("stage_progress", 2);
		// Holds AsyncTask's serial executor, so DataInitTask waits behind it.
		final CountDownLatch gate = new CountDownLatch(1);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// The task returns only after the latch is counted down; an interrupt becomes
					// a RuntimeException.
					gate.await();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				return null;
			}
		}.execute();
		final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		final View btnStart = launch.findViewById(R.id.btnStartGame);

		assertEquals("Version 1.0", ((TextView) launch.findViewById(R.id.txtVersion)).getText().toString());
		// With the data task still blocked, a click must neither finish the screen nor start
		// another, and core.db is not yet written.
		btnStart.performClick();
		assertFalse(launch.isFinishing());
		assertNull(shadowOf(launch).getNextStartedActivity());
		assertFalse(dbFile("core.db").exists());

		// Opening the gate lets the data task run; the tap is repeated inside the poll until one
		// lands after the unpack and finishes the screen.
		gate.countDown();
		GameRun.waitFor("the start button to open the map", () -> {
			btnStart.performClick();
			return launch.isFinishing();
		});
		assertEquals(MapActivity.class.getName(),
				shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
		for (String db : new String[] { "core.db", "kenji.db", "mei.db", "bandit.db", "brute.db", "effect.db" }) {
			assertTrue(db, dbFile(db).exists());
		}
		// The unpack reset stage_progress from 2 to 0.
		assertEquals(0, PreferenceUtil.getInt("stage_progress", -1));

		// A second start with the same version opens the map at once and unpacks nothing.
		File mark = dbFile("mark");
		assertTrue(mark.createNewFile());
		LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		again.findViewById(R.id.btnStartGame).performClick();
		assertTrue(again.isFinishing());
		// The mark file survives, so the second start left the database folder alone.
		assertTrue(mark.exists());
	}

	@Test
	public void versionCheckUnpacksAgainOnOtherVersionOrMissingData() throws Exception {
		// The first start unpacks the data and stores version 1.
		GameRun.openMap();
		File mark = dbFile("mark");
		assertTrue(mark.createNewFile());
		// A stored version of 99 differs from 1, so the next start unpacks again, removing the
		// mark and writing version 1 back.
		PreferenceUtil.putInt("version", 99);
		GameRun.openMap();
		assertFalse(mark.exists());
		assertEquals(1, PreferenceUtil.getInt("version", 0));

		assertTrue(mark.createNewFile());
		// With the version matching but core.db deleted, the start still unpacks, removing the
		// mark and restoring core.db.
		assertTrue(dbFile("core.db").delete());
		GameRun.openMap();
		assertFalse(mark.exists());
		assertTrue(dbFile("core.db").exists());
	}
}
