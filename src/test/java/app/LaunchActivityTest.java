package app;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import indie.hfg.blade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	@Test
	public void startsAndShowsTheManifestVersion() {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();

		assertEquals("Version 1.0", ((TextView) launch.findViewById(R.id.txtVersion)).getText().toString());
	}
}
