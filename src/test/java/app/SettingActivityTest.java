/*
 * Drives the settings screen from the map and checks the round trip between the preferences, the
 * check boxes and the sound players. Preferences are seeded with voice off and speed 1, and the
 * map applies them. The settings screen shows those values, and each click writes enable_bgm,
 * enable_voice or game_speed at once. After the settings close, pausing and resuming the map
 * brings the new values into BgmPlayer and SoundPlayer. A create listener captures each
 * MediaPlayer the app makes, so its playing state can be read.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.media.MediaPlayer;
import android.widget.CompoundButton;

import app.map.MapActivity;

import hfg.sound.BgmPlayer;
import hfg.sound.SoundPlayer;
import hfg.util.PreferenceUtil;

import indie.hfg.blade.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;

import testsupport.GameRun;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/**
	 * The MediaPlayer created most recently, read as the background music player once the bgm is
	 * set.
	 */
	private MediaPlayer bgm;

	@Test
	public void settingsShowAndStoreTheChoicesAndTheMapAppliesThem() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// Each MediaPlayer the app creates replaces bgm, so the field holds the latest one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> bgm = player);
		PreferenceUtil.init(RuntimeEnvironment.getApplication());
		PreferenceUtil.putBoolean("enable_voice", false);
		PreferenceUtil.putInt("game_speed", 1);
		MapActivity map = GameRun.openMap();
		assertFalse(voiceEnabled());
		// Background music is loaded from a bundled mp3 and started by hand, so stopping it on a
		// settings change can be seen.
		BgmPlayer.getInstance().setBgm(map.getAssets().openFd("sound/bgm_1.mp3"));
		BgmPlayer.getInstance().play();
		assertTrue(bgm.isPlaying());

		SettingActivity setting = openSetting(map);
		// Flags follow assertChecked's id order: bgm on by default, voice off as seeded, enhanced
		// unchecked and normal checked because game_speed is 1.
		assertChecked(setting, true, false, false, true);
		click(setting, R.id.ckbBgm);
		click(setting, R.id.ckbVoice);
		// Choosing the enhanced radio stores game_speed 0.
		click(setting, R.id.radioEnh);
		assertFalse(PreferenceUtil.getBoolean("enable_bgm", true));
		assertTrue(PreferenceUtil.getBoolean("enable_voice", false));
		assertEquals(0, PreferenceUtil.getInt("game_speed", -1));
		closeAndResume(map, setting);
		// With bgm off after the map resumes, the music has stopped, and a fresh play call does
		// not start it.
		assertFalse(bgm.isPlaying());
		BgmPlayer.getInstance().play();
		assertFalse(bgm.isPlaying());
		assertTrue(voiceEnabled());

		setting = openSetting(map);
		// The screen now shows the stored choices: bgm off, voice on, enhanced speed picked.
		assertChecked(setting, false, true, true, false);
		click(setting, R.id.ckbBgm);
		click(setting, R.id.radioNormal);
		assertTrue(PreferenceUtil.getBoolean("enable_bgm", false));
		assertEquals(1, PreferenceUtil.getInt("game_speed", -1));
		closeAndResume(map, setting);
		// With bgm back on, play starts the music again; release frees the player before the test
		// ends.
		BgmPlayer.getInstance().play();
		assertTrue(bgm.isPlaying());
		BgmPlayer.getInstance().release();
	}

	private static SettingActivity openSetting(MapActivity map) {
		map.findViewById(R.id.btnSetting).performClick();
		return GameRun.next(map, SettingActivity.class);
	}

	private static void click(SettingActivity setting, int id) {
		setting.findViewById(id).performClick();
	}

	private static void assertChecked(SettingActivity setting, boolean... checked) {
		// Callers pass exactly four flags, matched by index to these ids.
		int[] ids = { R.id.ckbBgm, R.id.ckbVoice, R.id.radioEnh, R.id.radioNormal };
		for (int i = 0; i < ids.length; i++) {
			assertEquals("box " + i, checked[i], ((CompoundButton) setting.findViewById(ids[i])).isChecked());
		}
	}

	/** The image closes the settings; the map comes back to the front. */
	private static void closeAndResume(MapActivity map, SettingActivity setting) {
		click(setting, R.id.imgClose);
		assertTrue(setting.isFinishing());
		// The map is paused and resumed through the instrumentation, so its resume code reads the
		// changed preferences.
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(map);
		instrumentation.callActivityOnResume(map);
	}

	/** SoundPlayer shows its switch nowhere (SoundPool.load gives 0 here), so it is read directly. */
	private static boolean voiceEnabled() throws Exception {
		// The private field is reached by reflection, so renaming it in SoundPlayer makes this
		// lookup throw NoSuchFieldException.
		Field enable = SoundPlayer.class.getDeclaredField("enable");
		enable.setAccessible(true);
		return enable.getBoolean(SoundPlayer.getInstance());
	}
}
