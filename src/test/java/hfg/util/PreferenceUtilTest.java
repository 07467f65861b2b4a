/*
 * Checks that PreferenceUtil, once init is given the application, returns the caller's default for
 * an unset key, and that stored ints and booleans read back after a second init.
 */
package hfg.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {

	@Test
	public void missingKeysGiveTheDefaultAndPutValuesReadBack() {
		PreferenceUtil.init(RuntimeEnvironment.getApplication());
		// The key is unset at this point, so the passed default 7 comes back.
		assertEquals(7, PreferenceUtil.getInt("gold", 7));
		assertTrue(PreferenceUtil.getBoolean("enable_bgm", true));

		PreferenceUtil.putInt("gold", 120);
		PreferenceUtil.putBoolean("enable_bgm", false);
		// A fresh init reads the same stored file.
		PreferenceUtil.init(RuntimeEnvironment.getApplication());
		// The stored 120 wins over the default, and false wins over true.
		assertEquals(120, PreferenceUtil.getInt("gold", 7));
		assertFalse(PreferenceUtil.getBoolean("enable_bgm", true));
	}
}
